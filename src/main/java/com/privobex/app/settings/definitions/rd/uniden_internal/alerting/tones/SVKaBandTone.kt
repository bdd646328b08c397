/*
 * Ka band tone choice with key "ka", stored at device index 65 on R4 and 74 on R8, defaulting to
 * TONE_3.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKaBandTone(parent: SGTones) : BaseSVBandTone(parent) {
  override val bandName: String = "Ka band"

  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 65
      UnidenDetectorType.R8 -> 74
    }

  override val defaultValue = Value.TONE_3
}
