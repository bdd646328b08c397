/*
 * Bus event carrying a Runnable and its dispatcher id; not overridable.
 */
package com.privobex.app.events.types

import app.dedup.BaseEvent

class CoroutineDispatcherEvent(
    val dispatcherId: Long,
    val block: Runnable,
) : BaseEvent() {
    override val isOverridable: Boolean
        get() = false
}
