package com.privobex.app.events.types.radar

/**
 * Inherits isOverridable from QuamemexStatusEvent and adds no payload.
 */
class R4SettingsChangeEvent() : QuamemexStatusEvent()
