/*
 * Pairs a label of any type with bounds and a penalty value.
 */
package app.support

import com.privobex.app.utils.Bounds

data class ArrangeRectanglesOption<T>(val label: T, val bounds: Bounds, val penalty: Double)
