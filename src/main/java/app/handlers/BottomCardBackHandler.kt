package app.handlers

import android.content.res.Configuration
import app.components.ActivityCallbacks
import app.components.BackPressHandler
import com.privobex.app.R
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.FluidBottomCardView

class BottomCardBackHandler(val activity: MainActivity) : ActivityCallbacks, BackPressHandler {
    override fun onCreate(){}
    override fun onPostCreate(){}
    override fun onPause(){}
    override fun onDestroy(){}
    override fun onResume(){}
    override fun onStop(){}
    override fun onRestart(){}
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}
    override fun onWindowFocusChanged(hasFocus: Boolean) {}
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        ActivityCallbacks.PermissionResultHelper.handle(requestCode, permissions, grantResults)
    }
    override val priority: Int
        get() = 20

    /**
     * Returns true only when the press was consumed. A missing card view, or a sheet state already
     * 4 (collapsed), returns false so the press falls through.
     */
    override fun handleBackPress(): Boolean {
        val bottomCard = activity.findViewById<FluidBottomCardView>(R.id.bottomSheet)
        return bottomCard?.let {
            val sheetBehavior = it.behavior
            // Any state other than collapsed (4) makes this handler collapse the sheet and swallow the press.
            if (sheetBehavior.state != 4) {
                sheetBehavior.state = 4
                true
            } else {
                false
            }
        } ?: false
    }
}
