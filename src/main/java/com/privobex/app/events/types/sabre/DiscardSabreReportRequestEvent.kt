package com.privobex.app.events.types.sabre

import app.dedup.BaseEvent

/**
 * Żądanie odrzucenia raportu Sabre.
 *
 * @param sabreToken token identyfikujący zdarzenie w systemie Sabre.
 */
class DiscardSabreReportRequestEvent(val sabreToken: String) : BaseEvent() {
    /**
     * Fixed false for every instance; the answer never depends on sabreToken.
     */
    override val isOverridable: Boolean = false
}
