/*
 * Non-overridable bus event with no fields beyond BaseEvent's own.
 */
package com.privobex.app.events.types.bug_reports

import app.dedup.BaseEvent

class CancelBugReportRequestEvent : BaseEvent() {
    override val isOverridable: Boolean
        get() = false
}
