/*
 * Holds one entry of the supported_sources list, an id and a name, both required.
 */
package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SabreDiscoveryResponseSource(
    @SerialName("id") val id: String,
    @SerialName("name") val name: String,
)
