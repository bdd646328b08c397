/*
 * Groups the radar detector integration settings under one parent: a connection type choice, one
 * stored-connection entry per detector model, per-model internal groups, and shared operational,
 * frequency-rule and lockout groups. Each child is built with this group as its parent. getWidget
 * supplies the entry that opens the group's screen, and getAll returns the children as a fixed
 * list.
 */
package com.privobex.app.settings.definitions.rd

import android.os.Bundle

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal
import com.privobex.app.settings.definitions.rd.frequency_rules.SGFrequencyRules
import com.privobex.app.settings.definitions.rd.lockouts.SGLockouts
import com.privobex.app.settings.definitions.rd.operational.SGOperational
import com.privobex.app.settings.definitions.rd.uniden_internal.SGR4Internal
import com.privobex.app.settings.definitions.rd.uniden_internal.SGR8Internal
import com.privobex.app.settings.definitions.rd.v1_internal.SGV1Internal

import app.settings.SettingsAccessor

import app.settings.screens.TitledSettingsGroup

import app.settings.groups2.GroupPref

class SGRd(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    val connectionType = SVConnectionType(this)
    val v1StoredConnection = SVV1StoredConnection(this)
    val ds1StoredConnection = SVDS1StoredConnection(this)
    val r4StoredConnection = SVR4StoredConnection(this)
    val r8StoredConnection = SVR8StoredConnection(this)

    val v1Internal = SGV1Internal(this)
    val ds1Internal = SGDS1Internal(this)
    val r4Internal = SGR4Internal(this)
    val r8Internal = SGR8Internal(this)

    val operational = SGOperational(this)
    val frequencyRules = SGFrequencyRules(this)
    val lockouts = SGLockouts(this)

    override val name = "v1"
    override fun getTitle(acc: SettingsAccessor): String = "Radar detector integration"

    /**
     * The lambda builds a new TitledSettingsGroup each time it runs, and because it captures acc,
     * the title is read at that moment rather than when the widget is created.
     */
    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this, R.drawable.ic_police_radar) {
            // Opens this group's screen, passing its key and title as arguments
            val title = getTitle(acc)
            val fragment = TitledSettingsGroup()
            val bundle = Bundle()
            bundle.putString("groupKey", key)
            bundle.putString("title", title)
            fragment.arguments = bundle
            fragment
        }
    }

    /**
     * The list follows the order in which the fields above are declared. acc is not used, so every
     * child is returned whatever connection type is chosen. A new child field must also be added
     * here to be included.
     */
    override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGRd>> {
        return listOf(
            connectionType,
            v1StoredConnection,
            ds1StoredConnection,
            r4StoredConnection,
            r8StoredConnection,

            v1Internal,
            ds1Internal,
            r4Internal,
            r8Internal,

            operational,
            frequencyRules,
            lockouts
        )
    }
}
