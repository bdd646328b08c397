/*
 * Models the crowdsourced fetcher's state plus the elapsed-realtime stamp of its last success, and
 * turns it into a color and label for display. Transitions build a new instance through the
 * createNext helpers: failure and fiasco carry the previous success stamp forward, success stamps
 * the current time, and the others reset it to zero. Each instance records its own creation time,
 * which is both the reference point for the lag shown and part of equality.
 */
package com.privobex.app.service.statuses

import android.content.Context
import android.os.SystemClock
import androidx.annotation.Keep
import app.sabre.SabreDiscoveryController
import app.support.formatDuration
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import kotlinx.serialization.Serializable

@Keep @Serializable
data class CrowdsourcedFetcherStatus(
  val state: State,
  val latestSuccessTs: Long,
)
{
  // Not part of copy/hashCode/toString, but compared in equals and serialized
  private val creationTime: Long = SystemClock.elapsedRealtime()

  companion object
  {
    // Sets latestSuccessTs to 0, which getVisualization reads as no recorded success.
    fun createForState(
      state: State
    ) = CrowdsourcedFetcherStatus(
      state = state,
      latestSuccessTs = 0L,
    )
  }

  fun createNextDisabled() = createForState(State.DISABLED)

  fun createNextFailure() = CrowdsourcedFetcherStatus(
    state = State.WORKING_ERROR,
    latestSuccessTs = this.latestSuccessTs,
  )

  fun createNextFiasco() = CrowdsourcedFetcherStatus(
    state = State.FIASCO,
    latestSuccessTs = this.latestSuccessTs,
  )

  fun createNextIdle() = createForState(State.IDLE)

  fun createNextPending() = createForState(State.WORKING_PENDING)

  /**
   * Uses elapsedRealtime, the same clock as creationTime, so the lag computed later is a
   * difference in milliseconds on one base.
   */
  fun createNextSuccess() = CrowdsourcedFetcherStatus(
    state = State.WORKING_SUCCESS,
    latestSuccessTs = SystemClock.elapsedRealtime(),
  )

  /**
   * True only when no server host is set and the discovery controller is not active; it switches
   * the DISABLED and IDLE labels to "not configured".
   */
  private val noServer: Boolean get() = AppSettings.crowdSourced.serverHost.value.isEmpty()
    && !SabreDiscoveryController.getInstance().isActive()

  @Keep @Serializable
  enum class State
  {
    DISABLED,
    IDLE,
    WORKING_ERROR,
    WORKING_SUCCESS,
    WORKING_PENDING,
    FIASCO,
  }

  override fun equals(other: Any?): Boolean
  {
    if (this === other) return true
    val status = other as? CrowdsourcedFetcherStatus ?: return false
    if (state != status.state) return false
    if (latestSuccessTs != status.latestSuccessTs) return false
    // Because creationTime is compared, two statuses with the same state and timestamp built at
    // different moments are unequal.
    return creationTime == status.creationTime
  }

  fun getVisualization(context: Context): FetcherStatusVis
  {
    return when (state)
    {
      State.DISABLED -> FetcherStatusVis(
        FetcherStatusVis.Color.NONE,
        if (this.noServer)
        {
          context.resources.getString(R.string.label_not_configured)
        }
        else
        {
          context.resources.getString(R.string.label_source_disabled)
        }
      )
      State.IDLE -> FetcherStatusVis(
        FetcherStatusVis.Color.NONE,
        if (this.noServer)
        {
          context.resources.getString(R.string.label_not_configured)
        }
        else
        {
          context.resources.getString(R.string.label_not_checking)
        }
      )
      // A timestamp of 0 or less means no success since the last reset, so the error shows as a
      // failed connection instead of as a lag.
      State.WORKING_ERROR -> if (this.latestSuccessTs <= 0L)
      {
        FetcherStatusVis(
          FetcherStatusVis.Color.RED,
          context.resources.getString(R.string.label_cant_connect)
        )
      }
      else
      {
        getVisFromLag(context)
      }

      State.WORKING_SUCCESS -> this.getVisFromLag(context)

      State.WORKING_PENDING -> FetcherStatusVis(
        FetcherStatusVis.Color.NONE,
        context.resources.getString(R.string.label_no_data),
      )

      State.FIASCO -> FetcherStatusVis(
        FetcherStatusVis.Color.RED,
        "Internal application error",
      )
    }
  }

  private fun getVisFromLag(context: Context): FetcherStatusVis
  {
    // Lag is measured to when this status was created, not to now, so the label does not age until
    // a new status is built; for example, 90_500 ms gives 90 s.
    val lagSec = ((this.creationTime - this.latestSuccessTs) / 1000L)
    return FetcherStatusVis(
      when
      {
        // Under 60 s is green, 60 to 179 s is yellow, and 180 s or more is red; the 90 s example
        // is yellow and uses the "updated x ago" text.
        lagSec < 60L -> FetcherStatusVis.Color.GREEN
        lagSec < 60L * 3 -> FetcherStatusVis.Color.YELLOW
        else -> FetcherStatusVis.Color.RED
      },
      when
      {
        lagSec < 60L -> { context.resources.getString(R.string.label_updated_recently) }
        else -> { context.resources.getString(R.string.label_updated_x_ago)
          .format(formatDuration(lagSec)) }
      }
    )
  }
}
