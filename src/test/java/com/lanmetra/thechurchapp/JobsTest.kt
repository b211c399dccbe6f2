/*
 * Robolectric tests that drive the app through LauncherActivity with handler JSON and check the
 * screen class, React component name, props and bar colours that result. They share the
 * process-wide Environment.shared, so tokens set on the root instance's first session, the
 * favorites URL and ReactInstance's recorded commands are what later assertions read. Feeds and
 * favorites come from temporary files through file: URIs, and await pumps the main looper until a
 * fetch callback has run.
 */
package com.lanmetra.thechurchapp

import android.content.Intent
import android.graphics.Color
import android.os.Parcel
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmetra.thechurchapp.auth.AuthToken
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.blockPage.BlockPageHandler
import com.lanmetra.thechurchapp.handlers.blockPage.ModalBlockPageActivity
import com.lanmetra.thechurchapp.handlers.common.HandlerDataState.DataState
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandlerRegistry
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesType
import com.lanmetra.thechurchapp.handlers.reader.ReaderPostActivity
import com.lanmetra.thechurchapp.handlers.search.SearchActivity
import com.lanmetra.thechurchapp.s_R7NBVH.R
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.Environment
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import reactnative.ReactInstance

@RunWith(RobolectricTestRunner::class)
class JobsTest {

    /**
     * The first session of the settings' auth providers; the !! throws when the settings list
     * none.
     */
    private val session get() = Environment.shared.appState.getRootInstance().authManager.session!!

    @Test
    fun bibleRunsTheReadingPlanWithTheSessionsProvider() {
        // The Bible screen is expected in the fullscreen host, with the JSON's snake_case keys
        // turned into camelCase props.
        val screen = open("""{"handler":"bible","reading_plan_id":"rp-7","reading_plan_title":"Lent"}""")
        assertTrue(screen is FullscreenFragmentActivity)
        val view = reactView(screen!!)
        assertEquals("Bible", view.moduleName)
        assertEquals("rp-7", view.props!!.getString("readingPlanId"))
        assertEquals("Lent", view.props!!.getString("readingPlanTitle"))
        // No auth_provider_id is in the JSON, so the test expects the provider id to come from the
        // session.
        assertEquals(session.providerId, view.props!!.getString("authProviderId"))
        assertEquals(ApplicationInstance.getThemePalette().primaryColor, colorOf(view))
    }

    @Test
    fun handlersComeBackWholeFromAParcel() {
        // Each JSON goes through writeToParcel and CREATOR and must come back as the same class
        // with the same exposed fields.
        for (json in listOf(
            """{"handler":"bible","reading_plan_id":"a","reading_plan_url":"b","reading_plan_start_date":"c","reading_plan_title":"d","auth_provider_id":"p"}""",
            """{"handler":"blockPage","title":"T","theme":"dark","presentationStyle":"modal","blocks":[1],"feed_url":"f","top_bar_style":"hidden"}"""
        )) {
            val handler = NavigationHandler.fromJson(json)!!
            val parcel = Parcel.obtain()
            handler.writeToParcel(parcel, 0)
            // Rewinds the parcel so CREATOR reads from the class name written first.
            parcel.setDataPosition(0)
            val copy = NavigationHandler.CREATOR.createFromParcel(parcel)
            assertEquals(handler.javaClass, copy.javaClass)
            // toJson covers only @Expose fields, so this compares what the JSON carried, not
            // dataState or the auth flags.
            assertEquals(handler.toJson(), copy.toJson())
        }
    }

    @Test
    fun modalBlockPageRunsItsJson() {
        val screen = open("""{"handler":"blockPage","title":"Welcome","theme":"dark","presentationStyle":"modal","blocks":[{"text":"Hi"}]}""")
        assertTrue(screen is ModalBlockPageActivity)
        val view = reactView(screen!!)
        val props = view.props!!
        assertEquals("BlockPage", view.moduleName)
        // The data prop is expected to hold the page's own JSON, in this key order, as one string.
        assertTrue(props.getString("data")!!.contains(""""title":"Welcome","theme":"dark","blocks":[{"text":"Hi"}],"presentationStyle":"modal""""))
        assertEquals("modal", props.getString("presentationStyle"))
        assertEquals("default", props.getString("topBarStyle"))
        assertNull(props.getString("accessToken"))
        // The modal page's React root view is expected to have a transparent background rather
        // than a palette colour.
        assertEquals(Color.TRANSPARENT, colorOf(view))
    }

    @Test
    fun accessTokenGoesOnlyToFeedsUnderTheProvider() {
        // setToken with a non-null token also marks the session signed in, so accessToken()
        // returns "t-1".
        session.setToken(AuthToken().apply { accessToken = "t-1" })
        val page = BlockPageHandler().apply { authProviderId = "main"; feedUri = "https://api.thechurchapp.test/page" }
        // isValidFor allows the token only when the feed URL starts with the provider's URL: the
        // test expects the "main" provider's URL to prefix the first feed and not the second.
        assertEquals("t-1", page.getProps().getString("accessToken"))
        page.feedUri = "https://elsewhere.test/page"
        assertNull(page.getProps().getString("accessToken"))
    }

    @Test
    fun failedRefreshReloadsTheFeedIntoTheShowingView() {
        // A file: URI lets fetch read the feed through URL.openConnection with no network.
        val feed = File.createTempFile("feed", ".json").apply { writeText("""{"blocks":["old"]}""") }
        // open waits until dataState is no longer LOADING, so the "old" feed has already been
        // loaded here.
        val handler = (open("""{"handler":"blockPage","feed_url":"${feed.toURI()}"}""") as FragmentHostActivity).handler
        feed.writeText("""{"blocks":["new"]}""")
        handler.hasAttemptedAuthRefresh = true
        // The test expects a failed refresh after an attempted one to fetch the feed again and
        // push the new props into the showing view.
        handler.onAuthRefreshSucceeded(false)
        await { handler.dataState == DataState.LOADED }
        assertTrue((handler.getFragment() as ReactNativeHandlerFragment).reactRootView!!.props!!.getString("data")!!.contains("new"))
    }

    @Test
    fun successfulRefreshFetchesTheFavoriteApps() {
        val folder = Files.createTempDirectory("favorites").toFile()
        File(folder, "apps").writeText("""["app-1"]""")
        // A directory's URI ends in "/", and FavoritesHandler appends "/" and the lowercased type,
        // so trimming gives ".../favorites…/apps" for APPS.
        Environment.shared.settings.favoritesUrl = folder.toURI().toString().trimEnd('/')
        BlockPageHandler().onAuthRefreshSucceeded(true)
        val apps = FavoritesHandlerRegistry.getInstance().getHandler(FavoritesType.APPS)!!
        // The favorites arrive on the main thread from fetch's callback, so the looper must be
        // pumped.
        await { apps.favorites != null }
        assertEquals("""["app-1"]""", apps.favorites.toString())
    }

    @Test
    fun searchOpensWithLightBarsAndNoMenu() {
        val screen = open("""{"handler":"search"}""")
        assertTrue(screen is SearchActivity)
        assertEquals("Search", reactView(screen!!).moduleName)
        // GONE shows that the search fragment asks to suppress the main toolbar.
        assertEquals(View.GONE, toolbar(screen).visibility)
        assertEquals(DisplayOptions.getLightThemePalette().primaryColor, colorOf(toolbar(screen)))
        assertEquals(DisplayOptions.getLightThemePalette().primaryColor, screen.window.navigationBarColor)
        val menu = RoboMenu(screen)
        screen.onPrepareOptionsMenu(menu)
        // onPrepareOptionsMenu clears the menu and adds "Close" only when supportsKebabMenu is
        // true, so zero items means no fragment items and no Close entry.
        assertEquals(0, menu.size())
    }

    @Test
    fun searchFromSearchGoesToTheRunningReactInstance() {
        val screen = open("""{"handler":"search"}""")!!
        // A second search is navigated from an open search screen; the test expects it to reach
        // the running React instance instead of a new activity.
        NavigationHandler.fromJson("""{"handler":"search","auth_provider_id":"p"}""")!!.navigate(screen, -1, 0)
        assertNull(shadowOf(screen).nextStartedActivity)
        // The command carries the handler name as "module" plus the handler's props, so
        // "authProviderId" is the JSON's "p".
        assertEquals("search", ReactInstance.commands.last().getString("module"))
        assertEquals("p", ReactInstance.commands.last().getString("authProviderId"))
    }

    @Test
    fun readerPostPinsItsContentToTheTop() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReaderPostActivity::class.java)
        // Builds the activity straight from an intent carrying a default BlockPageHandler,
        // bypassing the launcher.
        val screen = Robolectric.buildActivity(ReaderPostActivity::class.java, intent.putExtra(NavigationHandler.EXTRA_HANDLER, BlockPageHandler())).setup().get()
        val params = screen.findViewById<View>(R.id.fragment_container)!!.layoutParams as ConstraintLayout.LayoutParams
        // The content container is expected to be pinned to the parent's top, not laid out below
        // the toolbar.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.topToTop)
        assertEquals(ConstraintLayout.LayoutParams.UNSET, params.topToBottom)
        assertEquals("BlockPage", reactView(screen).moduleName)
        // The home screen's host keeps the container below the toolbar, the contrast to the reader
        // post layout.
        val fullscreen = open(null)!!.findViewById<View>(R.id.fragment_container)!!.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(R.id.toolbar, fullscreen.topToBottom)
    }

    @Test
    fun authDebugTokensApplyAndLastAfterARestart() {
        // The authDebug handler is expected to open no screen, so open returns null.
        assertNull(open("""{"handler":"authDebug","tokens":{"guest_token":"g-1","sap_token":"s-1","access_token":"a-1"}}"""))
        val root = Environment.shared.appState.getRootInstance()
        assertEquals("g-1", root.sessionConstants.guestToken)
        assertEquals("s-1", root.appUser.sapToken)
        assertEquals("a-1", session.accessToken())
        assertTrue(session.isLoaded)
        // A fresh Environment reads the "auth" preferences again, so the token must have been
        // persisted for this to pass.
        val restored = Environment(RuntimeEnvironment.getApplication()).authProviders().authManager.session!!
        assertEquals("a-1", restored.accessToken())
        assertEquals("Bearer", restored.token.tokenType)
    }

    @Test
    fun nullAccessTokenSignsOut() {
        session.setToken(AuthToken().apply { accessToken = "t-1" })
        // A null access_token is expected to sign the session out, leaving accessToken() null.
        open("""{"handler":"authDebug","tokens":{"access_token":null}}""")
        assertFalse(session.isSignedIn)
        assertNull(session.accessToken())
    }
}
