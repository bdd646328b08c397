/*
 * Handles a tap on the police or accident submit button. It takes the driver from the MainActivity
 * view model's report presenter and, if one is present, submits the report and then a page change
 * event with a null form page.
 */
package report.cards

import app.alerts.handlers.SabreReportEventHandler.AlertType
import android.content.Context
import android.view.View
import com.privobex.app.events.types.sabre.SubmitSabreReportRequestEvent
import com.privobex.app.events.types.ui.ReportFormPageChangeRequestEvent
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.action_card.event_report.FluidEventReportPoliceAccidentSubmitButtonView

class PoliceAccidentSubmitClickListener(
    val context: Context,
    val alertType: AlertType,
    val sendAlert: Boolean
): View.OnClickListener {
    override fun onClick(view: View?) {
        FluidEventReportPoliceAccidentSubmitButtonView.DEFAULT_STATE
        // Throws ClassCastException unless the context is a MainActivity; a null driver skips both
        // events.
        val driverInfo = (context as MainActivity).viewModel.reportPresenter.driverInfo
        driverInfo?.let {
            SubmitSabreReportRequestEvent(
                driver = driverInfo,
                alertType = alertType,
                isOpposite = sendAlert
            ).submit()
            ReportFormPageChangeRequestEvent(
                formPage = null
            ).submit()
        }
    }
}
