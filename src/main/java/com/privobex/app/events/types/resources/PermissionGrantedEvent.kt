/*
 * Event carrying the granted permission string, flagged non-overridable.
 */
package com.privobex.app.events.types.resources

import app.dedup.BaseEvent

/**
 * Ogłaszane po przyznaniu uprawnienia.
 */
class PermissionGrantedEvent(val permission: String) : BaseEvent() {
    override val isOverridable: Boolean = false
}
