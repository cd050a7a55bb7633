/*
 * Base class for the Robolectric tests. Before any test runs, its companion writes solid-colour
 * PNGs into a temporary folder and points the storage.dir property at it. The helpers drive the
 * main looper, cut the network and take the next started activity. They also poll until an image
 * view holds a bitmap, then check an image's centre pixel against the colour named by its file.
 */
package com.app.a4kpatternwallpaper

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import javax.imageio.ImageIO

/** Serves three one-colour images, each named by its colour, and one in a subfolder, from storage. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    val app = RuntimeEnvironment.getApplication()

    /**
     * Runs main-looper tasks due within millis of simulated time; with 0 only tasks already due
     * run.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * With no active network info, BaseActivity.checkInternet reports offline.
     */
    fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * Takes the next intent passed to startActivity, or null if none is waiting; each call
     * consumes one.
     */
    fun started() = shadowOf(app).nextStartedActivity

    /**
     * The file name is the hex colour: for a URL ending in 00ff00.png the centre pixel must equal
     * opaque green, 0xFF00FF00.
     */
    fun assertShowsImageOf(url: String, bitmap: Bitmap) =
        assertEquals(Color.parseColor("#" + url.substringAfterLast('/').removeSuffix(".png")),
            bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))

    /**
     * Polls up to 500 times, idling the looper and sleeping 10 ms between tries, so work on other
     * threads gets about 5 seconds before the assertion fails.
     */
    fun <T : Any> await(value: () -> T?): T {
        repeat(500) {
            idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    fun loaded(view: ImageView) = await { (view.drawable as? BitmapDrawable)?.bitmap }

    companion object {
        val files = listOf("0000ff.png", "00ff00.png", "ff0000.png")
        val dir: File = Files.createTempDirectory("wallpapers").toFile()

        init {
            // The image in the subfolder lets tests check that listing skips folders: only the
            // three top-level files are expected.
            File(dir, "sub").mkdir()
            for (name in files + "sub/ffffff.png") {
                val image = BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB)
                // takeLast(10).take(6) pulls the six hex digits from either kind of name:
                // "sub/ffffff.png" gives "ffffff", "0000ff.png" gives "0000ff".
                image.graphics.apply { color = java.awt.Color.decode("#" + name.takeLast(10).take(6)); fillRect(0, 0, 40, 60) }
                ImageIO.write(image, "png", File(dir, name))
            }
            // The property is set in the companion's init, so it is in place before any code reads
            // storage.dir.
            System.setProperty("storage.dir", dir.path)
        }
    }
}
