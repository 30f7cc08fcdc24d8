// Stand-in for the Google Mobile Ads log helper.
package f.d.b.b.b.k

import android.util.Log

object a {
    fun D1(message: String, ex: Throwable) = Log.w("Ads", message, ex)
    fun u1(message: String, ex: Throwable) = Log.e("Ads", message, ex)
}
