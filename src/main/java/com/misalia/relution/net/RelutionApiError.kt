package com.misalia.relution.net

/**
 * An error answer of the server's API: its message, HTTP status (-1 when unknown) and numbered
 * errors.
 */
data class RelutionApiError(
	override val message: String? = null,
	val httpStatus: Int = -1,
	val errors: Map<Int, String>? = null,
) : Exception(message)
