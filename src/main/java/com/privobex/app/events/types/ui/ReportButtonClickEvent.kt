/*
 * Payload-free notice of a report button click, flagged non-overridable.
 */
package com.privobex.app.events.types.ui

import app.dedup.BaseEvent

/**
 * Kliknięto przycisk zgłoszenia.
 */
class ReportButtonClickEvent : BaseEvent() {
    override val isOverridable: Boolean = false
}
