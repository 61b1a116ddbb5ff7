/*
 * Runs a suspending Retrofit call and turns its outcome into a Result. A success comes back only
 * when the response is successful and has a non-null body. Every other response becomes a failure
 * built from the HTTP status and, when present, the error body text.
 */
package app.module

import com.google.gson.Gson
import com.misalia.relution.net.RelutionApiError
import app.logging.Logger2
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

abstract class ApiCallHelper {

	companion object {
		/**
		 * Only cancellation is thrown to the caller; every other outcome comes back as a Result.
		 */
		suspend fun <T> executeApiCall(gson: Gson, call: suspend () -> Response<T>): Result<T> {
			return try {
				val response = call()
				if (response.isSuccessful) {
					val body = response.body()
					if (body != null) {
						return Result.success(body)
					}
					Logger2.log("api call successful but response body is null")
					return Result.failure(RelutionApiError(httpStatus = response.code()))

				}
				// A null or empty error body gives a failure that carries only the HTTP status.
				val errorJson = response.errorBody()?.string()
				if (errorJson.isNullOrEmpty()) {
					return Result.failure(RelutionApiError(httpStatus = response.code()))
				}
				// an HTML page instead of a JSON error body
				if (errorJson.startsWith("<!")) {
					return Result.failure(Throwable("Relution Server is not available"))
				}
				// Gson parses the error JSON, and the response's status code then replaces any
				// status it parsed. If parsing yields null, a plain Throwable is returned instead.
				val e = gson.fromJson(errorJson, RelutionApiError::class.java)?.copy(
					httpStatus = response.code(),
				) ?: Throwable()
				return Result.failure(
					e
				)

			} catch (e: CancellationException) {
				// CancellationException is itself an Exception, so it must be caught before the
				// general handler and rethrown, or coroutine cancellation would be swallowed into
				// a Result.
				throw e
			} catch (e: Exception) {
				// Any other thrown exception becomes an error holding only its message text. A
				// null message becomes the string "null".
				Result.failure(
					RelutionApiError(
						message = "${e.message}"
					)
				)
			}
		}
	}
}
