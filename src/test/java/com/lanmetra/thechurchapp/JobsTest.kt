package com.lanmetra.thechurchapp

import android.os.Parcel
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JobsTest {

    private val session get() = Environment.shared.appState.getRootInstance().authManager.session!!

    @Test
    fun bibleRunsTheReadingPlanWithTheSessionsProvider() {
        val screen = open("""{"handler":"bible","reading_plan_id":"rp-7","reading_plan_title":"Lent"}""")
        assertTrue(screen is FullscreenFragmentActivity)
        val view = reactView(screen!!)
        assertEquals("Bible", view.moduleName)
        assertEquals("rp-7", view.props!!.getString("readingPlanId"))
        assertEquals("Lent", view.props!!.getString("readingPlanTitle"))
        assertEquals(session.providerId, view.props!!.getString("authProviderId"))
        assertEquals(ApplicationInstance.getThemePalette().primaryColor, colorOf(view))
    }

    @Test
    fun handlersComeBackWholeFromAParcel() {
        for (json in listOf(
            """{"handler":"bible","reading_plan_id":"a","reading_plan_url":"b","reading_plan_start_date":"c","reading_plan_title":"d","auth_provider_id":"p"}""",
            """{"handler":"blockPage","title":"T","theme":"dark","presentationStyle":"modal","blocks":[1],"feed_url":"f","top_bar_style":"hidden"}"""
        )) {
            val handler = NavigationHandler.fromJson(json)!!
            val parcel = Parcel.obtain()
            handler.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val copy = NavigationHandler.CREATOR.createFromParcel(parcel)
            assertEquals(handler.javaClass, copy.javaClass)
            assertEquals(handler.toJson(), copy.toJson())
        }
    }
}
