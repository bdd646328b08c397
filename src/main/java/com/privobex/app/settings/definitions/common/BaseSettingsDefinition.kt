/*
 * Base for setting definitions under an optional parent group, deriving the key and the backup,
 * profile and internal flags from that parent.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition

abstract class BaseSettingsDefinition<TParent : ISettingsGroupDefinition?>(val parent: TParent) : ISettingsDefinition
{
    // Lazy, so the subclass-supplied name is not read during base construction, when a
    // constructor-declared override may not yet be set.
    override val key by lazy { computeKey(parent, name) }

    companion object
    {
        // A parent key "map" and name "zoom" give "map/zoom"; with no parent, the key is just the
        // name.
        fun computeKey(parent: ISettingsGroupDefinition?, name:String): String
            = (parent?.key?.plus("/")?:"") + name
    }

    override fun getIsVisible(acc: SettingsAccessor) = !isInternal

    override val supportsBackup: Boolean get() = parent?.supportsBackup?:true

    override val supportsProfile: Boolean get() = parent?.supportsProfile?:true

    override val isInternal: Boolean get() = parent?.isInternal?:false
}
