/*
 * Function object that returns a setting value definition's key, for use as a mapping lambda.
 */
package app.settings

import com.privobex.app.settings.definitions.ISettingsValueDefinition

object KeyMapper : (ISettingsValueDefinition<*, *>) -> String {
    override fun invoke(p1: ISettingsValueDefinition<*, *>): String {
        return p1.key
    }
}
