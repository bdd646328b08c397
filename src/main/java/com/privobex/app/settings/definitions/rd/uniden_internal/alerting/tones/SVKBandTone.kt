/*
 * K band tone choice with key "k", stored at device index 62 on R4 and 70 on R8, defaulting to
 * TONE_2.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKBandTone(parent: SGTones) : BaseSVBandTone(parent) {
  override val bandName: String = "K band"

  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 62
      UnidenDetectorType.R8 -> 70
    }

  override val defaultValue = Value.TONE_2
}
