/*
 * Defines one frequency rule as a settings group nested under SGFrequencyRules and identified by
 * its numeric ruleId. The rule owns three sets of child definitions: general settings, five
 * conditions and a series of override actions. match runs the conditions against a LockoutAlert.
 * getAll exposes every child in a fixed order. delete undoes a rule by dropping its id from the
 * parent's id list and then clearing every stored key beneath it.
 */
package com.privobex.app.settings.definitions.rd.frequency_rules

import app.alerts3.LockoutAlert
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.groups2.FrequencyRulePref
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGAlertBadgeOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGBeeperOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGBogeyOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGFlashLightOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGScreenFlasherOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGSystemNotificationOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGTtsOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SGVibrationOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVAnnounceRuleName
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVAutoLockoutsOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableAlertBadgeOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableBeeperOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableBogeyOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableFlashLightOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableScreenFlasherOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableSystemNotificationOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableTtsOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVEnableVibrationOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVHighThreatOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVLatchIntervalOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVMuteWithoutGpsOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVSignalVisibilityOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVTtsFrequencyOverride
import com.privobex.app.settings.definitions.rd.frequency_rules.conditions.SVPop
import com.privobex.app.settings.definitions.rd.frequency_rules.conditions.bands.SGBands
import com.privobex.app.settings.definitions.rd.frequency_rules.conditions.directions.SGDirections
import com.privobex.app.settings.definitions.rd.frequency_rules.conditions.frequency.SGFrequency
import com.privobex.app.settings.definitions.rd.frequency_rules.conditions.strength.SGStrength

/**
 * ruleId is set once at construction and is the only thing that tells sibling rules apart, because
 * name is derived from it.
 */
class SGOneFrequencyRule(parent: SGFrequencyRules, val ruleId: Int) : BaseSG<SGFrequencyRules>(parent) {
    /**
     * Runs in two steps: it rewrites the parent's id list without this rule's id, then removes the
     * stored entries of every definition that getAllRecurively returns. The id list is updated
     * first, so the rule leaves the parent's list even before its own keys are cleared.
     */
    fun delete(ev: SettingsStore) {
        // The filter keeps every id that differs from ruleId, so [3, 7, 9] with ruleId 7 becomes
        // [3, 9], and every duplicate of the id is dropped. If the id is absent, the list is
        // written back unchanged.
        parent.rulesIds.putValue(ev, parent.rulesIds.getValue(ev)
                .filter { itv -> !itv.equals(ruleId) })
        // Each key is passed to both remove and removeGroup, so it is cleared whichever kind of
        // entry is stored under it.
        getAllRecurively(ev).forEach {
            ev.remove(it.key)
            ev.removeGroup(it.key)
        }
    }

    /**
     * General settings: the display name, the on/off switch and the application order.
     */
    val ruleName = SVRuleName(this)
    val enable = SVEnable(this)
    val priority = SVPriority(this)

    /**
     * Conditions; match combines all five of these.
     */
    val bands = SGBands(this)
    val frequency = SGFrequency(this)
    val pop = SVPop(this)
    val directions = SGDirections(this)
    val strength = SGStrength(this)

    /**
     * Override actions. From alertBadgeOverride onward, each SVEnable*Override switch is declared
     * directly before the SG*Override group it pairs with.
     */
    val visibilityOverride = SVSignalVisibilityOverride(this)
    val highThreatOverride = SVHighThreatOverride(this)
    val autoLockoutsOverride = SVAutoLockoutsOverride(this)
    val muteWithoutGpsOverride = SVMuteWithoutGpsOverride(this)
    val ttsFrequencyOverride = SVTtsFrequencyOverride(this)
    val latchIntervalOverride = SVLatchIntervalOverride(this)
    val announceRuleName = SVAnnounceRuleName(this)

    val enableAlertBadgeOverride = SVEnableAlertBadgeOverride(this)
    val alertBadgeOverride = SGAlertBadgeOverride(this)

    val enableBeeperOverride = SVEnableBeeperOverride(this)
    val beeperOverride = SGBeeperOverride(this)

    val enableBogeyOverride = SVEnableBogeyOverride(this)
    val bogeyOverride = SGBogeyOverride(this)

    val enableTtsOverride = SVEnableTtsOverride(this)
    val ttsOverride = SGTtsOverride(this)

    val enableScreenFlasherOverride = SVEnableScreenFlasherOverride(this)
    val screenFlasherOverride = SGScreenFlasherOverride(this)

    val enableFlashLightOverride = SVEnableFlashLightOverride(this)
    val flashLightOverride = SGFlashLightOverride(this)

    val enableVibrationOverride = SVEnableVibrationOverride(this)
    val vibrationOverride = SGVibrationOverride(this)

    val enableSystemNotificationOverride = SVEnableSystemNotificationOverride(this)
    val systemNotificationOverride = SGSystemNotificationOverride(this)


    /**
     * The list title shows the user's rule name rather than the numeric id.
     */
    override fun getTitle(acc: SettingsAccessor): String {
        return ruleName.getValue(acc)
    }

    /**
     * These getters build a new list on every access rather than caching one.
     */
    val allGeneral: List<BaseSV<out Any, out Any, SGOneFrequencyRule>>
        get() = listOf(
            ruleName, enable, priority
        )

    val allConditions: List<BaseSettingsDefinition<SGOneFrequencyRule>>
        get() = listOf(
            bands, frequency, pop, directions, strength
        )


    /**
     * The order keeps each enable switch directly before its override group, mirroring the
     * declarations above.
     */
    val allActions: List<BaseSettingsDefinition<SGOneFrequencyRule>>
        get() = listOf(
            visibilityOverride,
            highThreatOverride,
            autoLockoutsOverride,
            muteWithoutGpsOverride,
            ttsFrequencyOverride,
            latchIntervalOverride,
            announceRuleName,
            enableAlertBadgeOverride, alertBadgeOverride,
            enableBeeperOverride, beeperOverride,
            enableBogeyOverride, bogeyOverride,
            enableTtsOverride, ttsOverride,
            enableScreenFlasherOverride, screenFlasherOverride,
            enableFlashLightOverride, flashLightOverride,
            enableVibrationOverride, vibrationOverride,
            enableSystemNotificationOverride, systemNotificationOverride
        )


    /**
     * The group name is the decimal ruleId, so rule 12 is named "12". This is separate from the
     * "name" key that SVRuleName uses for the display name.
     */
    override val name: String
        get() = ruleId.toString()

    /**
     * acc is not used. The result is always general, then conditions, then actions.
     */
    override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        return allGeneral + allConditions + allActions
    }

    /**
     * Short-circuit AND in the order bands, frequency, pop, strength, directions; directions is
     * checked last even though it is declared before strength. Evaluation stops at the first
     * condition that returns false. enable and priority are not consulted here.
     */
    fun match(acc: SettingsAccessor, alert: LockoutAlert): Boolean {
        return bands.match(acc, alert) &&
                frequency.match(acc, alert) &&
                pop.match(acc, alert) &&
                strength.match(acc, alert) &&
                directions.match(acc, alert)
    }
    /**
     * Builds a new FrequencyRulePref bound to this rule on every call.
     */
    override fun getWidget(acc: SettingsAccessor): FrequencyRulePref {
        return FrequencyRulePref(this)
    }

}
