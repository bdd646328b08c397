/*
 * Request to submit a Sabre report, carrying the driver, the alert type and the isOpposite flag.
 */
package com.privobex.app.events.types.sabre

import app.dedup.BaseEvent
import app.alerts.handlers.SabreReportEventHandler
import com.privobex.app.utils.DriverInfo

/**
 * Żądanie zgłoszenia raportu do systemu Sabre.
 */
class SubmitSabreReportRequestEvent(val driver: DriverInfo, val alertType: SabreReportEventHandler.AlertType, val isOpposite: Boolean) : BaseEvent() {
    /**
     * Non-overridable, like the close, confirm and discard Sabre report requests.
     */
    override val isOverridable: Boolean = false
}
