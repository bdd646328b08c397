/*
 * Pairs a display color with label text for a fetcher status.
 */
package com.privobex.app.service.statuses

import androidx.annotation.Keep

@Keep
data class FetcherStatusVis(
  val color: Color,
  val text: String,
)
{
  @Keep
  enum class Color
  {
    NONE,
    RED,
    YELLOW,
    GREEN,
  }

  companion object
  {
    @JvmField
    val COLORS_PROIORITY = listOf(Color.RED, Color.YELLOW, Color.GREEN)
  }
}
