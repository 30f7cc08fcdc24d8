// Stand-in for the Google Mobile Ads precondition helper.
package e.u.b.a.x0

object a {
    fun <T> i(reference: T?, message: String): T = requireNotNull(reference) { message }
}
