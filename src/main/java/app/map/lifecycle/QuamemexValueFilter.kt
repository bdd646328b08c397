package app.map.lifecycle

import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

object QuamemexValueFilter : (Any?) -> Boolean {

    /**
     * Same test as QuamemexFilterForIndex. It must run before KeyToDefinitionMapper.
     */
    override fun invoke(input: Any?): Boolean = input is IQuamemexInternalValue<*, *>

}
