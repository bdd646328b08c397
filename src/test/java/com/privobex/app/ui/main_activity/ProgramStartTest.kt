package com.privobex.app.ui.main_activity

import android.app.Activity
import android.content.Intent
import android.view.View
import app.settings.SettingsStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.eula_activity.EulaActivity
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidBottomCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The Application starts, the EULA shows until accepted, then the main screen; back collapses the card first. */
@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {
    /** A cold start: nothing accepted yet (the settings store outlives a test in the sandbox). */
    @Before
    fun forgetAcceptance() = AppSettings.internal.eulaAcceptanceDate.putValue(SettingsStore.getInstance(), "")

    /** The screens a test started, ended after it as Android ends them, so that no screen's runtime outlives its test. */
    private val screens = ArrayList<ActivityController<out Activity>>()

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()

    @After
    fun end() = screens.forEach { it.pause().stop().destroy() }

    @Test
    fun eulaShowsUntilAcceptedThenMainScreen() {
        val first = start(MainActivity::class.java)
        val eulaIntent = shadowOf(first).nextStartedActivity
        assertEquals(EulaActivity::class.java.name, eulaIntent.component!!.className)
        val eula = start(EulaActivity::class.java, eulaIntent)
        eula.findViewById<View>(R.id.webViewEula)!!.scrollTo(0, 100_000)
        eula.findViewById<View>(R.id.buttonAgree)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(eula).nextStartedActivity.component!!.className)
        assertNull(shadowOf(start(MainActivity::class.java)).nextStartedActivity)
    }

    @Test
    fun backCollapsesExpandedBottomCardFirst() {
        AppSettings.internal.eulaAcceptanceDate.putValue(SettingsStore.getInstance(), "Jan 1, 2026")
        val activity = start(MainActivity::class.java)
        val behavior = activity.findViewById<FluidBottomCardView>(R.id.bottomSheet)!!.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        activity.onBackPressed()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertFalse(activity.isFinishing)
    }
}
