/*
 * Lists five selectable color maps, whose ordinals follow declaration order.
 */
package app.alerts

enum class ColorMap {
	JET,
	PLASMA,
	HOT,
	GNUPLOT2,
	RAINBOW,
}
