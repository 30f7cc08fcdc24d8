// Stand-in for Unity Ads: show() tells the listeners an ad started; only a test finishes one.
package com.unity3d.ads

import android.app.Activity

interface IUnityAdsListener {
    fun onUnityAdsReady(placementId: String)
    fun onUnityAdsStart(placementId: String)
    fun onUnityAdsError(error: UnityAds.UnityAdsError, message: String)
    fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState?)
}

object UnityAds {
    enum class UnityAdsError { SHOW_ERROR }

    enum class FinishState { ERROR, SKIPPED, COMPLETED }

    val listeners = mutableSetOf<IUnityAdsListener>()

    fun addListener(listener: IUnityAdsListener) = listeners.add(listener)

    fun removeListener(listener: IUnityAdsListener) = listeners.remove(listener)

    fun show(activity: Activity, placementId: String) = listeners.forEach { it.onUnityAdsStart(placementId) }
}
