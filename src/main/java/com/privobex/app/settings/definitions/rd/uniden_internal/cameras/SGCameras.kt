/*
 * Builds the "cameras" settings group under a detector root group, which owns four values:
 * enableSpeed, speedDistance, enableRedLight and redLightQride. Each value is constructed with
 * this group as its parent and reads the detector type at that time. getAllUnfiltered lists the
 * four in display order. getWidget returns a preference whose TitledSettingsGroup screen gets the
 * group key and title in its arguments bundle.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.cameras

import android.os.Bundle
import app.settings.SettingsAccessor
import app.settings.groups2.GroupPref
import app.settings.screens.TitledSettingsGroup
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalAny
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalRoot

class SGCameras(parent: BaseSGUnidenInternalRoot) : BaseSGUnidenInternalAny<BaseSGUnidenInternalRoot>(parent) {
    override val name: String get() = "cameras"
    override fun getTitle(acc: SettingsAccessor) = "Cameras"

    override fun getAllUnfiltered(acc: SettingsAccessor): List<ISettingsValueDefinition<*, *>> =
        listOf(
            enableSpeed,
            speedDistance,
            enableRedLight,
            redLightQride
        )

    override fun getWidget(acc: SettingsAccessor): GroupPref = GroupPref(this) {
        val title = getTitle(acc)
        // Screen for this group, told which group to show and its title
        val screen = TitledSettingsGroup()
        val bundle = Bundle()
        bundle.putString("groupKey", key)
        bundle.putString("title", title)
        screen.setArguments(bundle)
        screen
    }

    val enableSpeed = SVEnableSpeedCameras(this)
    val speedDistance = SVSpeedCamerasDistance(this)
    val enableRedLight = SVEnableRedLightCameras(this)
    val redLightQride = SVRedLightCamerasQuietRide(this)
}
