/*
 * Groups the user's custom frequency rules under the rd settings, keyed by a list of integer ids
 * kept in rulesIds. Each SGOneFrequencyRule is built on demand from this group and an id, so the
 * id list is the only record of which rules exist. createNew appends an id and names the new rule.
 * getRulesSG lists the rules ordered by priority, then by id. The group is shown only when the
 * connection type is not NONE.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.groups2.GroupPref
import app.settings.screens.FrequencyRulesPage
import com.privobex.app.R
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.SGRd
import com.privobex.app.settings.definitions.rd.SVConnectionType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class SGFrequencyRules(parent: SGRd) : BaseSG<SGRd>(parent) {
    val rulesIds = SVRulesIds(this)

    /**
     * Only definitions that support backup and have an entry under their own name in data are
     * loaded; the rest keep their current values.
     */
    private fun loadBatch(ev: SettingsStore, defs: Iterable<ISettingsDefinition>, data: JsonObject) {
        defs.filter { it.supportsBackup }.forEach { def ->
            data[def.name]?.let {
                def.loadValues(ev, it.jsonObject)
            }
        }
    }

    fun createNew(ev: SettingsStore, profileName: String) {
        // Picks the smallest non-negative id not already in use; for example, ids [0, 1, 3] give
        // 2.
        var newId = 0
        val existingIds = rulesIds.getValue(ev)
        while (newId in existingIds) {
            newId += 1
        }
        rulesIds.putValue(ev, existingIds + listOf(newId))
        SGOneFrequencyRule(this, newId).let { rule ->
            rule.ruleName.putValue(ev, profileName)
        }
    }

    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        return listOf(rulesIds) + getRulesSG(acc)
    }

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.connectionType.getValue(acc) != SVConnectionType.Value.NONE
    }

    override val name: String
        get() = "frequency_rules"

    fun getRuleById(ruleId: Int, acc: SettingsAccessor? = null): SGOneFrequencyRule? {
        // Without an accessor, the id list comes from rulesIds.value instead.
        val existingIds = acc?.let { rulesIds.getValue(it) } ?: rulesIds.value
        if (ruleId !in existingIds) return null
        return SGOneFrequencyRule(this, ruleId)
    }

    fun getRulesSG(acc: SettingsAccessor) = rulesIds.getValue(acc).map { id ->
        SGOneFrequencyRule(this, id)
    }.sortedWith(compareBy<SGOneFrequencyRule>({ it.priority.getValue(acc) }, SGOneFrequencyRule::ruleId))


    override fun getTitle(acc: SettingsAccessor): String {
        return "Custom processing rules"
    }

    override fun loadValues(ev: SettingsStore, data: JsonObject) {
        // Rule ids are loaded first so that the rule list below reflects them
        loadBatch(ev, listOf(rulesIds), data)
        loadBatch(ev, getRulesSG(ev), data)
    }

    override fun getWidget(acc: SettingsAccessor): GroupPref {
        return GroupPref(this, R.drawable.ic_baseline_rule_24) {
            FrequencyRulesPage()
        }
    }
}
