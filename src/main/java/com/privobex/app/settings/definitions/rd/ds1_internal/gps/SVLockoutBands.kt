/*
 * Defines which radar bands lockout covers as a two-option select, stored at device slot 69 and
 * defaulting to K_X.
 */
package com.privobex.app.settings.definitions.rd.ds1_internal.gps

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

import app.settings.SettingsAccessor

class SVLockoutBands(parent: SGGps)
    : BaseSVQuamemexSelectInternalValue<SVLockoutBands.Value, SGGps>(parent)
{
    enum class Value {
        K_X,
        ALL
    }

    override val deviceStorageIdx = 69

    override val name = "lockout_bands"

    override fun getTitle(acc: SettingsAccessor) = "Lockout bands"

    override val defaultValue = Value.K_X

    override fun getEnumValueOf(name: String) = Value.valueOf(name)

    override fun getEnumValues() = Value.values()

    override fun getListItemTitle(value: Value) = when (value) {
        Value.K_X -> "K & X bands"
        Value.ALL -> "All radar bands"
    }

    /**
     * Both cases are written out here, giving summaries shorter than the list titles. Both whens
     * are exhaustive expressions, so a new constant will not compile until it has a branch in
     * each.
     */
    override fun getValueDescription(acc: SettingsAccessor, value: Value): String =
        when (value) {
            Value.K_X -> "K & X"
            Value.ALL -> "All bands"
        }
}
