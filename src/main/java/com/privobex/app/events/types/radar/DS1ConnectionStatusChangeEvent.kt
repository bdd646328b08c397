package com.privobex.app.events.types.radar

/**
 * Inherits isOverridable from QuamemexStatusEvent and adds no payload.
 */
class DS1ConnectionStatusChangeEvent() : QuamemexStatusEvent()
