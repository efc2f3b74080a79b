/*
 * A Robolectric run of the app's cold start with native graphics. It points the app's servers at a
 * local stub server and puts the device at fixed coordinates. It then launches the splash
 * activity, follows it to the main activity, steps through the tutorial's pages and waits for the
 * home tab to finish loading. At each stop, show prints the visible texts and saves a PNG of the
 * window under target/. Every wait goes through settle, which pumps the main looper, because
 * posted work only runs when that looper is idled.
 */
package com.dorsatix.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import app.drawer.MainTabsFragment
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.layers.main.SplashActivity
import com.dorsatix.android.medsestry.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import tutorial.TutorialFragment
import java.io.File

/**
 * The README's start command: the app starts from its launcher against the backend stand-in (stubs/stubserver) on
 * this machine, on a device standing in Moscow's centre. It prints the texts of each screen it reaches and writes
 * each screen as a PNG under target/: the first start's tutorial, then (through the tutorial's Next button) the
 * main tabs.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Idles the main looper every 50 ms until until() is true or the time runs out. With seconds =
     * 0 the loop never runs, and only the final idle happens.
     */
    private fun settle(seconds: Int = 2, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end && !until()) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // One last idle, so work posted during the final sleep, or after until() turned true,
        // still runs.
        ShadowLooper.idleMainLooper()
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== $name")
        root.texts().filter { it.isNotBlank() }.forEach { println("  $it") }
        // The decor view must already be laid out with a nonzero width and height, because
        // Bitmap.createBitmap rejects a zero size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen written to target/$name.png)")
    }

    @Test
    fun start() {
        // Port 0 lets the stub server pick a free port, and its URL is handed to pointServersAt.
        pointServersAt(StubServer.start(0).url())
        RuntimeEnvironment.getApplication().deviceAt(55.7558, 37.6173)

        // The splash activity only hands off. The test checks that it started MainActivity, then
        // builds MainActivity from that same intent, so any extras the splash added are kept.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The tutorial shows up only after later looper work, so the test waits up to two seconds
        // for a resumed TutorialFragment before using it.
        settle(until = { main.fragment<TutorialFragment>() != null })
        val tutorial = main.fragment<TutorialFragment>()!!
        show(main, "start-tutorial")

        // The page count of the tutorial's pager sets how many Next taps are made. For example, 3
        // pages take 3 taps, and after the last one the main tabs are awaited.
        val pages = tutorial.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.mode).adapter!!.count
        // settle(0) runs only the final idle, which lets each page change finish before the next
        // tap.
        repeat(pages) { tutorial.requireView().findViewById<android.view.View>(R.id.next_button).performClick(); settle(0) }
        settle(until = { main.fragment<MainTabsFragment>() != null })
        assertTrue(main.fragment<MainTabsFragment>() != null)
        // the home screen waits for the device's fix, then geocodes it and lists the providers near it
        settle(20, until = { main.window.decorView.texts().none { loading -> listOf("Finding providers", "Looking for your location", "Please wait").any { loading.startsWith(it) } } })
        // The 20 s wait ends early once no shown text starts with a loading message, so the saved
        // screen is the loaded home tab unless the time ran out.
        show(main, "start")
    }
}
