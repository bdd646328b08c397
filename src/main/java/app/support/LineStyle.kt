/*
 * Three line styles, whose declaration order sets their ordinals.
 */
package app.support

enum class LineStyle { SOLID, DASHED, DOTTED }
