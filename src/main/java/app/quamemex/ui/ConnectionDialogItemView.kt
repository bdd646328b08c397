/*
 * A row view for one discovered device in the connection dialog. It inflates its layout into
 * itself and exposes the name, address and not-paired warning text views.
 */
package app.quamemex.ui

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R

class ConnectionDialogItemView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null) {

    init {
        // Passing this attaches the inflated children directly to this view, so the lookups below
        // find them.
        inflate(context, R.layout.view_quamemex_connection_dialog_item, this@ConnectionDialogItemView)
        // The row spans the full list width and takes its content's height.
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each getter searches the view tree on every access and gives null if the layout lacks the
     * id.
     */
    val uiDeviceName: AppCompatTextView?
        get() = findViewById<AppCompatTextView>(R.id.deviceName)

    val uiDeviceAddress: AppCompatTextView?
        get() = findViewById<AppCompatTextView>(R.id.deviceAddress)

    val uiNotPairedWarning: AppCompatTextView?
        get() = findViewById<AppCompatTextView>(R.id.notPairedWarning)
}
