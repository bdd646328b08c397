package com.privobex.app.events.types.radar

/**
 * Designates Quamemex connection status changes
 */
class R9ConnectionStatusChangeEvent: QuamemexStatusEvent()
