/*
 * Base for the bogey tone settings. It works like the band tone base, but offers five tones plus
 * OFF and appends "_bogey" to the key, so the K band bogey setting does not collide with the K
 * band tone key "k".
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import app.settings.SettingsAccessor

abstract class BaseSVBogeyTone(parent: SGTones) : BaseSVQuamemexSelectInternalValue<BaseSVBogeyTone.Value, SGTones>(
  parent,
) {
  enum class Value() {
    TONE_1,
    TONE_2,
    TONE_3,
    TONE_4,
    TONE_5,
    /**
     * OFF has ordinal 5, so without the check in getListItemTitle it would be labelled "Tone: 6".
     */
    OFF
  }

  // Setting key built from the band name, e.g. "K band" -> "k_bogey"
  override val name: String by lazy {
    bandName.lowercase()
        .replace(" ", "_")
        .replace("/", "_")
        .removeSuffix("_band") + "_bogey"
  }

  override fun getTitle(acc: SettingsAccessor) = "$bandName bogey tone"

  abstract val bandName: String

  override fun getEnumValueOf(name: String): Value = Value.valueOf(name)

  override fun getEnumValues(): Array<Value> = Value.values()

  /**
   * OFF is tested first so that the ordinal-based label covers only TONE_1 to TONE_5.
   */
  override fun getListItemTitle(value: Value): String = if (value == Value.OFF) "Disable bogey" else "Tone: ${(value.ordinal + 1).toString()}"
}
