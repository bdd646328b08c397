/*
 * Shows the view model's error messages as dialogs. Observation starts in onCreate with the
 * activity as lifecycle owner. Permission results are forwarded to handleResult, and the other
 * callbacks do nothing.
 */
package app.handlers

import android.app.AlertDialog
import android.content.res.Configuration
import androidx.lifecycle.Observer
import app.components.ActivityCallbacks
import com.privobex.app.ui.main_activity.MainActivity

class MainActivityPresenter(private val activity: MainActivity) : ActivityCallbacks {
	override fun onCreate() {
		with (activity) {
			viewModel.errorState.errorMessage.observe(this, Observer { message: String? ->
				message?.let {
					AlertDialog.Builder(this)
						.setTitle("Error")
						.setMessage(it)
						.setPositiveButton("OK") { _, _ -> }
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setCancelable(false)
						.show()
				}
			})
		}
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

	override fun onPictureInPictureModeChanged(isInPipMode: Boolean, nextConfig: Configuration) {}

	override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, nextConfig: Configuration) {}
}
