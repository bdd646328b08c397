/*
 * A single click listener serves two buttons, chosen by an int passed at construction. Type 0
 * submits a request to open the police page of the report form, and every other value submits a
 * request to start a voice command. The clicked view itself is never read.
 */
package report.cards;

import android.view.View;

import com.privobex.app.events.types.ui.ReportFormPageChangeRequestEvent;
import com.privobex.app.events.types.voice.StartVoiceCommandRequestEvent;
import com.privobex.app.ui.main_activity.views.fluid.action_card.event_report.FluidEventReportPoliceButtonView;
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.top.FluidBcVoiceCommandButtonView;

import app.bugreport.ReportPresenter;

public final class PoliceOrVoiceClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and checked on every click.
     */
    public final int buttonType;

    public PoliceOrVoiceClickListener(int buttonType) {
        this.buttonType = buttonType;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the police report, so any other value, including negative ones, starts
        // voice input.
        switch(buttonType) {
            case 0:
                int defaultState = FluidEventReportPoliceButtonView.DEFAULT_STATE;
                new ReportFormPageChangeRequestEvent(ReportPresenter.FormPage.POLICE).submit();
                break;
            default:
                FluidBcVoiceCommandButtonView.Companion companion = FluidBcVoiceCommandButtonView.Companion;
                new StartVoiceCommandRequestEvent().submit();
                break;
        }
    }
}
