/*
 * A click listener that ignores the clicked view and submits a request to switch the report form
 * to the accident page.
 */
package report.cards;

import android.view.View;

import com.privobex.app.events.types.ui.ReportFormPageChangeRequestEvent;
import com.privobex.app.ui.main_activity.views.fluid.action_card.event_report.FluidEventReportAccidentButtonView;

import app.bugreport.ReportPresenter;

public final class AccidentReportClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int defaultState = FluidEventReportAccidentButtonView.DEFAULT_STATE;
        // The event is built and submitted on every click.
        new ReportFormPageChangeRequestEvent(ReportPresenter.FormPage.ACCIDENT).submit();
    }
}
