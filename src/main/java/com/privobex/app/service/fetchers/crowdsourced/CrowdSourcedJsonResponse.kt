/*
 * Root crowd-sourced payload; a missing alerts field decodes to an empty list.
 */
package com.privobex.app.service.fetchers.crowdsourced

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CrowdSourcedJsonResponse(val alerts: List<CsAlertJsonAlert> = listOf())
