// Stand-in for the Unity Ads SDK: it keeps the listeners and tells them an ad started; it never
// finishes an ad by itself (a test calls onUnityAdsFinish on the listeners).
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

    fun show(activity: Activity, placementId: String) = listeners.forEach { it.onUnityAdsStart(placementId) }
}
