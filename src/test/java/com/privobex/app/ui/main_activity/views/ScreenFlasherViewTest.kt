package com.privobex.app.ui.main_activity.views

import android.graphics.drawable.ColorDrawable
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A queued flash request lights the screen in its colour, then clears it and ends the loop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ScreenFlasherViewTest {
    private fun ScreenFlasherView.color() = (background as ColorDrawable).color

    @Test
    fun flashRequestFlashesTheScreen() {
        val view = ScreenFlasherView(RuntimeEnvironment.getApplication(), null)
        val red = 0xFFFF0000.toInt()
        view.requestsQueue.add(ScreenFlasherView.QueuedRequest(ScreenFlasherView.Request(red, 0.2, 0.3, 1)))

        view.flashStep()
        assertEquals(red, view.color())

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(ScreenFlasherView.CLEAR_COLOR, view.color())

        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertFalse(view.running)
    }
}
