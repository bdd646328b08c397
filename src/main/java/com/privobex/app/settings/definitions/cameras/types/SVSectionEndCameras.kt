/*
 * Switch for the end of a control section, named "section_end" and mapped to
 * CameraType.SECTION_END, default true.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVSectionEndCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "section_end"
    override fun getTitle(acc: SettingsAccessor) = "Section control end"
    override fun getCameraType(): CameraType {
        return CameraType.SECTION_END
    }
}
