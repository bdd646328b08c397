/*
 * MRCD/T tone choice whose slash and space handling gives the key "mrcd_t", stored at device index
 * 63 on R4 and 72 on R8, defaulting to TONE_6.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVMrcdTone(parent: SGTones) : BaseSVBandTone(parent) {
  override val bandName: String = "MRCD/T"

  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 63
      UnidenDetectorType.R8 -> 72
    }

  override val defaultValue = Value.TONE_6
}
