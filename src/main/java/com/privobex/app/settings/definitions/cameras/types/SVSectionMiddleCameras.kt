/*
 * Switch for the middle of a control section, named "section_mid" and mapped to
 * CameraType.SECTION_MIDDLE, default true.
 */
package com.privobex.app.settings.definitions.cameras.types

import app.settings.SettingsAccessor
import com.privobex.app.utils.CameraType

class SVSectionMiddleCameras(parent: SGCamerasTypes): BaseSVCameraType(parent) {
    override val name = "section_mid"
    override fun getTitle(acc: SettingsAccessor) = "Section control middle"
    override fun getCameraType(): CameraType {
        return CameraType.SECTION_MIDDLE
    }
}
