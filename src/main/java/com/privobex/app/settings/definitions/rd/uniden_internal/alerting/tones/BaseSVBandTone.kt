/*
 * Shared base for the per-band alert tone settings. Each subclass supplies only a band name, a
 * device storage index and a default, and this class derives from them the setting key, the title
 * and twelve selectable tones labelled by position.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor

abstract class BaseSVBandTone(parent: SGTones) : BaseSVQuamemexSelectInternalValue<BaseSVBandTone.Value, SGTones>(
  parent,
) {
  enum class Value() {
    TONE_1,
    TONE_2,
    TONE_3,
    TONE_4,
    TONE_5,
    TONE_6,
    TONE_7,
    TONE_8,
    TONE_9,
    TONE_10,
    TONE_11,
    TONE_12
  }

  // Setting key built from the band name, e.g. "MRCD/T" -> "mrcd_t", "K band" -> "k"
  override val name: String by lazy {
    // Lowercasing has to happen first so that removeSuffix can match "_band". Names without that
    // suffix only get lowercased, so "Laser" becomes "laser".
    bandName.lowercase()
        .replace(" ", "_")
        .replace("/", "_")
        .removeSuffix("_band")
  }

  override fun getTitle(acc: SettingsAccessor) = "$bandName tone"

  abstract val bandName: String

  override fun getEnumValueOf(name: String): Value = Value.valueOf(name)

  override fun getEnumValues(): Array<Value> = Value.values()

  /**
   * The label comes from the ordinal, so TONE_1 shows "Tone: 1"; reordering the constants would
   * change every label.
   */
  override fun getListItemTitle(value: Value): String = "Tone: ${(value.ordinal + 1).toString()}"
}
