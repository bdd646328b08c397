/*
 * Provides a button that asks for Bluetooth scan permission on click and opens a ScanDialog
 * through the host activity's fragment manager.
 */
package com.privobex.app.ui.v1_activity.connection

import app.alerts.BluetoothPermissions
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.privobex.app.ui.v1_activity.V1ControlActivity
import dialogs.ScanDialog

class V1ConnectionButtonScanView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    init {
        setOnClickListener { onScanClick(this) }
    }

    private val activity: V1ControlActivity
        get() = context as V1ControlActivity

    companion object {
        fun onScanClick(view: V1ConnectionButtonScanView) {
            val perms = BluetoothPermissions(view.activity)

            // The dialog is shown only when requestScanPermission invokes this callback.
            perms.requestScanPermission {
                showScannerDialog(view)
            }
        }

        fun showScannerDialog(view: V1ConnectionButtonScanView) {
            // The tag names the dialog inside the fragment manager.
            ScanDialog().show(view.activity.supportFragmentManager, "V1_SCANNER_DIALOG_TAG")
        }
    }
}
