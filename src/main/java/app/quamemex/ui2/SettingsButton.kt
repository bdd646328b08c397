/*
 * Abstract button whose subclasses supply a manager and an internal settings group; every click
 * goes to a CopySettingsClickListener, which reads both through this button.
 */
package app.quamemex.ui2

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.map.lifecycle.RadarDetectorManager
import com.privobex.app.settings.definitions.rd.uniden_internal.ISGInternalSettings

abstract class SettingsButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
) : AppCompatButton(context, set) {

    abstract val mgr: RadarDetectorManager<*, *>
    abstract val sInternalSettings: ISGInternalSettings

    init {
        setOnClickListener(CopySettingsClickListener(this, context))
    }
}
