// Stand-in for the Google Mobile Ads native ad loader: its ad is a headline.
package f.d.b.b.e.a

import android.content.Context
import com.google.android.gms.internal.ads.zzagy

class vs2

class vc

class i1 {
    val d = mutableListOf<String>()
}

class j1(val builder: i1)

class bg(val onNativeAdLoaded: (headline: String) -> Unit)

class wr2(val onAdLoaded: (loaded: Boolean) -> Unit)

class xs2 {
    val b = vs2()
    companion object {
        val g = xs2()
    }
}

class cs2 {
    fun a(context: Context, request: j1) = request
    companion object {
        val a = cs2()
    }
}

class rs2(api: vs2, context: Context, private val adUnitId: String?, adapterCreator: vc) {
    fun d(context: Context, flag: Boolean): Any = q(adUnitId)
}

open class w1(val adUnitId: String? = null) {
    var nativeListener: bg? = null
    var adListener: wr2? = null
}

class q(adUnitId: String?) : w1(adUnitId) {
    fun p2(listener: bg) = run { nativeListener = listener }
    fun f3(options: zzagy) = Unit
    fun Q(listener: wr2) = run { adListener = listener }
    fun c() = v1(this)
}

class v1(private val loader: w1) {
    fun z(request: j1) {
        // Calls back at once with the headline "Ad " plus the ad unit id, then reports success;
        // Google Mobile Ads instead fetches an ad over the network.
        loader.nativeListener?.onNativeAdLoaded?.invoke("Ad ${loader.adUnitId}")
        loader.adListener?.onAdLoaded?.invoke(true)
    }
}
