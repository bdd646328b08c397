package app.handlers

import android.content.DialogInterface
import com.privobex.app.events.types.ui.StartPipRequestEvent

/**
 * The back-button dialog's picture-in-picture choice: asks for picture-in-picture mode, as the PIP
 * back-button setting does.
 */
class NeutralButtonClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, index: Int) {
        StartPipRequestEvent().submit()
    }
}
