/*
 * Maps a hazard type to its title in lowercase, using Locale.ROOT so the result does not change
 * with the device's language.
 */
package app.settings.groups2

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.crowdsourced.hazards.types.BaseSVHazardType
import java.util.Locale

class LowercaseHazardTitle(
    store: SettingsStore
) : (BaseSVHazardType) -> String {

    private val context: SettingsAccessor = store

    override fun invoke(hazardType: BaseSVHazardType): String = hazardType.getTitle(context).lowercase(Locale.ROOT)
}
