package app.action

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The sign-in of the Retrofit clients. This version signs in through the Volley requests of
 * RequestFactory and makes no Retrofit call that needs it, so requests pass unchanged.
 */
class AuthInterceptor : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
