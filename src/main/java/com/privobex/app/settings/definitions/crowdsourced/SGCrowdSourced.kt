/*
 * Defines the settings group for crowd-sourced alerts. It holds the SABRE switch, the server
 * hostname, and the police, hazards and advanced subgroups as its children, and getAll returns
 * them in that order. The hostname and advanced group read the SABRE switch through their parent
 * reference. Its widget is a group entry that builds a titled settings screen when opened.
 */
package com.privobex.app.settings.definitions.crowdsourced

import android.os.Bundle

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.crowdsourced.advanced.SGAdvanced
import com.privobex.app.settings.definitions.crowdsourced.hazards.SGHazards
import com.privobex.app.settings.definitions.crowdsourced.police.SGPolice

import app.settings.SettingsAccessor
import app.settings.screens.TitledSettingsGroup
import app.settings.groups2.GroupPref

class SGCrowdSourced(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    override val name = "crowdsourced"
    override fun getTitle(acc: SettingsAccessor) = "Crowd-sourced alerts"

    /**
     * The hostname and the advanced group read this public field through their parent to decide
     * their visibility.
     */
    val useSabre = SVUseSabre(this)
    val serverHost = SVServerHost(this)
    val police = SGPolice(this)
    val hazards = SGHazards(this)
    val advanced = SGAdvanced(this)

    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGCrowdSourced>> =
        listOf(useSabre, serverHost, police, hazards, advanced)
    override fun getWidget(acc: SettingsAccessor) =
        GroupPref(this, R.drawable.ic_people) {
            // Opens this group's settings on their own titled screen
            val groupDef: ISettingsDefinition = this
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            // The fragment receives its group only through this argument bundle. The title passed
            // next to it differs from the text that getTitle returns.
            bundle.putString("groupKey", groupDef.key)
            bundle.putString("title", "Crowd-sourced settings")
            fragment.arguments = bundle
            fragment
        }
}
