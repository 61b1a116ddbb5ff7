package app.action

import java.net.URL
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * This interceptor replaces the scheme, host and port of every request with the ones of the configured base url.
 */
class BaseUrlInterceptor : Interceptor {
	private var scheme: String? = null
	private var host: String? = null
	private var port = 0

	override fun intercept(chain: Interceptor.Chain): Response {
		var request = chain.request()
		// Without a base url the request is passed on unchanged.
		val host = this.host

		if (host != null) {
			// URL.port is -1 when the base url has no explicit port, so the request then keeps its
			// own port.
			val url = if (port >= 1) request.url.newBuilder().scheme(scheme!!).host(host).port(port).build() else request.url.newBuilder().scheme(scheme!!).host(host).build()

			request = request.newBuilder().url(url).build()
		}
		return chain.proceed(request)
	}

	fun setBaseUrl(baseUrl: String?) {
		if (baseUrl == null)
			return
		try {
			scheme = URL(baseUrl).protocol
			host = URL(baseUrl).host
			port = URL(baseUrl).port
		} catch (e: Exception) {
			Timber.e(e, "Unable to set base url")
		}
	}
}
