/*
 * Switch for speed cameras, named "speed" and tied to CameraType.SPEED; it inherits a true
 * default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVSpeedCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "speed"
    override fun getTitle(acc: SettingsAccessor) = "Speed cameras"
    override fun getCameraType(): CameraType {
        return CameraType.SPEED
    }
}
