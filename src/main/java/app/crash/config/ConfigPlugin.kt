/*
 * Contract for a serializable plugin configuration that reports whether it is enabled.
 */
package app.crash.config

import java.io.Serializable

interface ConfigPlugin : Serializable {
    fun isEnabled(): Boolean
}
