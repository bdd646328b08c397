/*
 * Stores an enum setting as the constant's name and shows it as a list preference whose items pair
 * each name with a title from the subclass. The list widget routes its change callback through
 * prefValueToValue, so onChange overrides receive decoded enum values rather than strings.
 */
package com.privobex.app.settings.definitions.common

import com.privobex.app.settings.definitions.ISettingsGroupDefinition

import app.settings.SettingsAccessor

import app.settings.binding.ListPrefDef

abstract class BaseSVEnumString<TValue : Enum<*>, TParent: ISettingsGroupDefinition>(
    parent: TParent
): BaseSVString<TValue, TParent>(parent) {
    abstract fun getEnumValueOf(name: String): TValue
    abstract fun getEnumValues(): Array<TValue>


    /**
     * A null name returns defaultValue. An unknown name also returns defaultValue, but only if
     * getEnumValueOf reports it with IllegalArgumentException; any other exception propagates.
     */
    override fun prefValueToValue(value: String?): TValue {
        val name = value ?: return defaultValue
        return try {
            getEnumValueOf(name)
        } catch (ex: IllegalArgumentException) {
            defaultValue
        }
    }

    override fun getValueDescription(acc: SettingsAccessor, value: TValue): String {
        return getListItemTitle(value)
    }

    abstract fun getListItemTitle(value: TValue): String

    override fun valueToPrefValue(value: TValue): String {
        return value.name
    }

    open fun onChange(oldValue: TValue, newValue: TValue) {

    }


    override fun getWidget(acc: SettingsAccessor): ListPrefDef {
        val list = makeItemsList()
        return object : ListPrefDef(this, list) {
            override fun onChange(oldValue: CharSequence, newValue: CharSequence) {
                this@BaseSVEnumString.onChange(
                    this@BaseSVEnumString.prefValueToValue(oldValue.toString()),
                    this@BaseSVEnumString.prefValueToValue(newValue.toString()))
            }
        }
    }

    /**
     * Items follow the order of getEnumValues and are keyed by constant name, matching what
     * valueToPrefValue stores.
     */
    fun makeItemsList(): List<ListPrefDef.Item> {
        val values = getEnumValues()
        val list = java.util.ArrayList<ListPrefDef.Item>(values.size)
        for (x in values) {
            list.add(ListPrefDef.Item(x.name, getListItemTitle(x)))
        }

        return list
    }
}
