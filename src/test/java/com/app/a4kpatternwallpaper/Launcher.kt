/*
 * Runs the app as an interactive session inside one Robolectric test. It launches the launcher
 * activity, then reads commands from standard input on a daemon thread while the test thread
 * drives the main looper in real time. Its own stack of activity controllers starts each intent
 * the app sends and tears down finishing activities in lifecycle order. After each command it
 * prints the visible texts, any showing dialog and the latest toast. The session ends at end of
 * input or when the last activity has finished.
 */
package com.app.a4kpatternwallpaper

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.internal.TextListener
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess

/**
 * The start: runs the app in Robolectric as a phone would and takes commands from standard input
 * (see README). Not a test: it is started through [main].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    private val app = RuntimeEnvironment.getApplication()
    private val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    /**
     * Saved at start so that the online command can restore the network after offline.
     */
    private val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * The nanoTime of the last step; step advances the looper by the real time elapsed since then.
     */
    private var clock = System.nanoTime()

    @Test
    fun run() {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Reset after launch so the time spent on setup is not replayed as looper time on the
        // first step.
        clock = System.nanoTime()
        val lines = LinkedBlockingQueue<String>()
        thread(isDaemon = true) {
            System.`in`.bufferedReader().forEachLine { lines.put(it) }
            // A lone newline marks end of input; forEachLine strips line endings, so no real line
            // can equal it.
            lines.put("\n")
        }
        show()
        while (stack.isNotEmpty()) {
            // Polling every 20 ms keeps the looper advancing in real time while no command
            // arrives.
            val line = lines.poll(20, TimeUnit.MILLISECONDS)
            step()
            if (line == "\n") break
            if (line == null || line.isBlank()) continue
            try {
                // Words are split on runs of whitespace, so "tap rvWallpapers 2" clicks child 2 of
                // the grid.
                command(line.trim().split(Regex("\\s+")))
            } catch (e: Exception) {
                // A bad command prints its error and the session goes on.
                println("$line: $e")
            }
            step()
            if (stack.isNotEmpty()) show()
        }
    }

    private fun command(words: List<String>) {
        when (words[0]) {
            "tap" -> {
                // The view is found by its resource name; a showing dialog is searched first, then
                // the top activity.
                val id = app.resources.getIdentifier(words[1], "id", app.packageName)
                val view = dialog()?.findViewById(id) ?: top().findViewById<View>(id)
                (words.getOrNull(2)?.let { (view as ViewGroup).getChildAt(it.toInt()) } ?: view).performClick()
            }
            "back" -> dialog()?.onBackPressed() ?: top().onBackPressed()
            "allow" -> shadowOf(app).grantPermissions(*shadowOf(top()).lastRequestedPermission.requestedPermissions)
            "offline" -> network.setActiveNetworkInfo(null)
            "online" -> network.setActiveNetworkInfo(online)
            "wait" -> {
                // "wait 1.5" spends 1.5 s of real time in 20 ms sleeps, stepping after each so
                // that timers due in that span fire.
                val end = System.nanoTime() + (words[1].toDouble() * 1e9).toLong()
                while (System.nanoTime() < end) {
                    Thread.sleep(20)
                    step()
                }
            }
            "shot" -> {
                // Draws the showing dialog's window if there is one, otherwise the top activity's,
                // at its laid-out size into a PNG at the given path.
                val root = (dialog()?.window ?: top().window).decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File(words[1]).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            else -> println("unknown command: ${words[0]}")
        }
    }

    /** Lets the time since the last step pass on the main looper, then starts and closes activities. */
    private fun step() {
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock))
        clock = now
        while (true) {
            // Pending intents are drained first; the loop ends only when no intent waits and no
            // stacked activity is finishing.
            val intent = shadowOf(app).nextStartedActivity
            if (intent != null) {
                // one without a component is the system's, such as the permission dialog
                if (intent.component != null) start(intent)
                continue
            }
            // Takes the topmost finishing activity, which need not be the top of the stack.
            val finished = stack.lastOrNull { it.get().isFinishing } ?: break
            val onTop = finished === stack.last()
            stack.remove(finished)
            // Only a finishing top hands control back: it pauses, the one below restarts and
            // resumes, then it stops, as Android orders a return. A finishing activity lower in
            // the stack is only destroyed.
            if (onTop) {
                finished.pause()
                stack.lastOrNull()?.restart()?.resume()
                finished.stop()
            }
            finished.destroy()
        }
    }

    private fun start(intent: android.content.Intent) {
        // The old top pauses before the new activity is set up and stops after it, as when one
        // activity starts another.
        val below = stack.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(type, intent).setup())
        below?.stop()
    }

    private fun top() = stack.last().get()

    /**
     * The latest dialog counts only while it shows, so after dismissal commands fall back to the
     * activity.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun show() {
        // The dialog part is left out when no dialog is showing.
        val dialog = dialog()?.let { " | dialog: ${it.javaClass.simpleName} ${texts(it.window!!.decorView)}" } ?: ""
        println("screen: ${top().javaClass.simpleName} ${texts(top().window.decorView)}$dialog" +
            " | toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /**
     * Collects texts depth first; a hidden view is skipped together with all its children.
     */
    private fun texts(view: View): List<CharSequence> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Set before the run so Robolectric instruments the Android jars itself instead of
            // using preinstrumented ones.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val junit = JUnitCore()
            junit.addListener(TextListener(System.out))
            // Exits with 0 if the session test passed and 1 if it failed.
            exitProcess(if (junit.run(Launcher::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
