/*
 * Shows one wallpaper from HomeActivity.wallpaperURL with a banner ad and an options sheet for
 * downloading the image or setting it as the device wallpaper. onResume loads the image and the
 * banner when online, or shows the no-internet view instead. When online, each option in the sheet
 * first loads and shows an interstitial ad. openBottomSheetClicks then runs the chosen action
 * after the ad fails to load, is dismissed or fails to show. Saving goes through the system
 * DownloadManager, and setting the wallpaper streams the image on a background thread.
 */
package com.app.a4kpatternwallpaper.activities

import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil

import com.app.a4kpatternwallpaper.R
import com.app.a4kpatternwallpaper.base.BaseActivity
import com.app.a4kpatternwallpaper.databinding.ActivityWallpaperDisplayBinding
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.io.IOException
import java.net.URL

@Suppress("DEPRECATION")
class WallpaperDisplayActivity : BaseActivity() {
    /**
     * Data-binding handle assigned in onCreate; every view access goes through safe calls on it.
     */
    private var binding: ActivityWallpaperDisplayBinding? = null

    /**
     * Holds the interstitial between a successful load and its display. It is cleared when loading
     * fails or once the ad has shown, so showInterstitialAdd only logs when nothing is held.
     */
    var mInterstitialAd: InterstitialAd? = null
    var bitmap: Bitmap? = null
    var imageURIs: ArrayList<Uri> = ArrayList()

    private var mAdView: AdView? = null
    /**
     * Makes the banner request happen only on the first layout pass that sees it false, because
     * the global layout listener fires on every later layout change too.
     */
    private var initialLayoutComplete = false
    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusBarIconColorIntoBlack(this)
        changeStatusBarColor(R.color.white)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_wallpaper_display)
        super.onCreate(savedInstanceState)
        // The completion callback is empty, and the banner and interstitial loads elsewhere in
        // this class do not wait for initialization to finish.
        MobileAds.initialize(this) { }

        binding?.ivOptions?.setOnClickListener {
            openBottomSheet()
        }
    }


    private fun openBottomSheet() {
        // Hides any ad loading dialog before the sheet opens.
        adHideLoading(this)

        val dialog =
            BottomSheetDialog(this@WallpaperDisplayActivity, R.style.CustomBottomSheetDialogTheme)
        val view =
            layoutInflater.inflate(R.layout.options_bottom_sheet, null)
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val rlDownload = view.findViewById<RelativeLayout>(R.id.rlDownload)
        val rlSetAsWallpaper = view.findViewById<RelativeLayout>(R.id.rlSetAsWallpaper)
        // Tapping an option does not dismiss the sheet; it stays open behind the ad or toast.
        rlDownload.setOnClickListener {
            // Downloading needs WRITE_EXTERNAL_STORAGE. Without it the tap only requests the
            // permission and saves nothing. With it, an online tap shows an ad before saving and
            // an offline tap saves directly.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            )
                permissionsRequest()
            else if (checkInternet()) loadInterssitialAd("download") else saveImage()
        }
        rlSetAsWallpaper.setOnClickListener {
            // Follows the same ad-first routing as download but with no storage permission check.
            if (checkInternet()) loadInterssitialAd("setWallpaper") else setWallpapers()
        }
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.show()
    }


    override fun onResume() {
        super.onResume()
        // Connectivity is checked on every resume, so coming back after reconnecting reloads the
        // image and banner and hides the no-internet view.
        if (checkInternet()) {
            Glide.with(this).load(HomeActivity.wallpaperURL)
                .into(binding?.ivWallpaer!!)
            binding?.adView?.visibility = View.VISIBLE
            binding?.ivOptions?.visibility = View.VISIBLE
            binding?.noInternet?.visibility = View.GONE
            setBannerAdd()
        } else {
            binding?.adView?.visibility = View.GONE
            binding?.ivOptions?.visibility = View.GONE
            binding?.noInternet?.visibility = View.VISIBLE
            showToast("Please Connect to Internet")
        }
    }

    /**
     * Adds a new AdView to the adView container and delays loading until layout, because getAdSize
     * reads the view's laid-out width.
     */
    private fun setBannerAdd() {
        mAdView = AdView(this)
        binding?.adView?.addView(mAdView)

        binding?.adView?.viewTreeObserver
            ?.addOnGlobalLayoutListener {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true

                    // The width of ad_view is now available, load the ad.
                    loadBanner()
                }
            }
    }

    private fun loadBanner() {
        // Set the ad unit ID for the banner ad view.
        mAdView?.adUnitId = getString(R.string.banner_key)

        // Build the ad request.
        val adRequest = AdRequest.Builder().build()

        // Set the ad size for the banner ad view.
        mAdView?.adSize = getAdSize()

        // Start loading the ad for the banner ad view.
        mAdView?.loadAd(adRequest)
    }

    /**
     * Determine the size of the banner ad view.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = this.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // Example: an unlaid view has width 0, so the screen width is used; 1080 px at density
        // 2.75 gives 392 dp. If mAdView is null the width stays null rather than 0f, and adWidth
        // becomes 0.
        var adWidthPixels = mAdView?.width?.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = adWidthPixels?.let { (it / density).toInt() } ?: 0

        // Get the adaptive banner for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Shows a progress dialog while the interstitial loads. clickAdd carries the chosen action,
     * "download" or "setWallpaper", through the callbacks so it runs after the ad. A load failure
     * still runs the action, so a missing ad never blocks the user's choice.
     */
    private fun loadInterssitialAd(clickAdd: String) {
        adShowLoading(this, R.layout.progress_dialog)
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.interstitial_key),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("WallpaperTAG", adError.message)
                    mInterstitialAd = null
                    adHideLoading(this@WallpaperDisplayActivity)
                    openBottomSheetClicks(clickAdd)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d("WallpaperTAG", "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    adHideLoading(this@WallpaperDisplayActivity)
                    showInterstitialAdd()
                    mInterstitialAd?.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            // Dismissal is where the deferred action runs on the normal path.
                            override fun onAdDismissedFullScreenContent() {
                                Log.d("WallpaperTAG", "Ad was dismissed.")
                                adHideLoading(this@WallpaperDisplayActivity)
                                openBottomSheetClicks(clickAdd)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                Log.d("WallpaperTAG", "Ad failed to show.")
                                adHideLoading(this@WallpaperDisplayActivity)
                                openBottomSheetClicks(clickAdd)
                            }

                            // Showing only clears the reference; the action waits for dismissal or
                            // a show failure.
                            override fun onAdShowedFullScreenContent() {
                                Log.d("WallpaperTAG", "Ad showed fullscreen content.")
                                mInterstitialAd = null
                                adHideLoading(this@WallpaperDisplayActivity)
                            }
                        }


                }
            })
    }

    /**
     * Compares against the exact strings passed to loadInterssitialAd; any other value does
     * nothing.
     */
    fun openBottomSheetClicks(clickAdd: String) {
        if (clickAdd == "download")
            saveImage()
        else if (clickAdd == "setWallpaper")
            setWallpapers()
    }


    private fun setWallpapers() {
        val wallpaperManager = WallpaperManager.getInstance(applicationContext)
        // The image is fetched on a background thread so the screen stays responsive; the toasts
        // go back to the main thread. Only IOException is caught, so other failures from setStream
        // propagate.
        Thread {
            try {
                // The URL is opened and read inside the worker thread, so the network fetch and
                // the wallpaper decode both happen off the main thread.
                wallpaperManager.setStream(URL(HomeActivity.wallpaperURL).openStream())
                runOnUiThread { showToast("Set Successfully") }
            } catch (e: IOException) {
                e.printStackTrace()
                runOnUiThread { showToast("Wallpaper not set.") }
            }
        }.start()
    }

    private fun saveImage() {
        // Names the file from the current time in milliseconds plus .jpg, so repeated downloads
        // normally get separate files in Pictures.
        val filename = "${System.currentTimeMillis()}.jpg"
        try {
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            val uri =
                Uri.parse(HomeActivity.wallpaperURL)
            val request = DownloadManager.Request(uri)
            // Allows Wi-Fi or mobile data but not roaming, shows a notification while the download
            // runs, and targets the public Pictures directory on external storage.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(filename)
                .setMimeType("image/jpeg") // Your file type. You can use this code to download other file types also.
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_PICTURES,
                    File.separator + filename
                )
            // enqueue only queues the job; the system service downloads later, so the toast
            // reports that the download started, not that it finished. Any exception while
            // building or queuing the request, such as DownloadManager.Request rejecting a
            // non-HTTP URI, shows the failure toast instead.
            downloadManager.enqueue(request)
            Toast.makeText(this, "Image download started.", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this, "Image download failed.", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Shows the held interstitial over this activity. With none loaded it only logs, so callers
     * still depend on the load callbacks to run the pending action.
     */
    fun showInterstitialAdd() {
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
        } else {
            Log.d("MyTAG", "The Ad is not loaded y.")
        }
    }

}
