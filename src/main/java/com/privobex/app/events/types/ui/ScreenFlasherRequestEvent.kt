/*
 * Request to flash the screen, carrying a list of ScreenFlasherRequest entries, flagged
 * non-overridable.
 */
package com.privobex.app.events.types.ui

import app.dedup.BaseEvent
import com.privobex.app.support.alerts.ScreenFlasherRequest

/**
 * Żądanie błysków ekranu.
 */
class ScreenFlasherRequestEvent(val requests: List<ScreenFlasherRequest>) : BaseEvent() {
    override val isOverridable: Boolean = false
}
