/*
 * K band bogey tone with key "k_bogey", stored at device index 93 on R4 and 71 on R8, defaulting
 * to TONE_1 rather than OFF.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKBogeyTone(parent: SGTones) : BaseSVBogeyTone(parent) {
  override val bandName: String = "K band"

  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 93
      UnidenDetectorType.R8 -> 71
    }

  override val defaultValue = Value.TONE_1
}
