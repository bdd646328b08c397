/*
 * Width and height pair with derived area, diagonal length, uniform scaling and the larger or
 * smaller side.
 */
package com.privobex.app.utils

import androidx.annotation.Keep

@Keep
data class Dimensions(val width: Double, val height: Double) {
    val area
        get() = this.width * this.height

    fun multiplyBy(ratio: Double) = Dimensions(this.width * ratio, this.height * ratio)

    fun max() = kotlin.math.max(this.width, this.height)

    fun min() = kotlin.math.min(this.width, this.height)

    val hypot
        get() = kotlin.math.hypot(this.width, this.height)
}
