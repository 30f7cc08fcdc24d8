/*
 * Supplies the native ad unit id from a string resource, plus two callbacks that drive one ad
 * container. One callback shows or hides the container by load result; the other fills it with a
 * single ad view chosen by screen orientation.
 */
package app.core.base.ads

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.view.ViewGroup
import app.core.base.databinding.*
import app.core.base.util.toVisibility
import com.quavivik.MCPE.wither.R

data class AdModel(val nativeAd: String)

class AdManager(val context: Context) {
    val adModel: AdModel? = AdModel(context.getString(R.string.native_ad_unit))
}

class BannerAdListener(manager: AdManager, private val adLayout: ViewGroup) : (Boolean) -> Unit {
    override fun invoke(loaded: Boolean) = run { adLayout.visibility = toVisibility(loaded) }
}

class NativeAdLoadedListener(
    manager: AdManager, private val adLayout: ViewGroup,
    private val mediumAdBinding: AdUnifiedBinding, private val smallAdBinding: AdUnifiedSmallBinding
) : (String) -> Unit {
    override fun invoke(headline: String) {
        // Landscape gets the small layout, and any other orientation gets the medium one.
        val small = adLayout.resources.configuration.orientation == ORIENTATION_LANDSCAPE
        val ad = if (small) smallAdBinding.root else mediumAdBinding.root
        ad.text = headline
        // Clearing first leaves only the new ad in the container. It also detaches a view added by
        // an earlier call, which addView would otherwise reject because a view has only one
        // parent.
        adLayout.removeAllViews()
        adLayout.addView(ad)
    }
}
