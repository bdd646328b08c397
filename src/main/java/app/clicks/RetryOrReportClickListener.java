package app.clicks;

import android.view.View;

import com.privobex.app.events.types.bug_reports.RetryBugReportRequestEvent;
import com.privobex.app.events.types.ui.ReportButtonClickEvent;
import com.privobex.app.ui.main_activity.views.fluid.action_card.bug_report.FluidAcBugReportFormView;
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.top.FluidBcReportButtonView;

/**
 * One listener class serves two buttons. The action fixed at construction picks the submitted
 * event, and a new event is made per click.
 */
public final class RetryOrReportClickListener implements View.OnClickListener {
    // 0 retries the bug report, any other value reports a click on the report button
    public final int action;

    public RetryOrReportClickListener(int i) {
        this.action = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 selects the retry branch. Every other value, negative ones included, goes to the
        // default branch.
        switch (this.action) {
            case 0:
                // Reads the view's companion object; the value is unused
                FluidAcBugReportFormView.Companion companion = FluidAcBugReportFormView.Companion;
                new RetryBugReportRequestEvent().submit();
                return;
            default:
                // This companion read is unused, as in case 0.
                FluidBcReportButtonView.Companion buttonCompanion = FluidBcReportButtonView.Companion;
                new ReportButtonClickEvent().submit();
                return;
        }
    }
}
