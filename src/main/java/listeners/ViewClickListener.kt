package listeners

import android.content.Context
import android.view.View
import android.widget.Toast
import com.privobex.app.ui.main_activity.views.fluid.widgets.FluidWidgetRiskScoreView

/**
 * Tap on the risk score widget: shows the full risk text, such as "Risk: 3/10 (Low)", in a toast.
 * Nothing is shown while there is no score.
 */
class ViewClickListener(private val context: Context, private val view: FluidWidgetRiskScoreView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val text = view.getTextValue() ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
