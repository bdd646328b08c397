/*
 * Serializable crowd-sourced alert whose helpers read its thumbs-up comments for the newest
 * confirmation time and whether one exists.
 */
package com.privobex.app.service.fetchers.crowdsourced

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CsAlertJsonAlert(
    val type: String,
    val subtype: String,
    val location: CsAlertJsonLocation,
    val pubMillis: Long,
    val uuid: String,
    val magvar: Int,
    val street: String? = null,
    val comments: List<CsJsonComment>? = null
) {
    // Latest thumbs-up report time, never earlier than the publication time
    fun getLatestReportMillis(): Long {
        val thumbsUpComments: List<CsJsonComment> = comments?.filter { it.isThumbsUp } ?: listOf()
        // With no thumbs-up comments this falls back to pubMillis; reports at 900 and 1200 with
        // pubMillis 1000 give 1200.
        val lastReportMillis: Long = thumbsUpComments.map { it.reportMillis }.maxOrNull() ?: pubMillis
        return maxOf(lastReportMillis, pubMillis)
    }

    fun isConfirmed(): Boolean {
        // Null comments and comments without any thumbs-up both give false.
        return (comments != null && comments.filter { it.isThumbsUp }.isNotEmpty())
    }
}
