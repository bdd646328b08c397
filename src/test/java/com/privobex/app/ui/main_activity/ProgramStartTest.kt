package com.privobex.app.ui.main_activity

import android.view.View
import app.settings.SettingsStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.eula_activity.EulaActivity
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidBottomCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Application starts, the EULA shows until accepted, then the main screen; back collapses the card first. */
@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {
    /** A cold start: nothing accepted yet (the settings store outlives a test in the sandbox). */
    @Before
    fun forgetAcceptance() = AppSettings.internal.eulaAcceptanceDate.putValue(SettingsStore.getInstance(), "")

    @Test
    fun eulaShowsUntilAcceptedThenMainScreen() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val eulaIntent = shadowOf(first).nextStartedActivity
        assertEquals(EulaActivity::class.java.name, eulaIntent.component!!.className)
        val eula = Robolectric.buildActivity(EulaActivity::class.java, eulaIntent).setup().get()
        eula.findViewById<View>(R.id.webViewEula)!!.scrollTo(0, 100_000)
        eula.findViewById<View>(R.id.buttonAgree)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(eula).nextStartedActivity.component!!.className)
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).nextStartedActivity)
    }

    @Test
    fun backCollapsesExpandedBottomCardFirst() {
        AppSettings.internal.eulaAcceptanceDate.putValue(SettingsStore.getInstance(), "Jan 1, 2026")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val behavior = activity.findViewById<FluidBottomCardView>(R.id.bottomSheet)!!.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        activity.onBackPressed()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertFalse(activity.isFinishing)
    }
}
