/*
 * Supplies c_2's B and x for one socket. B closes the socket and logs a warning instead of
 * throwing when closing fails. x returns a SocketTimeoutException with the message "timeout" and
 * chains any cause it is given.
 */
package c4

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

internal class z_2(socket: Socket) : c_2() {

    private val o: Socket = socket

    override fun B() {
        try {
            o.close()
        } catch (e: Exception) {
            p_2.a().log(Level.WARNING, "Failed to close timed out socket " + o, e)
        } catch (e: AssertionError) {
            // Assertion errors that o_2.e rejects are rethrown; the ones it accepts are logged
            // like other failures.
            if (!o_2.e(e)) {
                throw e
            }
            p_2.a().log(Level.WARNING, "Failed to close timed out socket " + o, e)
        }
    }

    override fun x(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }
}
