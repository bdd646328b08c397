/*
 * Front or rear antenna side, used to prefix band color setting titles.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

enum class AntennaSide {
    FRONT, REAR
}
