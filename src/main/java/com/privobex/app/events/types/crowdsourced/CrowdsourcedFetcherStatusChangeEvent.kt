/*
 * An event with no payload and no constructor arguments; isOverridable is true.
 */
package com.privobex.app.events.types.crowdsourced

import app.dedup.BaseEvent

class CrowdsourcedFetcherStatusChangeEvent() : BaseEvent() {

    override val isOverridable = true
}
