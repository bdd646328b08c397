/*
 * Switch for weight control, named "weight" and tied to CameraType.WEIGHT; it inherits a true
 * default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVWeightCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "weight"
    override fun getTitle(acc: SettingsAccessor) = "Weight control"
    override fun getCameraType(): CameraType {
        return CameraType.WEIGHT
    }
}
