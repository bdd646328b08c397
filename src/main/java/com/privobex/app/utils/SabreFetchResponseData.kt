/*
 * Payload of one fetch response, holding a list of SabreFetchResponseAlert plus the n_batches and
 * batch_id integers, all three required and non-null.
 */
package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SabreFetchResponseData (
    @SerialName("n_batches") val nBatches: Int,
    @SerialName("batch_id") val batchId: Int,
    @SerialName("alerts") val alerts: List<SabreFetchResponseAlert>,
)
