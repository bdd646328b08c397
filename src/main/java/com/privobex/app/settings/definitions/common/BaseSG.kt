/*
 * Maps a settings group onto its children, as returned by getAll for the given accessor, and
 * passes each operation down to them. Backup dumps, restores, path lookups, default setup and
 * export views all repeat per child, so nested groups recurse until they reach value definitions.
 * getAllRecurively flattens that tree into a sequence of values alone.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.ProfileSettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.helpers.ExportVisItem
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

abstract class BaseSG<TParent : ISettingsGroupDefinition?>(parent: TParent) : BaseSettingsDefinition<TParent>(parent), ISettingsGroupDefinition {
    override val isInlined: Boolean = false
    override val isSealedGroup: Boolean = false

    /**
     * Only children with supportsBackup are dumped, keyed by name; children that return null are
     * left out, and if two children share a name, toMap keeps the later one.
     */
    override fun dumpValues(acc: SettingsAccessor, includeProfiles: Boolean): JsonObject? {
        return getAll(acc)
            .filter { it.supportsBackup }
            .map { it.name to it }
            .toMap()
            .mapValues { it.value.dumpValues(acc, includeProfiles) }
            .filterValues { it != null }
            .mapValues { it.value!! }
            .let(::JsonObject)
    }

    override fun fromPath(path: List<String>, acc: SettingsAccessor?): ISettingsDefinition? {
        if (path.isEmpty()) return this
        // Walks one path segment per level: for ["a","b"] it finds the first child named "a" and
        // asks it to resolve ["b"]. It returns null when no child matches, and it falls back to
        // the global store when acc is null.
        return (getAll(acc ?: SettingsStore.getInstance()).firstOrNull { it.name == path[0] })?.fromPath(path.drop(1), acc)
    }

    /**
     * Depth-first: value definitions are yielded in child order, subgroups are expanded in place,
     * and any other kind of definition is skipped.
     */
    override fun getAllRecurively(acc: SettingsAccessor): Sequence<ISettingsValueDefinition<*, *>> = sequence {
        for (def in getAll(acc)) {
            if (def is ISettingsValueDefinition<*, *>) yield(def)
            else if (def is ISettingsGroupDefinition) yieldAll(def.getAllRecurively(acc))
        }
    }

    override val prefix: String get() = key

    /**
     * Children missing from data keep their current values, while a present entry that is not a
     * JSON object makes jsonObject throw.
     */
    override fun loadValues(ev: SettingsStore, data: JsonObject) {
        getAll(ev)
            .filter { it.supportsBackup }
            .forEach {
                (data[it.name] ?: return@forEach).run { it.loadValues(ev, jsonObject) }
            }
    }

    override fun setupPrefValues(ev: SettingsStore) {
        getAll(ev).forEach {
            it.setupPrefValues(ev)
        }
    }

    /**
     * Hidden children are still exported but internal ones are not, and each profile is added only
     * after all children have been built.
     */
    override fun exportVisItem(acc: SettingsAccessor, profilesViews: List<ProfileSettingsAccessor>): ExportVisItem.Section {
        return ExportVisItem.Section(
            title = this.getTitle(acc) ?: "???",
            children = (getAll(acc)
                .filter { it.supportsBackup && !it.isInternal }
                .map { it.exportVisItem(acc, profilesViews) }
                    ).toMutableList(),
            isHidden = !this.getIsVisible(acc),
            isInlined = this.isInlined,
            isSealedGroup = this.isSealedGroup,
            sg_ = this,
        ).also { item -> profilesViews.forEach { item.addProfile(it) } }
    }
}
