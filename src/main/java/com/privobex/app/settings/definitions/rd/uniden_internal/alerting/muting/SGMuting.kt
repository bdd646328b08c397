/*
 * Defines the muting settings group: it creates its five value definitions with itself as parent,
 * lists them for the settings framework and builds the screen that opens the group. Each child
 * reads the parent's detector type while it is being constructed, so that type must be ready
 * before these fields initialize.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting

import android.os.Bundle
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.SGAlerting
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

class SGMuting(
    parent: SGAlerting
): BaseSGUnidenInternalAny<SGAlerting>(parent) {
    override val name: String get() = "muting"
    override fun getTitle(acc: SettingsAccessor): String = "Muting"

    val enableAutoMute = SVEnableAutoMute(this)
    val autoMuteVolume = SVAutoMuteVolume(this)
    val enableAutoMuteMemory = SVEnableAutoMuteMemory(this)
    val muteMemoryOption = SVMuteMemoryOption(this)
    val autoMuteMemoryOption = SVAutoMuteMemoryOption(this)

    /**
     * Returns the same five instances created above, in this fixed order; acc is not used.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<*, *>> = listOf(
        enableAutoMute,
        autoMuteVolume,
        enableAutoMuteMemory,
        muteMemoryOption,
        autoMuteMemoryOption,
    )

    override fun getWidget(acc: SettingsAccessor) = GroupPref(this,
        makeFragment = {
            val groupDef = this@SGMuting
            val title = groupDef.getTitle(acc)
            val fragment = TitledSettingsGroup()
            // The group screen finds its group by key and shows the given title
            val bundle = Bundle()
            bundle.putString("groupKey", groupDef.key)
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment
        }
    )
}
