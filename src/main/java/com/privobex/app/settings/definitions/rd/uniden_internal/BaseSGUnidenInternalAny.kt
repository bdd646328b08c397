/*
 * Base settings groups for the detector-internal tree that hide any IQuamemexInternalValue with a
 * negative deviceStorageIdx. Subclasses supply getAllUnfiltered, and the final getAll filters it,
 * so a subclass cannot skip the check. The outer class takes its detector type from its parent.
 * The nested Root sits directly under an ordinary settings group, so its concrete subclasses must
 * supply the type themselves.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

abstract class BaseSGUnidenInternalAny<TParent>(parent: TParent) :
    BaseSG<TParent>(parent),
    IUnidenInternalSettingsDefinition
        where TParent : ISettingsGroupDefinition, TParent : IUnidenInternalSettingsDefinition{

    abstract fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsDefinition>

    // Values without a storage slot on this detector model are hidden
    final override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
        return getAllUnfiltered(acc).filter {
            if (it is IQuamemexInternalValue<*, *>) {
                // For example, an index of -1 drops the entry, while 0 or above keeps it; groups
                // and other definitions always pass.
                it.deviceStorageIdx >= 0
            } else {
                true
            }
        }
    }

    // Children read the type from their parent, so a whole subtree reports the model chosen by its
    // root.
    override val unidenDetectorType: UnidenDetectorType
        get() = parent.unidenDetectorType

    // Implements IUnidenInternalSettingsDefinition without providing unidenDetectorType, so each
    // concrete root declares the model.
    abstract class Root<TRootParent : ISettingsGroupDefinition>(parent: TRootParent):
        BaseSG<TRootParent>(parent),
        IUnidenInternalSettingsDefinition {

        abstract fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsDefinition>

        // Values without a storage slot on this detector model are hidden
        final override fun getAll(acc: SettingsAccessor): List<ISettingsDefinition> {
            return getAllUnfiltered(acc).filter {
                if (it is IQuamemexInternalValue<*, *>) {
                    it.deviceStorageIdx >= 0
                } else {
                    true
                }
            }
        }
    }
}
