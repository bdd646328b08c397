/*
 * Step lists shared by the speed offset seek bars.
 */
package com.privobex.app.settings.definitions.notifications.components.activation_speed

val SPEED_STEPS_BASE = listOf(1,2,3,4,5,6,7,8,9,10,12,15,20,25,30,35,40,45,50).map { it.toDouble() }
/**
 * Symmetric 39-entry list from -50 to 50 through 0. REL_SPEED_STEPS scales it by 1e-2, so 25
 * becomes 0.25.
 */
val SPEED_STEPS = SPEED_STEPS_BASE.reversed().map { -it } + listOf(0.0) + SPEED_STEPS_BASE
val REL_SPEED_STEPS = SPEED_STEPS.map { it * 1e-2 }

val LEGACY_SPEED_STEPS = listOf(-10000,-50,-40,-35,-30,-25,-20,-15,-10,-7,-5,-3,-2,-1,0,1,2,3,5,7,10,15,20,25,30,35,40,50,10000).map { it.toDouble() }
