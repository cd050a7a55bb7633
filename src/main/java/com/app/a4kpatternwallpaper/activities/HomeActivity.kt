/*
 * Shows a two-column grid of images whose download URLs come from the root of Firebase Storage,
 * plus an adaptive banner ad. Each resume with a connection shows a loading view and lists the
 * storage items. It then resolves every item's download URL into imagelist and builds the grid
 * once all those lookups finish. Grid taps are counted through adCounter: the first two open the
 * image directly, and later taps load an interstitial first. The chosen URL reaches
 * WallpaperDisplayActivity through the companion's wallpaperURL, which openImage sets before
 * starting it.
 */
package com.app.a4kpatternwallpaper.activities

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.app.a4kpatternwallpaper.R
import com.app.a4kpatternwallpaper.adapter.WallpaperRvAdapter
import com.app.a4kpatternwallpaper.base.BaseActivity
import com.app.a4kpatternwallpaper.databinding.ActivityHomeBinding
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

class HomeActivity : BaseActivity() {

    private var binding: ActivityHomeBinding? = null
    var root: StorageReference? = null
    var imagelist: ArrayList<String> = ArrayList()
    var adapter: WallpaperRvAdapter? = null
    var progressDialog: ProgressDialog? = null
    private var mAdView: AdView? = null
    /**
     * Counts taps that opened an image without an ad. It stops at 2 and is never reset here, so
     * from the third tap on every tap goes through loadInterssitialAd.
     */
    private var adCounter: Int = 0
    /**
     * Makes loadBanner run only on the first global layout callback this activity instance
     * receives, even though setBannerAdd adds a listener on each resume.
     */
    private var initialLayoutComplete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarColor(R.color.white)
        changeStatusBarIconColorIntoBlack(this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        super.onCreate(savedInstanceState)
        //------------AdMob Initialization----------
        MobileAds.initialize(this) {}
    }

    override fun onResume() {
        super.onResume()
        if (checkInternet()) {
            // This runs on every resume, so each return to the screen starts a new listing into a
            // fresh imagelist.
            simpleLoading(this@HomeActivity, R.layout.simple_loading)
            gettingImages()
            binding?.adView?.isVisible = true
            binding?.noInternet?.isVisible = false
            setBannerAdd()
        } else {
            progressDialog?.dismiss()
            showToast("Please Connect to Internet")
            // Offline, the banner container is hidden and the no-internet view shown; the grid
            // keeps whatever adapter it already had.
            binding?.adView?.isVisible = false
            binding?.noInternet?.isVisible = true
        }

    }

    /**
     * The AdView is added before the ad is loaded, and loading waits for a layout pass so adSize
     * can read a measured width.
     */
    private fun setBannerAdd() {
        mAdView = AdView(this)
        binding?.adView?.addView(mAdView)
        binding?.adView?.viewTreeObserver?.addOnGlobalLayoutListener {
            if (!initialLayoutComplete) {
                initialLayoutComplete = true
                loadBanner()
            }
        }
    }

    private fun loadBanner() {
        mAdView?.setAdUnitId(getString(R.string.banner_key))
        val adRequest = AdRequest.Builder().build()
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        mAdView?.setAdSize(adSize)
        mAdView?.loadAd(adRequest)
    }

    /**
     * The width is taken from mAdView's own measured width in pixels and converted to dp. For
     * example, an unmeasured view at 1080 px screen width and density 3.0 gives 360 dp, with
     * fractions truncated by toInt.
     */
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            var adWidthPixels = mAdView?.width?.toFloat()
            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = adWidthPixels?.div(density)?.toInt()
            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth ?: 0)
        }


    private fun gettingImages() {
        // A new list per call keeps URLs from earlier resumes out of this load.
        imagelist = ArrayList()
        // Only it.items is read, so files under sub-prefixes of the root are not fetched.
        FirebaseStorage.getInstance().reference.listAll().onSuccessTask {
            val urls = ArrayList<Task<Uri>>()
            for (item in it.items) {
                // URLs are appended in the order their lookups succeed, not in listing order; a
                // failed lookup simply adds nothing.
                urls.add(item.downloadUrl.addOnSuccessListener {
                    imagelist.add(it.toString())
                    Log.e("ItemValue", it.toString())
                })
            }
            // whenAllComplete finishes once every lookup is done, whether it succeeded or failed,
            // so one bad URL doesn't stop the grid from being built.
            Tasks.whenAllComplete(urls)
        }.addOnCompleteListener {
            // The grid is built once every URL has resolved or failed, or when the listing fails.
            setRecyler()
            hideLoading(this)
        }
    }

    private fun setRecyler() {
        // Each call creates a fresh adapter over the current imagelist; the click lambda decides
        // between a direct open and an interstitial.
        adapter = WallpaperRvAdapter(this@HomeActivity, imagelist) { item ->
            if (adCounter < 2) {
                adCounter++
                openImage(item)
            } else if (adCounter == 2) {
                loadInterssitialAd(item)
            }
        }
        binding?.rvWallpapers?.layoutManager = GridLayoutManager(this@HomeActivity, 2)
        binding?.rvWallpapers?.adapter = adapter
    }

    /**
     * A loading dialog covers the load. Every outcome hides it, and a load failure, a show failure
     * or a dismissal all end in openImage, so the user always reaches the wallpaper.
     */
    private fun loadInterssitialAd(item: String) {
        adShowLoading(this, R.layout.progress_dialog)
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this, getString(R.string.interstitial_key), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Handle the error
                    Log.d("HomeActivityTAG", adError.message)
                    mInterstitialAd = null

                    adHideLoading(this@HomeActivity)
                    openImage(item)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d("HomeActivityTAG", "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    adHideLoading(this@HomeActivity)
                    showInterstitialAdd()
                    // Both dismissal and failure to show route to openImage with the same item
                    // captured from the tap.
                    mInterstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                Log.d("HomeActivityTAG", "Ad was dismissed.")
                                adHideLoading(this@HomeActivity)
                                openImage(item)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                Log.d("HomeActivityTAG", "Ad failed to show.")
                                adHideLoading(this@HomeActivity)
                                openImage(item)
                            }

                            override fun onAdShowedFullScreenContent() {
                                Log.d("HomeActivityTAG", "Ad showed fullscreen content.")
                                // Set the ad reference to null so you don't show the ad a second time.
                                mInterstitialAd = null
                                adHideLoading(this@HomeActivity)
                            }
                        }

                }
            })
    }


    var mInterstitialAd: InterstitialAd? = null

    /**
     * Shows the ad only when one is held; otherwise it only logs.
     */
    fun showInterstitialAdd() {
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this@HomeActivity)
        } else {
            Log.d("MyTAG", "The Ad is not loaded y.")
        }
    }

    internal fun openImage(item: String) {
        // The URL is passed through the shared companion field rather than as an Intent extra.
        wallpaperURL = item
        startActivity(Intent(this@HomeActivity, WallpaperDisplayActivity::class.java))
    }



    companion object {
        /**
         * Shared across all instances; null until the first image is opened, then holds the last
         * opened URL.
         */
        var wallpaperURL: String? = null
    }
}
