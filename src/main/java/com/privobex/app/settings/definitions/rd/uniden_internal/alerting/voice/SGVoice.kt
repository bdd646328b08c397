/*
 * Builds the "voice" settings group under the alerting group, which owns two on/off values, each
 * created with this group as its parent. getAllUnfiltered returns both values in a fixed order.
 * getWidget returns a preference whose screen is a TitledSettingsGroup that gets the group key and
 * title through its arguments bundle.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.voice

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexOnOffInternalValue
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.SGAlerting

class SGVoice(parent: SGAlerting) : BaseSGUnidenInternalAny<SGAlerting>(parent) {
    override val name: String get() = "voice"
    override fun getTitle(acc: SettingsAccessor) = "Voice"

    override fun getAllUnfiltered(acc: SettingsAccessor): List<BaseSVQuamemexOnOffInternalValue<SGVoice>> =
        listOf(
            enableVoice,
            kaFrequencyVoice
        )

    override fun getWidget(acc: SettingsAccessor): GroupPref = GroupPref(this) {
        val title = getTitle(acc)
        // Screen for this group, told which group to show and its title
        val screen = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", title)
        screen.setArguments(bundle)
        screen
    }

    /**
     * Each value reads parent.unidenDetectorType while it is being constructed to pick its device
     * index, so that property must be usable before these fields are initialized.
     */
    val enableVoice = SVEnableVoice(this)
    val kaFrequencyVoice = SVKaFrequencyVoice(this)
}
