package listeners

import android.view.View
import com.privobex.app.ui.main_activity.views.fluid.start_screen.config_status.BaseFluidStatusItemView

/**
 * Long tap on a start-screen status row: runs the row's [BaseFluidStatusItemView.onReset] (the SABRE
 * row opens its help page there; the other rows do nothing) and consumes the long tap.
 */
class ViewLongClickListener(private val item: BaseFluidStatusItemView) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        item.onReset()
        return true
    }
}
