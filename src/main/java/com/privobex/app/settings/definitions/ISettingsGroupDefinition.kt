/*
 * A definition that owns children: getAll returns the direct ones, and getAllRecurively returns
 * every value definition beneath it as a sequence.
 */
package com.privobex.app.settings.definitions

import app.settings.SettingsAccessor

interface ISettingsGroupDefinition: ISettingsDefinition {

    val prefix: String

    val isSealedGroup: Boolean

    val isInlined: Boolean

    fun getAll(acc: SettingsAccessor): List<ISettingsDefinition>

    fun getAllRecurively(acc: SettingsAccessor): Sequence<ISettingsValueDefinition<*, *>>
}
