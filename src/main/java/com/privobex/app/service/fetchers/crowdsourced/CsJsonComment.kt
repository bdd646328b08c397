/*
 * Serializable comment record holding a report time in milliseconds.
 */
package com.privobex.app.service.fetchers.crowdsourced

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CsJsonComment(
    val reportMillis: Long,
    val isThumbsUp: Boolean = false
)
