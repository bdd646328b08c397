/*
 * Pairs a serializable title with an event factory that serialization skips; decoded actions lack
 * one, and eventFactory then throws.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import app.dedup.Event
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Keep
data class AlertAction(
    val title: String,
    @Transient val _eventFactory: (() -> Event)? = null,
) {
  val eventFactory: () -> Event get() = _eventFactory!!
}
