package com.privobex.app.events.types.state

import app.dedup.BaseEvent

/**
 * Informacja o zmianie widoczności w Bluetooth.
 */
class BluetoothVisChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
