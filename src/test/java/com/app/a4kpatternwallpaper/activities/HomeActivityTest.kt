/*
 * Tests the wallpaper grid in HomeActivity against the folder that AppTest fills. Online, the grid
 * must list exactly the three top-level images, two per row, under a banner. Offline it must show
 * a toast and the no-internet text, with the banner hidden. When listing fails, it must show an
 * empty grid and no loading dialog. Taps on items must open the display screen, and returning to
 * the grid must not list images twice.
 */
package com.app.a4kpatternwallpaper.activities

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.a4kpatternwallpaper.AppTest
import com.app.a4kpatternwallpaper.R
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class HomeActivityTest : AppTest() {
    /**
     * Idles so the listing finishes, then expects the loading dialog closed and each file name
     * once, compared by last path segment after sorting.
     */
    private fun browse(controller: ActivityController<HomeActivity>) {
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(files, controller.get().adapter!!.mData.map { it.substringAfterLast('/') }.sorted())
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { browse(it) }

    @Test
    fun browseOnline() {
        val home = home().get()
        val grid = home.findViewById<RecyclerView>(R.id.rvWallpapers)
        // Two columns: the three images lay out as two rows.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, grid.childCount)
        val banner = home.findViewById<ViewGroup>(R.id.adView)
        assertTrue(banner.isShown && banner.getChildAt(0) is AdView)
    }

    @Test
    fun browseOffline() {
        offline()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast())
        assertTrue(home.findViewById<View>(R.id.noInternet).isShown)
        assertFalse(home.findViewById<View>(R.id.adView).isShown)
    }

    @Test
    fun listingFails() {
        // Renaming the folder away makes listing fail; finally moves it back so later tests still
        // find the images.
        val moved = File(dir.path + "-moved")
        dir.renameTo(moved)
        try {
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            idle()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertEquals(0, home.findViewById<RecyclerView>(R.id.rvWallpapers).adapter!!.itemCount)
        } finally {
            moved.renameTo(dir)
        }
    }

    @Test
    fun openWallpaper() {
        val home = home().get()
        val grid = home.findViewById<RecyclerView>(R.id.rvWallpapers)
        // Taps on items 0 and 1 must start the display activity at once, each setting the static
        // URL first.
        for (position in 0..1) {
            grid.getChildAt(position).performClick()
            assertEquals(home.imagelist[position], HomeActivity.wallpaperURL)
            assertNotNull(started())
        }
        // The third tap starts nothing until the looper idles; only then does its intent appear.
        grid.getChildAt(2).performClick()
        assertNull(started())
        idle()
        val intent = started()
        assertEquals(home.imagelist[2], HomeActivity.wallpaperURL)
        val display = Robolectric.buildActivity(WallpaperDisplayActivity::class.java, intent).setup().get()
        // The displayed bitmap's centre pixel must match the colour in the third image's file
        // name.
        assertShowsImageOf(home.imagelist[2], loaded(display.findViewById<ImageView>(R.id.ivWallpaer)))
    }

    @Test
    fun backToGridListsEachImageOnce() {
        val controller = home()
        // Leaving and returning runs pause, stop, restart and resume; browse then checks the list
        // still holds each file once.
        controller.pause().stop().restart().resume()
        browse(controller)
    }
}
