/*
 * Collects the alerting settings of one internal detector into a single group, made of four
 * subgroups and three values. Each child is built with this group as its parent, so each child can
 * pick its device slot from the parent's detector type. getAllUnfiltered returns all seven
 * children in the order they are declared, whatever accessor is passed. getWidget wraps a factory
 * that builds a TitledSettingsGroup fragment, which is told only this group's key and title.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting

import android.os.Bundle

import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup

import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalRoot
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting.SGMuting
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.quiet_ride.SGQuietRide
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.tones.SGTones
import com.privobex.app.settings.definitions.rd.uniden_internal.alerting.voice.SGVoice

class SGAlerting(parent: BaseSGUnidenInternalRoot)
    : BaseSGUnidenInternalAny<BaseSGUnidenInternalRoot>(parent) {

    val muting = SGMuting(this)
    val quietRide = SGQuietRide(this)
    val voice = SGVoice(this)
    val tones = SGTones(this)
    val priority = SVPriority(this)
    val limitSpeed = SVLimitSpeed(this)
    val poiPasschime = SVPoiPasschime(this)

    /**
     * The list is the same on every call, since the accessor is not consulted.
     */
    override fun getAllUnfiltered(acc: SettingsAccessor) : List<BaseSettingsDefinition<SGAlerting>> = listOf(muting, quietRide, voice, tones, priority, limitSpeed, poiPasschime)

    override val name: String
        get() = "alerting"

    override fun getTitle(acc: SettingsAccessor) = "Alerting"

    override fun getWidget(acc: SettingsAccessor) : GroupPref {

        // The screen is built lazily, when the group is opened
        return GroupPref(this) {
            val title = getTitle(acc)

            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            // The fragment gets the group key and title as string arguments rather than a
            // reference to this object.
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment
        }
    }
}
