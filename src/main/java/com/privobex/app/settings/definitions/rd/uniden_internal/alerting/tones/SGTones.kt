/*
 * Settings group named "tones" that holds the eight tone settings: six band tones and two bogey
 * tones. Each child receives this group as its parent and reads the detector type from it while it
 * is being built, which is how it picks its storage index. getAllUnfiltered hands back these same
 * instances, and getWidget shows the group as a titled settings screen.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones

import android.os.Bundle
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.SGAlerting
import app.settings.SettingsAccessor
import app.settings.screens.TitledSettingsGroup
import app.settings.groups2.GroupPref

class SGTones(parent: SGAlerting) : BaseSGUnidenInternalAny<SGAlerting>(
  parent,
) {
  override val name = "tones"

  override fun getTitle(acc: SettingsAccessor) = "Tones"

  /**
   * These initializers run after the base constructor, and each child reads
   * parent.unidenDetectorType during its own construction.
   */
  val xBandTone: SVXBandTone = SVXBandTone(this)

  val kBandTone: SVKBandTone = SVKBandTone(this)

  val kaBandTone: SVKaBandTone = SVKaBandTone(this)

  val mrcdTone: SVMrcdTone = SVMrcdTone(this)

  val gatsoTone: SVGatsoTone = SVGatsoTone(this)

  val laserTone: SVLaserTone = SVLaserTone(this)

  val kBogeyTone: SVKBogeyTone = SVKBogeyTone(this)

  val kaBogeyTone: SVKaBogeyTone = SVKaBogeyTone(this)

  /**
   * This returns the stored field instances rather than new ones. A tone added as a field must
   * also be listed here, or this method will not return it.
   */
  override fun getAllUnfiltered(acc: SettingsAccessor): List<BaseSVQuamemexSelectInternalValue<*, SGTones>> {
    return listOf(
      xBandTone,
      kBandTone,
      kaBandTone,
      mrcdTone,
      gatsoTone,
      laserTone,
      kBogeyTone,
      kaBogeyTone,
    )
  }

  /**
   * The title is computed when the GroupPref lambda runs. It is passed to the screen together with
   * the group key as Bundle arguments named "groupKey" and "title".
   */
  override fun getWidget(acc: SettingsAccessor) =
    GroupPref(this) {
      val title = getTitle(acc)
      TitledSettingsGroup().apply {
        arguments = Bundle().apply {
          putString("groupKey", key)
          putString("title", title)
        }
      }
    }
}
