/*
 * Ka band bogey tone with key "ka_bogey", stored at device index 66 on R4 and 75 on R8, defaulting
 * to TONE_1 rather than OFF.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVKaBogeyTone(parent: SGTones) : BaseSVBogeyTone(parent) {
  override val bandName: String = "Ka band"

  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 66
      UnidenDetectorType.R8 -> 75
    }

  override val defaultValue = Value.TONE_1
}
