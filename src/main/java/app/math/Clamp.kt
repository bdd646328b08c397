package app.math

/**
 * Limits this value to [min]..[max], e.g. 300.clamp(0, 255) gives 255.
 */
fun Int.clamp(min: Int, max: Int): Int = coerceIn(min, max)
