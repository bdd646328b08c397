package com.privobex.app.ui.main_activity

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.settings.SettingsStore
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.events.types.state.StopServiceRequestEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidBottomCardView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.privobex.app.waitUntil

/** The start screen's status rows and the bottom card, as a user meets them (EULA accepted first). */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /** The screens a test started, ended after it as Android ends them, so that no screen's runtime outlives its test. */
    private val screens = ArrayList<ActivityController<MainActivity>>()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @After
    fun end() = screens.forEach { it.pause().stop().destroy() }

    /** Lets the bottom sheet's settling animation run to its end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun locationRowShowsStateAndTapAsksForPermission() {
        val activity = start()
        val row = activity.findViewById<View>(R.id.statusLocation)!!
        assertEquals("Tap to grant", row.findViewById<AppCompatTextView>(R.id.textPermissionAction)!!.text)
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun bottomCardTapExpandsThenCollapses() {
        val card = start().findViewById<FluidBottomCardView>(R.id.bottomSheet)!!
        card.performClick()
        settle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, card.behavior.state)
        card.performClick()
        settle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, card.behavior.state)
    }

    @Test
    fun serviceCardStartsTheServiceAndShowsAgainOnStop() {
        val activity = start()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val card = activity.findViewById<View>(R.id.widgetServiceStatus)!!
        card.performClick()
        var request: Intent? = null
        waitUntil { shadowOf(activity.application).nextStartedService?.also { request = it } != null }
        assertEquals(WorkerService::class.java.name, request!!.component!!.className)
        val service = Robolectric.buildService(WorkerService::class.java, request).create()
        waitUntil { card.visibility == View.GONE }
        activity.findViewById<View>(R.id.buttonStop)!!.performClick()
        waitUntil { card.visibility == View.VISIBLE }
        service.destroy()
    }

    @Test
    fun noGpsShowsWhileTheServiceRunsWithoutAFix() {
        val noGps = start().findViewById<View>(R.id.noGps)!!
        assertEquals(View.GONE, noGps.visibility)
        val service = Robolectric.buildService(WorkerService::class.java).create()
        waitUntil { noGps.visibility == View.VISIBLE }
        StopServiceRequestEvent().submit()
        waitUntil { noGps.visibility == View.GONE }
        service.destroy()
    }

    @Test
    fun profileButtonShowsItsPackAndLoadsIt() {
        val list = start().findViewById<ViewGroup>(R.id.profilesList)!!
        val store = SettingsStore.getInstance()
        AppSettings.profiles.createNew(store, "Highway")
        try {
            val button = { (0 until list.childCount).map(list::getChildAt).firstOrNull { (it as TextView).text == "Highway" } }
            waitUntil { button() != null }
            button()!!.performClick()
            assertEquals("Successfully loaded settings pack Highway", ShadowToast.getTextOfLatestToast())
        } finally {
            AppSettings.profiles.getProfilesSG(store).filter { it.profileName.value == "Highway" }.forEach { it.delete(store) }
        }
    }
}
