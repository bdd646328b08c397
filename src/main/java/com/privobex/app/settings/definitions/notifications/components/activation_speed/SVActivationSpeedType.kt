/*
 * Setting that picks how the activation threshold is formed from a fixed speed, an absolute offset
 * and a relative offset, or the slowest or fastest of them. It maps list choices to Value
 * constants and supplies a long title and a short description for each. migrate carries an old
 * stored choice over to the current key.
 */
package com.privobex.app.settings.definitions.notifications.components.activation_speed

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.ListPrefDef

class SVActivationSpeedType(
    parent: SGActivationSpeed,
    override val defaultValue: Value
) : BaseSVEnumString<SVActivationSpeedType.Value, SGActivationSpeed>(parent) {
    override val name = "type"

    /**
     * getEnumValueOf resolves constants by name, so a renamed constant no longer matches its old
     * name. Both label functions use exhaustive when blocks, so a new constant needs a branch in
     * each.
     */
    enum class Value {
        FIX,
        ABS,
        PCT,

        FIX_ABS_SLOW,
        FIX_ABS_FAST,

        FIX_PCT_SLOW,
        FIX_PCT_FAST,

        ABS_PCT_SLOW,
        ABS_PCT_FAST,

        ALL_SLOW,
        ALL_FAST,

        ABS_PCT_SLOW_FIX_FAST,
        ABS_PCT_FAST_FIX_SLOW
    }

    // Carries a string stored under the first legacy key over to the current key.
    override fun migrate(ev: SettingsStore) {
        // Does nothing when there is no legacy key or when the old entry is not a String.
        val oldEntry = this.legacyKeys.firstOrNull() ?: return
        val legacyValue = ev[oldEntry] as? String
            ?: return
        // The legacy string goes through both conversions, so the new key gets the current stored
        // form rather than the raw old string.
        val value = prefValueToValue(legacyValue)
        val key = this.key
        ev.put(valueToPrefValue(value), key)
    }

    override fun getTitle(acc: SettingsAccessor) = "Type of activation threshold"

    /**
     * Value.valueOf throws IllegalArgumentException for a name that matches no constant.
     */
    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues(): Array<Value> = Value.values()

    /**
     * Long labels for the list widget.
     */
    override fun getListItemTitle(value: Value): String = when (value) {
        Value.FIX                       -> "Fixed speed"
        Value.ABS                       -> "Absolute speed limit offset"
        Value.PCT                       -> "Relative speed limit offset in %"

        Value.FIX_ABS_SLOW              -> "Slowest of fixed and absolute"
        Value.FIX_ABS_FAST              -> "Fastest of fixed and absolute"

        Value.FIX_PCT_SLOW              -> "Slowest of fixed and relative"
        Value.FIX_PCT_FAST              -> "Fastest of fixed and relative"

        Value.ABS_PCT_SLOW              -> "Slowest of absolute and relative"
        Value.ABS_PCT_FAST              -> "Fastest of absolute and relative"

        Value.ALL_SLOW                  -> "Slowest of fixed, absolute and relative"
        Value.ALL_FAST                  -> "Fastest of fixed, absolute and relative"

        Value.ABS_PCT_FAST_FIX_SLOW     -> "Fastest of absolute and relative, but always at fixed"
        Value.ABS_PCT_SLOW_FIX_FAST     -> "Slowest of absolute and relative, but at least fixed"
    }

    override fun getWidget(acc: SettingsAccessor) = ListPrefDef(this, this.makeItemsList())

    /**
     * Short forms of the list titles, used as the value description.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String = when (value) {
        Value.FIX                       -> "Fixed speed"
        Value.ABS                       -> "Abs offset"
        Value.PCT                       -> "Rel offset in %"

        Value.FIX_ABS_SLOW              -> "Slow of fix and abs"
        Value.FIX_ABS_FAST              -> "Fast of fix and abs"

        Value.FIX_PCT_SLOW              -> "Slow of fix and rel"
        Value.FIX_PCT_FAST              -> "Fast of fix and rel"

        Value.ABS_PCT_SLOW              -> "Slow of abs and rel"
        Value.ABS_PCT_FAST              -> "Fast of abs and rel"

        Value.ALL_SLOW                  -> "Slow of fix, abs and rel"
        Value.ALL_FAST                  -> "Fast of fix, abs and rel"

        Value.ABS_PCT_FAST_FIX_SLOW     -> "Fast of abs and rel, always at fix"
        Value.ABS_PCT_SLOW_FIX_FAST     -> "Slow of abs and rel, at least fix"

    }
}
