/*
 * Tests WallpaperDisplayActivity on the first image the storage listing returns, passed through
 * HomeActivity.wallpaperURL before launch. Offline, the options icon and banner must be hidden,
 * with the no-internet text and a toast shown. Online, the options icon opens a bottom sheet with
 * download and set-as-wallpaper rows. Download must first request the storage permission and, once
 * granted, queue a DownloadManager request after the looper runs. Set-as-wallpaper must put the
 * image on the system wallpaper and toast success, even when the network drops after the screen
 * opened.
 */
package com.app.a4kpatternwallpaper.activities

import android.Manifest
import android.app.DownloadManager
import android.app.WallpaperManager
import android.view.View
import com.app.a4kpatternwallpaper.AppTest
import com.app.a4kpatternwallpaper.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WallpaperDisplayActivityTest : AppTest() {
    /**
     * Reading result directly works only because both tasks are already complete; an unfinished
     * Task would throw.
     */
    private val url = FirebaseStorage.getInstance().reference.listAll().result.items[0].downloadUrl.result.toString()

    private fun display(): WallpaperDisplayActivity {
        // The activity takes its image from this static field, so it is set before the activity is
        // built.
        HomeActivity.wallpaperURL = url
        return Robolectric.buildActivity(WallpaperDisplayActivity::class.java).setup().get()
    }

    /**
     * Opens the options sheet anew each time, then taps the row with the given id in the latest
     * dialog.
     */
    private fun tapOption(display: WallpaperDisplayActivity, id: Int) {
        display.findViewById<View>(R.id.ivOptions).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(id)!!.performClick()
    }

    @Test
    fun screenOffline() {
        offline()
        val display = display()
        assertFalse(display.findViewById<View>(R.id.ivOptions).isShown)
        assertFalse(display.findViewById<View>(R.id.adView).isShown)
        assertTrue(display.findViewById<View>(R.id.noInternet).isShown)
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun optionsSheetShowsBothRows() {
        display().findViewById<View>(R.id.ivOptions).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertTrue(sheet.findViewById<View>(R.id.rlDownload)!!.isShown)
        assertTrue(sheet.findViewById<View>(R.id.rlSetAsWallpaper)!!.isShown)
    }

    @Test
    fun download() {
        val display = display()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        tapOption(display, R.id.rlDownload)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(display).lastRequestedPermission.requestedPermissions)
        // The first tap only requests the permission; after it is granted, a second tap must start
        // the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tapOption(display, R.id.rlDownload)
        // No request exists right after the tap; it is queued only once the looper runs.
        assertEquals(0, downloads.requestCount)
        idle()
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(url, request.uri.toString())
        // The file goes under Pictures, after one or more slashes, named by digits plus .jpg, as
        // in Pictures/12345.jpg.
        assertTrue(request.destination.path!!.matches(Regex(".*/Pictures/+\\d+\\.jpg")))
        assertEquals("Image download started.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setAsWallpaper() {
        tapOption(display(), R.id.rlSetAsWallpaper)
        // The wallpaper bitmap and the success toast are polled for with await instead of being
        // read at once.
        assertShowsImageOf(url, await { shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) })
        assertEquals("Set Successfully", await { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun setAsWallpaperOffTheMainThread() {
        val display = display()
        // The network drops only after the screen opened, so the set must still succeed.
        offline()
        tapOption(display, R.id.rlSetAsWallpaper)
        // No toast may show right after the tap; the result arrives only later.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("Set Successfully", await { ShadowToast.getTextOfLatestToast() })
    }
}
