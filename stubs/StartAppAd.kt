// Stand-in for StartApp's interstitial: with no ad network, no ad is displayed.
package com.startapp.sdk.adsbase

import android.content.Context
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener

open class Ad

class StartAppAd(context: Context) : Ad() {
    fun showAd(listener: AdDisplayListener) = listener.adNotDisplayed(this)
}
