/*
 * Boots the app once per process: it starts crash and analytics tooling, builds the navigation
 * router, wires every API, storage and location interface into a Kodein container, starts metrics
 * and push, and turns on the PIN lock. The companion keeps the application context, the container
 * and the navigator holder in static fields that only onCreate assigns, so reading them earlier
 * throws UninitializedPropertyAccessException. Push setup runs as a chain: the Firebase token
 * listener calls onFirebaseTokenComplete, which saves the token, sends it to the profile and chat
 * APIs, and feeds it to Freshchat through initFreshchat.
 */
package com.dorsatix.android

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.dorsatix.android.data.FlavorConfig
import com.dorsatix.android.data.chatapi.IChatsApi
import com.dorsatix.android.data.crabapi.profile.IProfileApi
import com.dorsatix.android.data.localstorage.IPrefs
import com.dorsatix.android.data.localstorage.Prefs
import com.dorsatix.android.data.localstorage.DatabaseWrapper
import com.dorsatix.android.data.localstorage.IDatabase
import com.dorsatix.android.data.chatapi.ChatApi
import com.dorsatix.android.data.crabapi.community.CommunityApi
import com.dorsatix.android.data.crabapi.community.ICommunityApi
import com.dorsatix.android.data.crabapi.communityservices.CommunityServicesApi
import com.dorsatix.android.data.crabapi.communityservices.ICommunityServicesApi
import com.dorsatix.android.data.crabapi.events.EventsApi
import com.dorsatix.android.data.crabapi.events.IEventsApi
import com.dorsatix.android.data.crabapi.feed.FeedApi
import com.dorsatix.android.data.crabapi.feed.IFeedApi
import com.dorsatix.android.data.crabapi.fields.ITreeListApi
import com.dorsatix.android.data.crabapi.fields.TreeListApi
import com.dorsatix.android.data.crabapi.orders.IOrderApi
import com.dorsatix.android.data.crabapi.orders.OrderApi
import com.dorsatix.android.data.crabapi.payment.IPaymentApi
import com.dorsatix.android.data.crabapi.payment.PaymentApi
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.crabapi.photo.PhotoApi
import com.dorsatix.android.data.crabapi.places.IPlacesApi
import com.dorsatix.android.data.crabapi.places.PlacesApi
import com.dorsatix.android.data.crabapi.products.IProductsApi
import com.dorsatix.android.data.crabapi.products.ProductsApi
import com.dorsatix.android.data.crabapi.profile.ProfileApi
import com.dorsatix.android.data.crabapi.providers.IProvidersApi
import com.dorsatix.android.data.crabapi.providers.ProvidersApi
import com.dorsatix.android.data.crabapi.registration.IRegApi
import com.dorsatix.android.data.crabapi.registration.RegApi
import com.dorsatix.android.data.crabapi.services.IServicesApi
import com.dorsatix.android.data.crabapi.services.ServicesApi
import com.dorsatix.android.data.location.ILocationService
import com.dorsatix.android.data.location.LocationService
import com.dorsatix.android.data.location.yandexapi.GeoApi
import com.dorsatix.android.data.location.yandexapi.IGeoApi
import com.dorsatix.android.layers.PinLockActivity
import com.dorsatix.android.layers.main.MainActivity
import com.dorsatix.android.medsestry.R
import com.flurry.android.FlurryAgent
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.freshchat.consumer.sdk.FreshchatNotificationConfig
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.push.YandexMetricaPush
import app.chat.AppAnalytics
import config.BuildFlags
import app.router.AnalyticsRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.Kodein
import org.kodein.di.LazyKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import java.io.IOException
import java.util.HashMap
import androidx.multidex.MultiDexApplication
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.github.omadahealth.lollipin.lib.managers.LockManager
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

class App : MultiDexApplication() {

    /**
     * Kept for the life of the app; its navigatorHolder is exposed through appNavHolder, and its
     * router is the same object bound in Kodein.
     */
    private lateinit var cicerone: Cicerone<AnalyticsRouter>

    override fun onCreate() {
        super.onCreate()

        // Assigned before anything else so that code reading the companion context during the rest
        // of startup finds it set.
        mContext = applicationContext

        // Only when devdebug is false does this disable the crash-screen library and start Flurry
        // with the key from resources; devdebug builds leave both untouched.
        if (!BuildFlags.devdebug) {
            CaocConfig.Builder.create().enabled(false).apply()

            FlurryAgent.Builder().withLogEnabled(true).build(this, getString(R.string.flurry_key))
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // This one router instance goes to Cicerone and is bound below as both AnalyticsRouter and
        // Router, so screens resolving either type navigate through the navigator attached to
        // appNavHolder.
        val router = AnalyticsRouter()
        cicerone = Cicerone.create(router)
        appNavHolder = cicerone.navigatorHolder

        // Singleton bindings (RegApi, Prefs, the router, the location service) hand every caller
        // one shared instance, while provider bindings build a new object on each lookup. For
        // example, two lookups of IProfileApi give two separate ProfileApi objects, but two
        // lookups of IPrefs give the same Prefs.
        kodein = Kodein {
            bind<IRegApi>() with singleton { RegApi() }
            bind<IProfileApi>() with provider { ProfileApi() }
            bind<IPhotoApi>() with provider {PhotoApi()}
            bind<IPlacesApi>() with provider {PlacesApi()}
            bind<IPrefs>() with singleton { Prefs() }
            bind<AnalyticsRouter>() with singleton { router }
            bind<Router>() with singleton { router }
            bind<ILocationService>() with singleton {
                if (BuildFlags.devdebug) {
                    LocationService()
                } else {
                    LocationService()
                }
            }
            bind<IProvidersApi>() with provider {ProvidersApi()}
            bind<ICommunityServicesApi>() with provider {CommunityServicesApi()}
            bind<IOrderApi>() with provider {OrderApi()}
            bind<ICommunityApi>() with provider {CommunityApi()}
            bind<ITreeListApi>() with provider {TreeListApi()}
            bind<IFeedApi>() with provider {FeedApi()}
            bind<IProductsApi>() with provider {ProductsApi()}
            bind<IServicesApi>() with provider {ServicesApi()}
            bind<IDatabase>() with provider { DatabaseWrapper() }
            bind<IGeoApi>() with provider { GeoApi() }
            bind<IPaymentApi>() with provider { PaymentApi() }
            bind<IEventsApi>() with provider { EventsApi() }
            bind<IChatsApi>() with provider { ChatApi() }
        }

        // An IOException from any of these setup calls is printed, and the lock and chat-token
        // steps below still run.
        try {
            YandexMetrica.activate(
                applicationContext,
                YandexMetricaConfig.newConfigBuilder(FlavorConfig.APPMETRIKA_KEY)
                    .withLogs()
                    .withCrashReporting(false)
                    .build()
            )
            YandexMetrica.enableActivityAutoTracking(this)
            YandexMetricaPush.init(applicationContext)
            FirebaseApp.initializeApp(this)
            // The token request is asynchronous: its completion handler runs after onCreate has
            // returned, and kodein is assigned by then.
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task -> onFirebaseTokenComplete(this, task) }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        // Installs PinLockActivity as the lock screen for the whole app, with a timeout of 10000
        // and the launcher icon as its logo.
        LockManager.getInstance().apply {
            enableAppLock(this@App, PinLockActivity::class.java)
            appLock.setTimeout(10000L)
            appLock.setLogoId(R.mipmap.ic_launcher)
        }

        AppAnalytics.launchPrepareChatToken()
    }

    companion object {
        /**
         * Holds applicationContext, which lives as long as the process rather than any single
         * activity.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mContext: Context
            private set

        /**
         * Assigned once in onCreate; every accessor below reads this same field.
         */
        lateinit var kodein: Kodein
            private set

        lateinit var appNavHolder: NavigatorHolder
            private set

        /**
         * The members from here through getAppInstance are aliases. Each returns the companion,
         * mContext or the same kodein container, except injector, which wraps the container in a
         * LazyKodein that reads kodein on first use. appContext and getAppContext return the
         * container, not a Context.
         */
        val INSTANCE get() = this
        val contextOrFail: Context get() = mContext
        val analyticsContext: Context get() = mContext
        fun appContext(): Context = mContext
        val kodeinInstance: Kodein get() = kodein
        val di: Kodein get() = kodein
        fun di(): Kodein = kodein
        val injector: Kodein get() = LazyKodein { kodein }
        fun injector(): Kodein = kodein
        fun kodein(): Kodein = kodein
        val kodeinDi: Kodein get() = kodein
        val closestKodein: Kodein get() = kodein
        val injectLazy: Kodein get() = kodein
        val appContext: Kodein @JvmName("appContextKodein") get() = kodein
        fun getAppContext(): Kodein = kodein
        fun getAppInstance(): Kodein = kodein

        // Waits before syncing the push token so startup work is not delayed
        private fun onFirebaseTokenComplete(app: App, task: Task<String>) {
            // GlobalScope ties the coroutine to no component, so nothing cancels it. delay takes
            // milliseconds, so the token work starts 10 seconds after the listener fires.
            GlobalScope.launch(Dispatchers.Main) {
                delay(10_000L)
                // These by-delegates resolve from kodein only when first read, which happens after
                // the delay.
                val prefs by kodein.instance<IPrefs>()
                val profileApi by kodein.instance<IProfileApi>()
                val chatApi by kodein.instance<IChatsApi>()
                // Freshchat is started again on this launch only if an earlier session set the
                // flag.
                if (prefs.IS_FRESHCHAT_INITIALIZED) {
                    initFreshchat()
                }
                try {
                    // task.result throws when the token task failed, and the catch below handles
                    // that; a null result ends the coroutine without saving anything.
                    val token = task.result ?: return@launch
                    // Skips all work only when the stored token matches and PUSH_TOKEN_SENT is
                    // true. A matching token with the flag false is still re-saved and re-sent.
                    if (prefs.FIREBASE_TOKEN == token && prefs.PUSH_TOKEN_SENT) return@launch
                    prefs.FIREBASE_TOKEN = token
                    // Cleared on every save so that this flag marks the newly stored token as not
                    // yet sent.
                    prefs.FCM_TOKEN_SENT_TO_MATRIX = false
                    if (prefs.IS_LOGGED_IN) {
                        // The calls run one after the other on the IO dispatcher. If sendPushToken
                        // throws, registerPushToken is skipped and the exception goes to the
                        // catch. When the user is logged out, the token is only stored.
                        withContext(Dispatchers.IO) { profileApi.sendPushToken(token) }
                        withContext(Dispatchers.IO) { chatApi.registerPushToken() }
                    }
                    if (prefs.IS_FRESHCHAT_INITIALIZED) {
                        Freshchat.getInstance(app.applicationContext).setPushRegistrationToken(token)
                    }
                } catch (ex: Exception) {
                    // devdebug builds rethrow, which fails the coroutine; other builds drop the
                    // error silently.
                    if (BuildFlags.devdebug) {
                        throw ex
                    }
                }
            }
        }

        /**
         * Reads kodein and mContext, so it works only after onCreate. It initialises Freshchat,
         * then sets user properties, the stored push token, the user's names and the notification
         * settings.
         */
        fun initFreshchat() {
            val prefs by kodein.instance<IPrefs>()
            val config = FreshchatConfig(
                "FRESHCHAT_APP_ID",
                "FRESHCHAT_APP_KEY"
            )
            Freshchat.getInstance(mContext).init(config)
            val map = HashMap<String, String>()
            // Stored as text, so the value is either "true" or "false".
            map["is logged in"] = prefs.IS_LOGGED_IN.toString()
            // A missing user id is sent as the literal text "null", not left out.
            map["user id"] = prefs.USER_ID ?: "null"
            Freshchat.getInstance(mContext).setUserProperties(map)
            prefs.FIREBASE_TOKEN?.let {
                Freshchat.getInstance(mContext).setPushRegistrationToken(it)
            }

            // Sets the names on the SDK's current user object, then passes that same object back
            // to setUser.
            prefs.user?.also {
                Freshchat.getInstance(mContext).user.setFirstName(it.firstName)
                Freshchat.getInstance(mContext).user.setLastName(it.lastName)
                Freshchat.getInstance(mContext).setUser(Freshchat.getInstance(mContext).user)
            }

            // Chat notifications play sound, use high priority and open MainActivity when
            // finished.
            val notificationConfig = FreshchatNotificationConfig()
                .setNotificationSoundEnabled(true)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(R.mipmap.ic_launcher)
                .launchActivityOnFinish(MainActivity::class.java.name)
                .setPriority(Notification.PRIORITY_HIGH)

            Freshchat.getInstance(mContext).setNotificationConfig(notificationConfig)
        }
    }
}
