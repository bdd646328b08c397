/*
 * An event with no payload that keeps BaseEvent's behavior except for isOverridable, set true.
 */
package com.privobex.app.events.types.crowdsourced

import app.dedup.BaseEvent

class CrowdsourcedProcessedDataEvent : BaseEvent() {

    override val isOverridable = true
}
