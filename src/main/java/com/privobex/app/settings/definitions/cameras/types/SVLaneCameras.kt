/*
 * Switch for lane control cameras, named "lane" and tied to CameraType.LANE; it inherits a true
 * default.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVLaneCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "lane"
    override fun getTitle(acc: SettingsAccessor) = "Lane control cameras"
    override fun getCameraType(): CameraType {
        return CameraType.LANE
    }
}
