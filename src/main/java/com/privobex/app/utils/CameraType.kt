/*
 * Lists the kinds of traffic camera, with separate entries for the start, middle and end of a
 * section.
 */
package com.privobex.app.utils

import androidx.annotation.Keep

@Keep
enum class CameraType {
    RED_LIGHT,
    SPEED,
    SPEED_AND_REDLIGHT,
    LANE,
    DISTANCE,
    OVERTAKING,
    PED_XING,
    HEIGHT,
    WEIGHT,
    ENTRANCE,
    BUS_LANE,
    DUMMY,
    SECTION_START,
    SECTION_MIDDLE,
    SECTION_END,
    MULTI,
    TRACKING,
}
