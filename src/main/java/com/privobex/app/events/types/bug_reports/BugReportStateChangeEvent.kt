/*
 * Overridable bus event with no fields beyond what BaseEvent provides.
 */
package com.privobex.app.events.types.bug_reports

import app.dedup.BaseEvent

class BugReportStateChangeEvent : BaseEvent() {
    override val isOverridable: Boolean
        get() = true
}
