/*
 * Holds a discovery reply decoded from JSON: an id, a name, a package name, a version, a list of
 * supported sources, and five named action strings.
 */
package com.privobex.app.utils

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only alternative_startup_activity has a default, so it becomes null when absent. Decoding input
 * that lacks any other key fails.
 */
@Serializable
data class SabreDiscoveryResponse(
    @SerialName("id") val id: String,
    @SerialName("name") val name: String,
    @SerialName("package_name") val package_name: String,
    @SerialName("version") val version: String,
    @SerialName("supported_sources") val supported_sources: List<SabreDiscoveryResponseSource>,
    @SerialName("request_action") val request_action: String,
    @SerialName("report_action") val report_action: String,
    @SerialName("confirm_action") val confirm_action: String,
    @SerialName("discard_action") val discard_action: String,
    @SerialName("shutdown_action") val shutdown_action: String,
    @SerialName("alternative_startup_activity") val alternative_startup_activity: String? = null,
)
