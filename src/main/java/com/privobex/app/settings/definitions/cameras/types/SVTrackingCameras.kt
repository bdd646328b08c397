/*
 * Defines a boolean camera-type setting under SGCamerasTypes, stored as "tracking", tied to
 * CameraType.TRACKING and off by default.
 */
package com.privobex.app.settings.definitions.cameras.types

import com.privobex.app.utils.CameraType
import app.settings.SettingsAccessor

class SVTrackingCameras(
    parent: SGCamerasTypes
) : BaseSVCameraType(parent) {
    override val name = "tracking"
    override fun getCameraType() = CameraType.TRACKING
    override val defaultValue: Boolean get() = false
    override fun getTitle(acc: SettingsAccessor) = "Tracking (ALPR)"
}
