/*
 * Defines the switch for showing the voice command button in the bottom card. It is stored under
 * "show_button" and is on by default.
 */
package com.privobex.app.settings.definitions.voice

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

 class SVShowButton(
    parent: SGVoice
) : BaseSVSwitch<SGVoice>(parent) {

     override val name get() = "show_button"

     override fun getTitle(acc: SettingsAccessor) = "Show voice command button"

     /**
      * Written as a getter, so the text is built on each read instead of once; it is the same text
      * every time.
      */
     override val summary get() =
         "Show voice command button in the bottom card"

    override val defaultValue: Boolean
        get() = true
}
