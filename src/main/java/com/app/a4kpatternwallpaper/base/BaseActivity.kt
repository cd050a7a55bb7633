/*
 * Shared helpers for the app's activities. They cover window tweaks (full screen, status bar
 * colour, dark icons), a connectivity check, short toasts and a storage permission request. Two
 * non-cancellable dialogs are kept apart: one for general loading and one shown while an ad loads.
 * Each dialog sits in its own field, so its hide call dismisses the one last shown by the matching
 * show call. Hiding before anything was shown does nothing.
 */
package com.app.a4kpatternwallpaper.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

open class BaseActivity : AppCompatActivity() {
    /**
     * Holds only the latest dialog from simpleLoading; hideLoading dismisses that one.
     */
    private var loadingDialog: Dialog? = null
    private var adLoadingDialog: Dialog? = null

    fun makeFullScreen() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * color is a colour resource id, resolved through ContextCompat, not an ARGB value.
     */
    fun changeStatusBarColor(color: Int) {
        window.statusBarColor = ContextCompat.getColor(this, color)
    }

    @Suppress("DEPRECATION")
    fun changeStatusBarIconColorIntoBlack(activity: Activity) {
        // The assignment replaces all system UI visibility flags with just the light status bar
        // flag, so status bar icons draw dark.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @Suppress("DEPRECATION")
    fun checkInternet(): Boolean =
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun simpleLoading(activity: Activity, layout: Int) {
        loadingDialog = showDialog(activity, layout)
    }

    fun hideLoading(activity: Activity) {
        loadingDialog?.dismiss()
    }

    fun adShowLoading(activity: Activity, layout: Int) {
        adLoadingDialog = showDialog(activity, layout)
    }

    fun adHideLoading(activity: Activity) {
        adLoadingDialog?.dismiss()
    }

    /**
     * Not cancellable, so back or a tap outside cannot close it; it stays until a hide method
     * dismisses it.
     */
    private fun showDialog(activity: Activity, layout: Int) = Dialog(activity).apply {
        setContentView(layout)
        setCancelable(false)
        show()
    }

    fun permissionsRequest() {
        // Request code 1; the outcome is delivered to this activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }
}
