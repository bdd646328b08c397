package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.ISettingsValueDefinition

/**
 * Base class for notification method definitions
 * that have a toggle and are basically just a settings group
 */
abstract class BaseSGNotificationMethod<TParent : ISettingsGroupDefinition>(parent: TParent) : BaseSG<TParent>(parent) {
    /**
     * Each method exposes its on/off switch as a Boolean value definition, next to a title hint
     * and an accessor-based summary.
     */
    abstract val enable: ISettingsValueDefinition<*, Boolean>
    abstract val titleHint: String
    abstract fun getSummary(acc: SettingsAccessor): String
}
