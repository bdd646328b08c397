/*
 * Collects trimmed text pieces and joins them with single spaces; null text, and any text passed
 * with acceptNull false, is skipped.
 */
package app.speech

import android.content.Context

class TextJoiner(val context: Context) {
  private val parts = mutableListOf<String>()

  fun appendTrimmed(
    text: String?,
    acceptNull: Boolean = true,
  ) {
    if (!acceptNull)
      return

    if (text != null) {
      parts.add(text.trim())
    }
  }

  fun join(): String {
    return parts.joinToString(" ")
  }
}
