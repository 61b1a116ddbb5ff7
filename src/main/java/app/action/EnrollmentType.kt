/*
 * Sealed set of enrollment types; Unspecified is its only case.
 */
package app.action

sealed class EnrollmentType {
	object Unspecified : EnrollmentType()
}
