package com.privobex.app.events.types.muting

import app.dedup.BaseEvent

/**
 * For alertId "a1" the key is eventTypeId followed by "/a1".
 */
class SetOneMutingStatusEvent(
    val alertId: String,
    val isMuted: Boolean
) : BaseEvent() {

    // One key per alert, so events for different alerts don't replace each other
    override val dedupKey: String = "%s/%s".format(eventTypeId, alertId)

    override val isOverridable = true
}
