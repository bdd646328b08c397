/*
 * Payload-free bus event whose isOverridable getter always returns false.
 */
package com.privobex.app.events.types.bug_reports

import app.dedup.BaseEvent

class BugReportSubmittedEvent : BaseEvent() {
    override val isOverridable: Boolean
        get() = false
}
