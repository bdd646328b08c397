/*
 * Maps a JSON object of input and output loudness values onto typed properties through
 * kotlinx.serialization, where each SerialName ties a snake_case key to its camelCase property.
 */
package com.privobex.app.service.audio.v2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is a non-null String with no default, so decoding fails if any of the ten keys is
 * missing, and callers must parse the numbers themselves.
 */
@Serializable
data class FfmpegMeasurements(
    @SerialName("input_i")
    val inputI: String,
    @SerialName("input_tp")
    val inputTp: String,
    @SerialName("input_lra")
    val inputLra: String,
    @SerialName("input_thresh")
    val inputThresh: String,

    @SerialName("output_i")
    val outputI: String,
    @SerialName("output_tp")
    val outputTp: String,
    @SerialName("output_lra")
    val outputLra: String,
    @SerialName("output_thresh")
    val outputThresh: String,

    @SerialName("normalization_type")
    val normalizationType: String,
    @SerialName("target_offset")
    val targetOffset: String
)
