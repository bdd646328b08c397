/*
 * Base for speed-boundary settings under a non-speed-camera TTS speed group, offering speeds in
 * steps of 5 and shown only while the TTS setting above it is enabled.
 */
package com.privobex.app.settings.definitions.notifications.by_alert_type.non_speed_cameras

import com.privobex.app.settings.definitions.common.BaseSVSpeed
import com.privobex.app.settings.definitions.common.SGSpeed
import com.privobex.app.utils.MeasurementUnits

import app.settings.SettingsAccessor

abstract class BaseSVActivationSpeedBoundary(
    parent: SGSpeed<SGNonSpeedCamerasTts>,
    units: MeasurementUnits
) : BaseSVSpeed<SGSpeed<SGNonSpeedCamerasTts>>(parent, units) {
    /**
     * The mph steps run from 5 to 100 (20 values), and the km/h steps run from 5 to 160 (32
     * values).
     */
    override val stepsMph: List<Double> = (1..20).map { it * 5.0 }
    override val stepsKmph: List<Double> = (1..32).map { it * 5.0 }

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        // Because && short-circuits, the grandparent's enable value is read only when the base
        // visibility is true.
        return super.getIsVisible(acc)
                && parent.parent.enable.getValue(acc)
    }
}
