/*
 * Switch for the start of a control section, named "section_start" and mapped to
 * CameraType.SECTION_START, default true.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVSectionStartCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "section_start"
    override fun getTitle(acc: SettingsAccessor) = "Section control start"
    override fun getCameraType(): CameraType {
        return CameraType.SECTION_START
    }
}
