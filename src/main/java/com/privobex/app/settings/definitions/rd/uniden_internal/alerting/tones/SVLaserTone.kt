/*
 * Laser tone choice with key "laser", stored at device index 67 on R4 and 76 on R8, defaulting to
 * TONE_4.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVLaserTone(parent: SGTones) : BaseSVBandTone(parent) {
  override val bandName: String = "Laser"

  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 67
      UnidenDetectorType.R8 -> 76
    }

  override val defaultValue = Value.TONE_4
}
