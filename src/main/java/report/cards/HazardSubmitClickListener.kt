/*
 * Handles a tap on the hazard submit button. It reads the driver from the MainActivity view
 * model's report presenter and, if one is set, submits a hazard report event followed by a page
 * change event with no form page.
 */
package report.cards

import app.alerts.handlers.SabreReportEventHandler.AlertType
import android.content.Context
import android.view.View
import com.privobex.app.events.types.sabre.SubmitSabreReportRequestEvent
import com.privobex.app.events.types.ui.ReportFormPageChangeRequestEvent
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.action_card.event_report.FluidEventReportHazardSubmitButtonView

class HazardSubmitClickListener(
    val context: Context,
    val alertType: AlertType
): View.OnClickListener {
    override fun onClick(view: View?) {
        FluidEventReportHazardSubmitButtonView.DEFAULT_STATE
        // The context must be a MainActivity, or this cast throws ClassCastException.
        val driverInfo = (context as MainActivity).viewModel.reportPresenter.driverInfo
        // With no driver set, the tap sends neither event.
        driverInfo?.let {
            // Hazard reports are never for the opposite side.
            SubmitSabreReportRequestEvent(
                driver = driverInfo,
                alertType = alertType,
                isOpposite = false
            ).submit()
            ReportFormPageChangeRequestEvent(
                formPage = null
            ).submit()
        }
    }
}
