/*
 * X band tone choice with key "x", stored at device index 61 on R4 and 69 on R8, defaulting to
 * TONE_1.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVXBandTone(parent: SGTones) : BaseSVBandTone(parent) {
  override val bandName: String = "X band"

  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 61
      UnidenDetectorType.R8 -> 69
    }

  override val defaultValue = Value.TONE_1
}
