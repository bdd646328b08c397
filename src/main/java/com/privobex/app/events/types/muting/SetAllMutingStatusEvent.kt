/*
 * An event carrying a single isMuted flag and no alert id; isOverridable is true.
 */
package com.privobex.app.events.types.muting

import app.dedup.BaseEvent

class SetAllMutingStatusEvent(
    val isMuted: Boolean
) : BaseEvent() {

    override val isOverridable = true
}
