/*
 * Switch for entrance cameras, named "entrance" and mapped to CameraType.ENTRANCE, with the
 * inherited true default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVEntranceCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "entrance"
    override fun getTitle(acc: SettingsAccessor) = "Entrance cameras"
    override fun getCameraType(): CameraType {
        return CameraType.ENTRANCE
    }
}
