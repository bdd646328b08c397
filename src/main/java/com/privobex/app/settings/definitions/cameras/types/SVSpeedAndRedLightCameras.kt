/*
 * Switch for combined speed and red-light cameras, named "speed_and_red_light" and mapped to
 * CameraType.SPEED_AND_REDLIGHT, default true.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVSpeedAndRedLightCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "speed_and_red_light"
    override fun getTitle(acc: SettingsAccessor) = "Speed + red-light cameras"
    override fun getCameraType(): CameraType {
        return CameraType.SPEED_AND_REDLIGHT
    }
}
