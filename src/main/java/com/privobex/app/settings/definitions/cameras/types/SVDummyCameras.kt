/*
 * Switch for dummy cameras, named "dummy" and tied to CameraType.DUMMY; it inherits a true
 * default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVDummyCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "dummy"
    override fun getTitle(acc: SettingsAccessor) = "Dummy cameras"
    override fun getCameraType(): CameraType {
        return CameraType.DUMMY
    }
}
