/*
 * Switch for bus lane cameras, named "bus" and tied to CameraType.BUS_LANE; it inherits a true
 * default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVBusLaneCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "bus"
    override fun getTitle(acc: SettingsAccessor) = "Bus lane cameras"
    override fun getCameraType(): CameraType {
        return CameraType.BUS_LANE
    }
}
