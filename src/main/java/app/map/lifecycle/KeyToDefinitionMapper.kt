package app.map.lifecycle

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

object KeyToDefinitionMapper : (Any?) -> Pair<String, ISettingsDefinition> {

    override fun invoke(input: Any?): Pair<String, ISettingsDefinition> {
        // Input must already have passed QuamemexValueFilter, or this cast throws
        // ClassCastException.
        val definition = input as IQuamemexInternalValue<*, *>
        return definition.key to definition
    }

}
