package com.mimenix

import android.app.Activity
import android.app.Application
import android.os.Looper
import backend.Backend
import com.mimenix.cache.ApiTokenCache
import com.mimenix.entity.ApiToken
import com.mimenix.net.ApiCall
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Runs the app under Robolectric against the replacement backend, started once in this process.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val backend: Backend by lazy {
            Backend().start().also { System.setProperty("mimenix.url.base", "http://127.0.0.1:${it.port}/") }
        }
    }

    init {
        backend
    }

    protected val app: Application = RuntimeEnvironment.getApplication()
    protected val tokenCache = ApiTokenCache(app)

    protected fun signIn(userName: String, password: String = "123456"): ApiToken =
        ApiCall.initApi().login(mutableMapOf("UserName" to userName, "Password" to password)).execute().body()!!.Data
            .also { tokenCache.putAll(it) }

    /**
     * Idles the main looper, so that replies and ApiManager's delay are handled, until the
     * condition holds; fails after ten seconds.
     */
    protected fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    protected fun nextStarted(activity: Activity): Class<*>? =
        shadowOf(activity).nextStartedActivity?.component?.className?.let { Class.forName(it) }
}
