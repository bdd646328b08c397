/*
 * Gatso tone choice, stored under the key "gatso" at device index 64 on R4 and 73 on R8, with
 * TONE_9 as the default.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType

class SVGatsoTone(parent: SGTones) : BaseSVBandTone(parent) {
  override val bandName: String = "Gatso"

  /**
   * The when has no else branch, so every detector type needs its own index here.
   */
  override val deviceStorageIdx =
    when (parent.unidenDetectorType) {
      UnidenDetectorType.R4 -> 64
      UnidenDetectorType.R8 -> 73
    }

  override val defaultValue = Value.TONE_9
}
