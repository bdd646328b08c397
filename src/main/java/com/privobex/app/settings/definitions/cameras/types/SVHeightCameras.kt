/*
 * Switch for height control, named "height" and tied to CameraType.HEIGHT; it inherits a true
 * default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVHeightCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "height"
    override fun getTitle(acc: SettingsAccessor) = "Height control"
    override fun getCameraType(): CameraType {
        return CameraType.HEIGHT
    }
}
