package app.lifecycle.scope

import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Views on the main screen get onScreenStart/onScreenStop from their activity's start and stop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActivityLifecycleScreenTest {
    private class Screen(override val activity: FragmentActivity) : View(activity), ActivityLifecycleScreen {
        val calls = mutableListOf<String>()
        override fun onScreenStart() { calls += "start" }
        override fun onScreenStop() { calls += "stop" }
        override fun release() { calls += "release" }
    }

    @Test
    fun registeredViewFollowsActivityStartAndStopUntilDisposed() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val screen = Screen(controller.get())
        ActivityLifecycleScreen.LifecycleScreenHelper.registerIfActivityContext(screen)
        controller.start().resume().pause().stop()
        ActivityLifecycleScreen.LifecycleScreenHelper.dispose(screen)
        controller.start()
        assertEquals(listOf("start", "stop", "release"), screen.calls)
    }
}
