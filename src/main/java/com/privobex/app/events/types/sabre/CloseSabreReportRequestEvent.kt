package com.privobex.app.events.types.sabre

import app.dedup.BaseEvent

/**
 * Żądanie zamknięcia raportu.
 *
 * @param sabreToken token identyfikujący zdarzenie w systemie Sabre.
 */
class CloseSabreReportRequestEvent(val sabreToken: String) : BaseEvent() {
    /**
     * Fixed false for every instance; the answer never depends on sabreToken.
     */
    override val isOverridable: Boolean = false
}
