/*
 * Answers every click, whatever view sent it, by creating a new ConfirmSendBugReportRequestEvent
 * and submitting it.
 */
package app.clicks;

import android.view.View;

import com.privobex.app.events.types.bug_reports.ConfirmSendBugReportRequestEvent;
import com.privobex.app.ui.main_activity.views.fluid.action_card.bug_report.FluidAcBugReportFormView;

public final class ConfirmBugReportClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Reads the view's companion object; the value is unused
        FluidAcBugReportFormView.Companion companion = FluidAcBugReportFormView.Companion;
        // A fresh event is built per click, so a double tap submits two separate events.
        new ConfirmSendBugReportRequestEvent().submit();
    }
}
