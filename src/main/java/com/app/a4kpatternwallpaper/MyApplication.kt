/*
 * Holds the app-wide ad helper. showAdIfAvailable requests an app-open ad using the unit id from
 * string resources and, once it loads, shows it over the given activity. Each way the flow can end
 * calls the listener once: a failed load, a dismissal, or a failure to show. A caller can
 * therefore hold its next step, such as opening a screen, until the listener fires.
 */
package com.app.a4kpatternwallpaper

import android.app.Activity
import android.app.Application
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class MyApplication : Application() {

    /**
     * The caller hears through this when the ad flow is over, whatever the outcome.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    /** Loads an app-open ad and shows it; the listener hears of every outcome. */
    fun showAdIfAvailable(activity: Activity, listener: OnShowAdCompleteListener) {
        AppOpenAd.load(this, getString(R.string.app_open_key), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // The callback is attached before show, so a dismissal or display failure
                    // during the show reaches the listener.
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() = listener.onShowAdComplete()

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) =
                            listener.onShowAdComplete()
                    }
                    ad.show(activity)
                }

                // A failed load still ends the flow, so the caller is not left waiting for an ad
                // that never arrives.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) = listener.onShowAdComplete()
            })
    }
}
