/*
 * Switch for multipurpose cameras, named "multi" and tied to CameraType.MULTI; it inherits a true
 * default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVMultiCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "multi"
    override fun getTitle(acc: SettingsAccessor) = "Multipurpose cameras"
    override fun getCameraType(): CameraType {
        return CameraType.MULTI
    }
}
