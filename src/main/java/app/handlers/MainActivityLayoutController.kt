/*
 * Sets MainActivity's theme, keep-screen-on window flag and layout when it is created. It picks
 * the picture-in-picture layout if the activity is already in that mode, and the fluid layout
 * otherwise. Entering or leaving picture-in-picture recreates the activity, so onCreate runs again
 * and swaps the layout. Permission results are passed on to handleResult, and the other callbacks
 * are empty.
 */
package app.handlers

import android.content.res.Configuration
import android.os.Build
import android.view.WindowManager
import app.components.ActivityCallbacks
import com.privobex.app.R
import com.privobex.app.ui.main_activity.MainActivity

class MainActivityLayoutController(private val activity: MainActivity) : ActivityCallbacks {
	override fun onCreate() {
		with(activity) {
			// The theme is set before setContentView so that the inflated layout picks it up.
			setTheme(R.style.AppTheme)
			getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			)
		}
		// Load the layout
		var mode = LayoutMode.FLUID
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (activity.isInPictureInPictureMode) {
				mode = LayoutMode.PIP
			}
		}
		activity.setContentView(
			when(mode) {
				LayoutMode.FLUID -> R.layout.activity_main__fluid
				LayoutMode.PIP -> R.layout.activity_main__pip
			}
		)
	}

	override fun onStart() {}
	override fun onResume() {}
	override fun onPause() {}
	override fun onStop() {}
	override fun onDestroy() {}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		handleResult(requestCode, permissions, grantResults)
	}

	override fun onSaveInstanceState() {}

	override fun onPictureInPictureModeChanged(isInPipMode: Boolean, nextConfig: Configuration) {
		activity.recreate()
	}

	override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}

	enum class LayoutMode {
		FLUID, PIP
	}
}
