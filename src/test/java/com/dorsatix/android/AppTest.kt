/*
 * Base class for the app tests, built on Robolectric and a MockWebServer with a lazily started
 * App. Before each test the server's dispatcher is rebuilt over the shared answers map and
 * requests list, the servers are pointed at it, and singleton Lazy fields are re-aimed at the
 * current App's DI container. After each test the activity is finished and destroyed, the database
 * helper is closed and dropped, and prefs are wiped. Tests stub with answer or answerBy, drive
 * screens through startMain, open and waitFor, and inspect what was sent with requestsTo.
 */
package com.dorsatix.android

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.router.AnalyticsRouter
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.layers.main.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import ru.terrakok.cicerone.Screen
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Base of the app tests: the real App starts (lazily, after the settings below point the REST API,
 * the chat server and the geocoder at a local MockWebServer), and tests drive it through its own
 * router, screens and presenters. Server answers are set per test with [answer].
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {

    companion object {
        /** One server per sandbox: the app reads the URLs once. */
        val server: MockWebServer by lazy { MockWebServer().apply { start() } }
        /**
         * Keys are "METHOD /path" or a bare "/path", both without the query; the value builds a
         * response per request.
         */
        private val answers = ConcurrentHashMap<String, (RecordedRequest) -> MockResponse>()
        /** Every request the server got in the current test. */
        val requests: MutableList<RecordedRequest> = Collections.synchronizedList(mutableListOf())
    }

    /**
     * Kept so teardown can walk the activity's lifecycle to its end.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun startServer() {
        answers.clear()
        requests.clear()
        // Runs on the server's threads: every request is recorded, then looked up by method and
        // path, then by path alone. For GET /user/5?expand=x, "GET /user/5" is tried before
        // "/user/5". Anything unmatched gets a 404 JSON body.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.path!!.substringBefore('?')
                val answer = answers["${request.method} $path"] ?: answers[path]
                return answer?.invoke(request)
                    ?: MockResponse().setResponseCode(404).setBody("""{"status":404,"message":"Not Found"}""")
            }
        }
        // Set before anything touches app, since the App starts lazily and reads these properties
        // once.
        pointServersAt(server.url("/").toString())
        renewObjectLookups()
    }

    /** Kotlin objects keep the DI lookups of the run's first App: point them at this test's App. */
    private fun renewObjectLookups() {
        // app.let forces the App to start, so App.kodein belongs to this test's App.
        val current = app.let { App.kodein.direct }
        // Only static fields of type Lazy in these classes are renewed; other fields are left as
        // they are.
        listOf("app.chat.AppAnalytics", "com.dorsatix.android.data.chatapi.ChatPushHandler", "tracking.AnalyticsTracker",
            "com.dorsatix.android.data.analytics.Crabalytics", "com.dorsatix.android.data.analytics.AUtil", "fields.presenter.FieldRenderer")
            .flatMap { Class.forName(it).declaredFields.filter { f -> Modifier.isStatic(f.modifiers) && f.type == Lazy::class.java } }
            .forEach { field ->
                field.isAccessible = true
                val lazy = field.get(null) as Lazy<*>
                // Reading value resolves the lazy if it has not been yet; a null value is left
                // alone.
                val old = lazy.value ?: return@forEach
                // Tries the object's own class, then its interfaces, since the container may bind
                // it under either. The first type the container can supply wins, and a field is
                // skipped when none fits.
                val fresh = (listOf(old.javaClass) + old.javaClass.interfaces)
                    .firstNotNullOfOrNull { runCatching { current.Instance(TT(it), null) }.getOrNull() } ?: return@forEach
                // Overwrites the Lazy implementation's private _value field by reflection, so
                // later reads return the fresh instance.
                lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, fresh)
            }
    }

    @After
    fun stopActivity() {
        // finishing lets the screens destroy their presenters (and leave the app-wide EventBus)
        controller?.get()?.finish()
        // The lifecycle is walked to destroyed in order: pause, stop, then destroy.
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    /** The app keeps one database helper for its life: the next test's App opens its own, empty database. */
    @After
    fun closeDatabase() {
        val helper = com.dorsatix.android.data.localstorage.DatabaseOpenHelper::class.java
        // The static instance is closed and set to null, so the next test's App creates a new
        // helper and a new database.
        helper.getDeclaredField("instance").apply { isAccessible = true }.run {
            (get(null) as? com.dorsatix.android.data.localstorage.DatabaseOpenHelper)?.close()
            set(null, null)
        }
    }

    /** The objects still hold this test's prefs when the next test's App starts: leave them empty. */
    @After
    fun clearPrefs() {
        // The prefs file is named after the Prefs class; commit writes synchronously, so it is
        // empty before the next App starts.
        app.getSharedPreferences(com.dorsatix.android.data.localstorage.Prefs::class.java.name, 0).edit().clear().commit()
    }

    /** The server answers [path] (optionally "METHOD /path", no query) with [json] and [code]. */
    fun answer(path: String, json: String, code: Int = 200) {
        // The response is built in a lambda so each request gets a new MockResponse; a later call
        // for the same key replaces the earlier answer.
        answers[path] = { MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json) }
    }

    /** The server answers [path] with the JSON [reply] builds from each request (e.g. by its page). */
    fun answerBy(path: String, code: Int = 200, reply: (RecordedRequest) -> String) {
        answers[path] = { MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(reply(it)) }
    }

    /** Requests the server got for [path] (no query part; optionally prefixed by the method). */
    fun requestsTo(path: String): List<RecordedRequest> = synchronized(requests) {
        // Synchronized because server threads append to the list; a request matches either its
        // "METHOD /path" form or its bare path.
        requests.filter { "${it.method} ${it.path!!.substringBefore('?')}" == path || it.path!!.substringBefore('?') == path }
    }

    val app: App get() = org.robolectric.RuntimeEnvironment.getApplication() as App
    /**
     * Touching app first makes sure App.kodein exists before the lookup.
     */
    val prefs: IPrefs get() { app; return App.kodein.direct.instance() }
    val router: AnalyticsRouter get() { app; return App.kodein.direct.instance() }

    /** Signs a user in the way the code stores a session. */
    fun signIn(userId: String = "1") {
        // With the default id, the stored token is "token-1"; nothing is sent to the server.
        prefs.ACCESS_TOKEN = "token-$userId"
        prefs.USER_ID = userId
    }

    /** Starts the host activity the way the launcher does (tutorial already seen unless told). */
    fun startMain(tutorialSeen: Boolean = true, intent: android.content.Intent? = null): MainActivity {
        // Set before the activity is built so its first launch reads the flag.
        prefs.INTRO_TUTORIAL_SEEN = tutorialSeen
        controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        // setup drives create, start, resume and visible; idle then runs the work they queued.
        val activity = controller!!.setup().get()
        idle()
        return activity
    }

    /** Opens [screen] through the app's router, as the app's own buttons do. */
    fun open(screen: Screen) {
        router.navigateTo(screen)
        idle()
    }

    /** Runs what the main thread has queued. */
    fun idle() = ShadowLooper.idleMainLooper()

    /** Idles the main thread until [condition] holds (background work finishes on its own threads). */
    fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        // The timeout uses the wall clock; the main looper's own clock is not advanced here, which
        // is what waitPassingTime adds.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            // The pause gives background threads, such as the server's and network calls, time to
            // finish.
            Thread.sleep(20)
        }
    }

    /** Like [waitFor], but the main looper's clock moves on 50 ms a round (for delays and animations on the main thread). */
    fun waitPassingTime(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each round moves the looper's clock 50 ms, so a 1 s main-thread delay fires after
            // about 20 rounds.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (condition()) return
            // On timeout, the distinct requests the server received are listed to show what the
            // app actually asked for.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms; the server got "
                + synchronized(requests) { requests.map { "${it.method} ${it.path!!.substringBefore('?')}" }.distinct() })
            Thread.sleep(10)
        }
    }

    /** Grants the location permissions and lets the device's GPS report a fresh, exact fix at [latitude], [longitude]. */
    fun deviceAt(latitude: Double, longitude: Double) = app.deviceAt(latitude, longitude)

    /** The fragment shown last in the activity's content. */
    fun Activity.topFragment(): Fragment? =
        (this as FragmentActivity).supportFragmentManager.fragments.lastOrNull { it.isVisible }

    inline fun <reified T : Fragment> Activity.shown(): T {
        // Waits up to waitFor's default 20 s for the top visible fragment to be a T, then returns
        // it.
        waitFor { topFragment() is T }
        return topFragment() as T
    }

    /** Every fragment in the activity, nested ones (tab content, embedded screens) included. */
    fun Activity.allFragments(): List<Fragment> {
        // Depth-first: each fragment comes before the fragments of its child manager.
        fun walk(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { walk(it) }
        return (this as FragmentActivity).supportFragmentManager.fragments.flatMap { walk(it) }
    }

    /** The visible fragment of type [T] anywhere in the activity's fragment tree, once there is one. */
    inline fun <reified T : Fragment> Activity.shownInside(): T {
        waitFor { allFragments().any { it is T && it.isVisible } }
        // The last match in walk order, so a nested T is chosen over one listed earlier.
        return allFragments().last { it is T && it.isVisible } as T
    }
}

/** Points the app's REST API, chat server and geocoder at the server at [base] (read once, when the app starts). */
fun pointServersAt(base: String) {
    // The REST base keeps its trailing slash, the site and chat bases drop it, and the geocoder
    // gets "geocode/" appended to the base.
    System.setProperty("crabapi.url", base)
    System.setProperty("crabapi.site.url", base.trimEnd('/'))
    System.setProperty("matrix.url", base.trimEnd('/'))
    System.setProperty("geocoder.url", base + "geocode/")
    System.setProperty("appmetrica.key", "00000000-0000-0000-0000-000000000000")
}

/** Grants the location permissions and lets the device's GPS report a fresh, exact fix at [latitude], [longitude]. */
fun android.app.Application.deviceAt(latitude: Double, longitude: Double) {
    // Grants both permissions and sets high-accuracy mode first, so the app's permission and
    // settings checks pass before a fix arrives.
    org.robolectric.Shadows.shadowOf(this).grantPermissions(
        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    android.provider.Settings.Secure.putInt(contentResolver,
        android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
    val manager = getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
    org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
    // Accuracy of 1 metre and the current time make the simulated GPS fix both exact and fresh.
    org.robolectric.Shadows.shadowOf(manager).simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 1f
        time = System.currentTimeMillis()
    })
}
