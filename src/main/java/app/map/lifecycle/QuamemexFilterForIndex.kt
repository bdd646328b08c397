package app.map.lifecycle

import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

object QuamemexFilterForIndex : (Any?) -> Boolean {

    /**
     * Keeps only IQuamemexInternalValue items. null fails the is check.
     */
    override fun invoke(input: Any?): Boolean = input is IQuamemexInternalValue<*, *>

}
