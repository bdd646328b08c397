/*
 * Tests whether a pair's numeric second value, converted to Double, is greater than 1.0.
 */
package app.alerts

fun Pair<*, Number>.findGreaterThanOne() = second.toDouble() > 1.0
