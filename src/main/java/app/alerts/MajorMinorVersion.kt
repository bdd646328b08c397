/*
 * Base type whose description is major and minor joined by a dot, so 2 and 5 give "2.5".
 */
package app.alerts

abstract class MajorMinorVersion(
        val major: Int,
        val minor: Int
) : StringableBase() {
    override fun describe(): String =
            "$major.$minor"
}
