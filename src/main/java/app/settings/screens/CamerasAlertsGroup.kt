/*
 * Builds a single-category settings screen for a cameras alert group, listing its widgets with the
 * speed-camera and non-speed-camera notification widgets spliced in after the first one. reset
 * runs the base reset first and then empties this screen's cache map through clearCache.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.cameras.SGCameras
import app.settings.SettingsStore
import app.settings.widgets.CategoryWidget

class CamerasAlertsGroup: GroupScreenFragment<SGCameras>(), IDestroyCache {

    override val cache = mutableMapOf<Int, Any>()

    override val factory get() = Factory

    override fun reset() {
        super.reset()
        clearCache()
    }

    override fun getCategories(acc: SettingsStore): List<CategoryWidget> {
        // Definitions whose getWidget returns null are dropped here, so "first item" below means
        // the first definition that yields a widget; if none do, take(1) and drop(1) are empty and
        // only the two camera widgets remain.
        val items = groupDef.getAll(acc).mapNotNull {
            it.getWidget(acc)
        }
        // Per-camera-type notification settings go right after the first item
        val completeItems = items.take(1) + listOf(
            AppSettings.notifications.speedCameras.getWidget(acc),
            AppSettings.notifications.nonSpeedCameras.getWidget(acc)
        ) + items.drop(1)
        return listOf(
            CategoryWidget(key = "cat_main", title = "Cameras alerts settings", items = completeItems)
        )
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): SGCameras? {
        return value as? SGCameras
    }

    object Factory: ScreenFactory<SGCameras>() {
        override fun createScreen(): GroupScreenFragment<SGCameras> {
            return CamerasAlertsGroup()
        }
    }
}
