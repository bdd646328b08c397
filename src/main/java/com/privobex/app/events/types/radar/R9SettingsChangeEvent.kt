package com.privobex.app.events.types.radar

/**
 * Designates Quamemex settings changes
 */
class R9SettingsChangeEvent: QuamemexStatusEvent()
