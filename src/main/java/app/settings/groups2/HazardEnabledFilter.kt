/*
 * Predicate that keeps a hazard type when its stored boolean value, read through the settings
 * store given at construction, is true.
 */
package app.settings.groups2

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.crowdsourced.hazards.types.BaseSVHazardType

class HazardEnabledFilter(
    store: SettingsStore
) : (BaseSVHazardType) -> Boolean {

    private val context: SettingsAccessor = store

    override fun invoke(hazardType: BaseSVHazardType) = hazardType.getValue(context)
}
