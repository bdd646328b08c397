package com.privobex.app.events.types.ui

import app.dedup.BaseEvent
import app.bugreport.ReportPresenter

/**
 * Żądanie otwarcia zadanego fragmentu formularza zgłoszenia.
 */
class ReportFormPageChangeRequestEvent(val formPage: ReportPresenter.FormPage?) : BaseEvent() {
    /**
     * True for every instance, including those where formPage is null.
     */
    override val isOverridable: Boolean = true
}
