/*
 * Switch for distance control cameras, named "distance" and mapped to CameraType.DISTANCE, with
 * the inherited true default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVDistanceCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "distance"
    override fun getTitle(acc: SettingsAccessor) = "Distance control cameras"
    override fun getCameraType(): CameraType {
        return CameraType.DISTANCE
    }
}
