/*
 * A button that, on click, asks for Bluetooth scan permission. It passes a callback that shows the
 * subclass's scanner dialog in the activity's fragment manager under a fixed tag.
 */
package app.quamemex.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.alerts.BluetoothPermissions
import quamemex.BaseQuamemexControlActivity

abstract class ScannerDialogButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    /**
     * Unlike the other views here, nothing guards this cast, so a click from a host of another
     * type throws.
     */
    private fun getActivity() = context as BaseQuamemexControlActivity

    abstract fun getScannerDialog(): QuamemexScannerDialog

    init {
        setOnClickListener { checkAndShowScanner(this) }
    }

    companion object {
        private const val DIALOG_TAG = "DS1_SCANNER_DIALOG_TAG"
        private fun showScannerDialog(button: ScannerDialogButton) {
            // A fresh call to getScannerDialog runs on each show, and the tag names the fragment
            // in the manager.
            button.getScannerDialog().show(button.getActivity().supportFragmentManager, DIALOG_TAG)
        }

        fun checkAndShowScanner(button: ScannerDialogButton) {
            BluetoothPermissions(button.getActivity()).requestScanPermission {
                showScannerDialog(button)
            }
        }
    }
}
