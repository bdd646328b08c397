/*
 * Groups the camera data source settings (type selector, file, URL and refresh switch) and folds
 * their current values into one sealed Value. getValue reads the type first and then only the
 * settings that type needs, so the file or URL is read only when that source is selected. The
 * widget stacks each child's widget, skipping nulls, then adds a database update entry and a
 * source summary.
 */
package com.privobex.app.settings.definitions.cameras.source

import com.privobex.app.settings.definitions.cameras.SGCameras
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.support.PreferenceUserFile
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.prefs.CameraDatabaseUpdatePreference
import app.settings.groups.CameraSourceSummary
import app.settings.widgets.CompositeWidget

class SGCamerasSource(parent:SGCameras) : BaseSG<SGCameras>(parent) {
    val type = SVSourceType(this)
    val file = SVSourceFile(this)
    val url = SVSourceUrl(this)
    val refreshOnStart = SVRefreshOnStart(this)

    /**
     * This order also sets the order of the child widgets that getWidget builds.
     */
    override fun getAll(acc: SettingsAccessor) = listOf(
        type, file, url, refreshOnStart
    )

    override val name get() = "source"
    override fun getTitle(acc: SettingsAccessor) = "Cameras source"

    /**
     * TILES carries no data, URL pairs the address with the refresh switch, and FILE may hold null
     * when no file is stored, since SVSourceFile defaults to null.
     */
    sealed class Value {
        object TILES:Value()
        class URL(val address:String, val refreshOnStart:Boolean):Value()
        class FILE(val pFile: PreferenceUserFile.Value?):Value()
    }

    /**
     * The when covers all three enum constants, so a new source type needs a new branch here and a
     * matching Value subclass.
     */
    fun getValue(acc: SettingsAccessor) = when(type.getValue(acc)) {
        SVSourceType.Value.TILES -> Value.TILES
        SVSourceType.Value.FILE -> Value.FILE(file.getValue(acc))
        SVSourceType.Value.URL -> Value.URL(url.getValue(acc), refreshOnStart.getValue(acc))
    }

    // Widgets of all visible settings, followed by the database update entry and the source summary
    override fun getWidget(acc: SettingsAccessor) = CompositeWidget(
        getAll(acc).mapNotNull { it.getWidget(acc) } + CameraDatabaseUpdatePreference() + CameraSourceSummary()
    )

    /**
     * The custom getter calls getValue on every access, so each read reflects the shared store's
     * current state.
     */
    val value:Value get() = getValue(SettingsStore.getInstance())

}
