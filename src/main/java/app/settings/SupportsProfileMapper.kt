/*
 * Function object that reads a value definition's supportsProfile flag, for use as a filter or
 * mapping lambda.
 */
package app.settings

import com.privobex.app.settings.definitions.ISettingsValueDefinition

object SupportsProfileMapper : (ISettingsValueDefinition<*, *>) -> Boolean {
    override fun invoke(p1: ISettingsValueDefinition<*, *>): Boolean {
        return p1.supportsProfile
    }
}
