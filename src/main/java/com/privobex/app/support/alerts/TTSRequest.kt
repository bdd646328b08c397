/*
 * Serializable speech request holding the text, a priority and the request IDs it covers.
 */
package com.privobex.app.support.alerts

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class TTSRequest(val text: String, val priority: Int, val requestIds: List<String>)
