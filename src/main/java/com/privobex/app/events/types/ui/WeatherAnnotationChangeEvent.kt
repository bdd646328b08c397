package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Oznajmia o zmianie adnotacji pogodowej.
 */
class WeatherAnnotationChangeEvent : BaseEvent() {
    /**
     * Constant true; this event has no fields, so all instances are alike.
     */
    override val isOverridable: Boolean = true
}
