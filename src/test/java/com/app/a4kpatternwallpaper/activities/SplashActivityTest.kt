/*
 * Checks that the splash screen runs full screen and, both online and offline, opens HomeActivity
 * exactly two seconds after launch and then finishes.
 */
package com.app.a4kpatternwallpaper.activities

import android.view.WindowManager
import com.app.a4kpatternwallpaper.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SplashActivityTest : AppTest() {
    private fun opensHomeAfterTwoSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // At 1.9 s nothing has started yet; the next 100 ms brings the total to 2 s, when
        // HomeActivity must start.
        idle(1900)
        assertNull(started())
        idle(100)
        assertEquals(HomeActivity::class.java.name, started().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launchOnline() = opensHomeAfterTwoSeconds()

    @Test
    fun launchOffline() {
        offline()
        opensHomeAfterTwoSeconds()
    }
}
