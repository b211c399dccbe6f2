/*
 * A Robolectric entry point that runs LauncherActivity with handler JSON from the "handler" system
 * property and prints the screen that opens, or the session state when none does. The top-level
 * helpers are shared with the other tests: open follows the launcher's started intent into a real
 * activity and waits for its feed, await pumps the main looper for callbacks posted from fetch
 * threads, and describe reads the layout, React props, toolbar and navigation bar colours of a
 * FragmentHostActivity.
 */
package com.lanmetra.thechurchapp

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toolbar
import com.lanmetra.thechurchapp.handlers.common.HandlerDataState.DataState
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.thechurchapp.s_R7NBVH.R
import com.lanmetra.util.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command: runs the launcher with the JSON of -Dhandler (none: the home handler), follows
 * the screen that opens and prints it.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun start() {
        // Null when the property is unset, which makes the launcher open the settings' home
        // handler.
        val json = System.getProperty("handler")
        val screen = open(json)
        println(if (screen == null) "No screen opened. ${sessionState()}" else describe(screen))
        // Only the home handler has fixed expectations; for any other JSON the test just prints.
        if (json == null) {
            assertTrue(screen is FullscreenFragmentActivity)
            assertEquals("BlockPage", reactView(screen!!).moduleName)
            assertTrue(reactView(screen).props!!.getString("data")!!.contains("Welcome"))
        }
    }
}

/** Runs the launcher with the JSON and starts the activity it opened, if any. */
fun open(json: String?): Activity? {
    val intent = Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)
    json?.let { intent.putExtra(LauncherActivity.EXTRA_JSON, it) }
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
    // The launcher finishes after navigating, so a null intent means it opened nothing, as for an
    // unknown handler name.
    val next = shadowOf(launcher).nextStartedActivity ?: return null
    @Suppress("UNCHECKED_CAST")
    val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    // The cast means every screen opened here must be a FragmentHostActivity; the wait ends once a
    // feed fetch has finished, or at once when there is none.
    await { (screen as FragmentHostActivity).handler.dataState != DataState.LOADING }
    return screen
}

/** Runs the main thread's posted work until done() holds, for what comes back from another thread. */
fun await(done: () -> Boolean) {
    // Up to 200 rounds of 10 ms, about two seconds; when done() never holds, the loop ends without
    // failing and the caller's assertions decide.
    for (i in 1..200) {
        // Runs tasks posted to the main looper, such as fetch's callback.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
}

/**
 * Reaches through the handler's fragment to its React root view; the !! throws before onCreateView
 * has run.
 */
fun reactView(screen: Activity) = ((screen as FragmentHostActivity).handler.getFragment() as ReactNativeHandlerFragment).reactRootView!!

fun toolbar(screen: Activity) = screen.findViewById<Toolbar>(R.id.toolbar)!!

/**
 * Works only when the view's background is a ColorDrawable.
 */
fun colorOf(view: View) = (view.background as ColorDrawable).color

/**
 * Formats the full ARGB int as eight hex digits, so 0xFF112233 prints as "#FF112233".
 */
private fun color(color: Int) = String.format("#%08X", color)

private fun describe(screen: Activity): String {
    val view = reactView(screen)
    val props = view.props!!
    val bar = toolbar(screen)
    // The toolbar's title is taken as its first TextView child; null when it has none.
    val title = (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<TextView>().firstOrNull()
    return """
        |Screen: ${screen.javaClass.name} (layout ${screen.resources.getResourceEntryName((screen as FragmentHostActivity).getLayoutResId())})
        |React component: ${view.moduleName}, root view colour ${(view.background as? ColorDrawable)?.color?.let(::color)}
        |Props: ${props.keySet().sorted().joinToString { "$it=${props.get(it)}" }}
        |Toolbar: ${if (bar.visibility == View.VISIBLE) "visible" else "hidden"}, background ${color(colorOf(bar))}, title colour ${title?.currentTextColor?.let(::color)}
        |Navigation bar: ${color(screen.window.navigationBarColor)}""".trimMargin()
}

fun sessionState(): String {
    val root = Environment.shared.appState.getRootInstance()
    // The same first session the tests use; the !! throws when no auth providers are configured.
    val session = root.authManager.session!!
    return "Session ${session.providerId}: access token ${session.accessToken()}, signed in ${session.isSignedIn}, loaded ${session.isLoaded};" +
        " guest token ${root.sessionConstants?.guestToken}; sap token ${root.appUser.sapToken}"
}
