/*
 * Two unit systems for display: US customary or metric.
 */
package com.privobex.app.utils

import androidx.annotation.Keep

@Keep
enum class MeasurementUnits {
    US,

    METRIC
}
