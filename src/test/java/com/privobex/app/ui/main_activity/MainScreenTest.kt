package com.privobex.app.ui.main_activity

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.privobex.app.R
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidBottomCardView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start screen's status rows and the bottom card, as a user meets them (EULA accepted first). */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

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
}
