/*
 * One row of getTypesStats: a lockout type and the number of rows that have it.
 */
package app.lockout

data class LockoutTypesStatsRow(
    val type: Int,
    val count: Int,
)
