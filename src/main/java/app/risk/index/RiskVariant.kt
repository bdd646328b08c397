/*
 * The two variants map to the s10 and s25 tags in RiskMapTile.
 */
package app.risk.index

enum class RiskVariant { S10, S25 }
