package com.mimenix

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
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

    /**
     * Registers a new athlete of department 2 (the seeded trainer's) through the API and signs in.
     */
    protected fun newAthlete(): ApiToken {
        val userName = "user" + System.nanoTime()
        val fields = mutableMapOf(
            "UserName" to userName, "Password" to "123456", "ConfirmPassword" to "123456", "FullName" to userName,
            "Sex" to "女", "Birthday" to "2004-01-02", "SportGrade" to "1", "TrainId" to "3", "DepartmentId" to "2",
            "Start4Training" to "2015"
        )
        return ApiCall.initApi().register(fields).execute().body()!!.Data.also { tokenCache.putAll(it) }
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Runs the action, then waits for the toast it brings.
     */
    protected fun awaitToast(expected: String, action: () -> Unit) {
        ShadowToast.reset()
        action()
        waitUntil { toast() == expected }
    }

    protected inline fun <reified T : Fragment> fragment(activity: FragmentActivity): T =
        fragments(activity.supportFragmentManager).filterIsInstance<T>().first()

    protected fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    protected fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()

    protected fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    protected fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    protected fun nextStarted(activity: Activity): Class<*>? =
        shadowOf(activity).nextStartedActivity?.component?.className?.let { Class.forName(it) }
}
