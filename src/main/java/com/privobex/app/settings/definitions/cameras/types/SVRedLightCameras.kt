/*
 * Switch for red light cameras, named "red_light" and mapped to CameraType.RED_LIGHT, with the
 * inherited true default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVRedLightCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "red_light"
    override fun getTitle(acc: SettingsAccessor) = "Red light cameras"
    override fun getCameraType(): CameraType {
        return CameraType.RED_LIGHT
    }
}
