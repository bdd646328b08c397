package com.privobex.app.events.types.radar

/**
 * Designates when Quamemex has received new AlertTable update
 */
class R9AlertTableReceivedEvent: QuamemexStatusEvent()
