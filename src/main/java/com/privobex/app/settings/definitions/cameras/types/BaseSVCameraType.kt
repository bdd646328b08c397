/*
 * Base for the camera-type switches: each subclass defaults to true, has no legacy keys and names
 * one CameraType.
 */
package com.privobex.app.settings.definitions.cameras.types

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import com.privobex.app.utils.CameraType

abstract class BaseSVCameraType(parent: SGCamerasTypes): BaseSVSwitch<SGCamerasTypes>(parent) {
    override val defaultValue = true
    override val legacyKeys = emptyList<String>()

    abstract fun getCameraType(): CameraType
}
