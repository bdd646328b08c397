/*
 * Groups the development mocks: switches for aircraft, crowdsourced and v1 data plus a mock speed
 * slider, which getAll returns in that order. The group is kept out of backups and profiles and is
 * never visible.
 */
package com.privobex.app.settings.definitions.dev

import android.os.Bundle

import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import app.settings.SettingsAccessor

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG

class SGDev(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    override val name = "dev"

    override val supportsBackup = false
    override val supportsProfile = false
    override fun getIsVisible(acc: SettingsAccessor) = false

    val mockAircraft = SVMockEnabled(this, "aircraft")
    val mockCrowdsourced = SVMockEnabled(this, "crowdsourced")
    val mockV1Connection = SVMockEnabled(this, "v1")
    val mockSpeed = SVMockSpeed(this)

    /**
     * Each run of the lambda makes a new TitledSettingsGroup whose arguments carry this group's
     * key as groupKey, plus a fixed title.
     */
    override fun getWidget(acc: SettingsAccessor) = GroupPref(this, R.drawable.ic_baseline_logo_dev_24) {
        val fragment = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", "Development settings")
        fragment.setArguments(bundle)
        fragment
    }

    override fun getTitle(acc: SettingsAccessor) = "Development settings"

    override fun getAll(acc: SettingsAccessor) = listOf(
        mockAircraft, mockCrowdsourced, mockV1Connection,
        mockSpeed,
    )
}
