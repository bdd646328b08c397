/*
 * Field-less bus event whose isOverridable flag is always true.
 */
package com.privobex.app.events.types.bug_reports

import app.dedup.BaseEvent

class FinishBugReportRequestEvent : BaseEvent() {
    override val isOverridable: Boolean
        get() = true
}
