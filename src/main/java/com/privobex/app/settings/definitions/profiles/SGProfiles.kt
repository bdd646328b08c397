/*
 * Holds the list of settings pack ids and builds an SGOneProfile for each id when asked, so a pack
 * exists only as an entry in that list plus its suffixed stored keys. New packs take the smallest
 * unused id. Restoring from JSON loads the id list before the packs, because the packs to load are
 * built from those ids.
 */
package com.privobex.app.settings.definitions.profiles

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

import app.settings.SettingsAccessor
import app.settings.SettingsStore

import app.settings.groups2.GroupPref

import app.settings.screens.SettingsPacksScreen

import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG

class SGProfiles(parent: AppSettings): BaseSG<AppSettings>(parent)  {
    override val name: String
        get() = "profiles"
    override val supportsProfile: Boolean
        get() = false

    val profilesIds = SVProfilesIds(this)

    fun getProfilesSG(acc: SettingsAccessor): List<SGOneProfile> {
        // A fresh SGOneProfile is built on each call, in the order of the stored id list.
        return profilesIds.getValue(acc).map { SGOneProfile(this, it) }
    }

    fun createNew(ev: SettingsStore, profileName: String) {
        val ids = profilesIds.getValue(ev)

        // Takes the smallest non-negative id not in use: with ids [0, 1, 3] the loop stops at 2,
        // so ids freed by delete are reused.
        var biggest = 0
        while (ids.contains(biggest)) {
            biggest++
        }
        profilesIds.putValue(ev, ids + listOf(biggest))

        SGOneProfile(this, biggest).profileName.putValue(ev, profileName)
    }

    fun getProfileSGById(acc: SettingsAccessor, profileId: Int): SGOneProfile? {
        if (profilesIds.getValue(acc).contains(profileId).not()) return null
        return SGOneProfile(this, profileId)
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        return listOf(profilesIds) + getProfilesSG(acc)
    }

    override fun loadValues(ev: SettingsStore, data: JsonObject) {
        loadBatch(ev, listOf(profilesIds), data)
        // Must follow the first batch, since getProfilesSG reads the id list just restored; a pack
        // absent from the restored ids is not loaded.
        loadBatch(ev, getProfilesSG(ev), data)
    }

    private fun loadBatch(ev: SettingsStore, defs: Iterable<ISettingsDefinition>, data: JsonObject) {
        // Definitions with supportsBackup false, or with no entry under their name in data, are
        // skipped; an entry that is not a JSON object makes jsonObject throw.
        defs.filter {
            it.supportsBackup
        }.forEach {
            data[it.name]?.let { value ->
                it.loadValues(ev, value.jsonObject)
            }
        }
    }

    override fun getTitle(acc: SettingsAccessor): String {
        return "Settings packs"
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this, R.drawable.ic_baseline_view_carousel_24) { SettingsPacksScreen() }
    }
}
