/*
 * One listener class serves two buttons. The action code fixed at construction decides, on each
 * click, whether a FinishBugReportRequestEvent or a ShowSettingsRequestEvent is submitted. The
 * clicked view is ignored.
 */
package app.clicks;

import android.view.View;

import com.privobex.app.events.types.bug_reports.FinishBugReportRequestEvent;
import com.privobex.app.events.types.ui.ShowSettingsRequestEvent;
import com.privobex.app.ui.main_activity.views.fluid.action_card.bug_report.FluidAcBugReportFormView;
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcSettingsButtonView;

public final class FinishOrSettingsClickListener implements View.OnClickListener {
    // 0 finishes the bug report, any other value opens the settings
    public final int action;

    /**
     * Any int is accepted and only 0 is special, so for example 1 or -5 both lead to the settings
     * event.
     */
    public FinishOrSettingsClickListener(int i) {
        this.action = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each branch returns right after submitting, so exactly one event is sent per click.
        switch (this.action) {
            case 0:
                // Reads the view's companion object; the value is unused
                FluidAcBugReportFormView.Companion companion = FluidAcBugReportFormView.Companion;
                new FinishBugReportRequestEvent().submit();
                return;
            default:
                int i = FluidBcSettingsButtonView.defaultValue;
                new ShowSettingsRequestEvent().submit();
                return;
        }
    }
}
