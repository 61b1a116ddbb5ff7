package app.action

import n4.a_2
import java.net.URL

/**
 * This interceptor replaces the host and port of every request with the ones of the configured base url.
 */
class BaseUrlInterceptor : M3.w_2 {
	private var host: String? = null
	private var port = 0

	override fun a(chain: M3.w_2.a_2): M3.D_2 {
		var request = chain.a()
		// Without a base url the request is passed on unchanged.
		val host = this.host

		if (host != null) {
			// URL.port is -1 when the base url has no explicit port, so the request then keeps its
			// own port.
			val url = if (port >= 1) request.k().k().g(host).m(port).c() else request.k().k().g(host).c()

			request = request.i().h(url).b()
		}
		return chain.b(request)
	}

	fun setBaseUrl(baseUrl: String?) {
		if (baseUrl == null)
			return
		try {
			host = URL(baseUrl).host
			port = URL(baseUrl).port
		} catch (e: Exception) {
			a_2.e(e, "Unable to set base url")
		}
	}
}
