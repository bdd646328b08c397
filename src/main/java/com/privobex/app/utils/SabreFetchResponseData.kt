package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * alerts must be present but may be an empty JSON array.
 */
@Serializable
data class SabreFetchResponseData (
    @SerialName("n_batches") val n_batches: Int,
    @SerialName("batch_id") val batch_id: Int,
    @SerialName("alerts") val alerts: List<SabreFetchResponseAlert>,
)
