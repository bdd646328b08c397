/*
 * Holds one snapshot of an aircraft fetcher's state and the elapsed-realtime of its latest report,
 * and turns it into a colored label. Each createNext function builds a new instance, so
 * creationTime is stamped again. Success records the current clock as the latest report, failure
 * and periodic keep it, and pending, idle and disabled reset it to zero through create.
 * getVisualization picks the label by state and falls back on report lag once a report exists.
 */
package com.privobex.app.service.statuses

import android.content.Context
import android.os.SystemClock
import androidx.annotation.Keep
import app.support.formatDuration
import com.privobex.app.R
import com.privobex.app.service.statuses.FetcherStatusVis.Color.GREEN
import com.privobex.app.service.statuses.FetcherStatusVis.Color.NONE
import com.privobex.app.service.statuses.FetcherStatusVis.Color.RED
import com.privobex.app.service.statuses.FetcherStatusVis.Color.YELLOW
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AircraftFetcherStatus(
  val state: State,
  val latestReportMillis: Long
) {

  /**
   * Uses the same clock as latestReportMillis, so lag is measured up to when this snapshot was
   * made, not when it is drawn.
   */
  private val creationTime: Long = SystemClock.elapsedRealtime() // used for lag

    @Keep
    enum class State {
      /** Not checking due to option */
    DISABLED,

      /** Not checking due to other reasons */
      IDLE,

      /** Currently fetching but not finished */
      WORKING_PENDING,

      /** Fetching completed successfully */
      WORKING_SUCCESS,

      /** Fetching failed */
      WORKING_ERROR,
  }

  /** Creates a status with the same state and latest report but a new creation time */
  fun createNextPeriodic() = AircraftFetcherStatus(
    state = state,
    latestReportMillis = latestReportMillis
  )

  fun createNextPending() = create(State.WORKING_PENDING)

  fun createNextSuccess() = AircraftFetcherStatus(
    State.WORKING_SUCCESS,
    SystemClock.elapsedRealtime()
  )

  fun createNextFailure() = AircraftFetcherStatus(
    State.WORKING_ERROR,
    latestReportMillis = latestReportMillis
  )

  fun createNextIdle() = create(State.IDLE)

  fun createNextDisabled() = create(State.DISABLED)


  /** Returns the visualization for this status */
  fun getVisualization(context: Context) = when (state) {
    State.DISABLED -> FetcherStatusVis(
        NONE,
        context.resources.getString(R.string.label_source_disabled)
    )

    State.IDLE -> FetcherStatusVis(
        NONE,
        context.resources.getString(R.string.label_not_checking)
    )

    // Zero is what create stores, so this branch means no success has been recorded since the last
    // pending, idle or disabled status.
    State.WORKING_ERROR -> if (latestReportMillis <= 0L) {
        FetcherStatusVis(
            RED,
            context.resources.getString(R.string.label_cant_connect)
        )
      } else {
        getVisFromLag(context)
      }

    State.WORKING_SUCCESS -> getVisFromLag(context)
    State.WORKING_PENDING -> FetcherStatusVis(
        NONE,
        context.resources.getString(R.string.label_no_data)
    )
  }

  /** Gets the visualization from the time passed since the latest report */
  private fun getVisFromLag(context: Context): FetcherStatusVis {
    // Integer division truncates. For example, a report at 100000 ms and a creation time of 145000
    // ms give 45 s, which shows the updated-ago text in YELLOW.
    val lagSeconds = (creationTime - latestReportMillis) / 1000
    val text = if (lagSeconds >= 10L) {
      context.resources.getString(R.string.label_updated_x_ago)
        .format(formatDuration(lagSeconds))
    } else {
      context.resources.getString(R.string.label_updated_recently)
    }
    val color = when {
      lagSeconds < 30L -> GREEN
      lagSeconds < 180L -> YELLOW
      else -> RED
    }
    return FetcherStatusVis(color, text)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    val status = other as? AircraftFetcherStatus ?: return false
    if (state != status.state) return false
    if (latestReportMillis != status.latestReportMillis) return false
    // Two snapshots made at different moments are unequal even with the same state and report.
    return creationTime == status.creationTime
  }

  override fun hashCode(): Int {
    var result = state.hashCode()
    result = 31 * result + latestReportMillis.hashCode()
    // Leaving out creationTime still gives equal objects equal hashes.
    return result
  }

  companion object {
    fun create(state: State) = AircraftFetcherStatus(state, 0)

  }
}
