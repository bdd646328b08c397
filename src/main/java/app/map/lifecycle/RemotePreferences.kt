/*
 * Answers settings lookups for a raw byte payload. Keys that belong to IQuamemexInternalValue
 * definitions in the group are read from rawData, and all other keys fall through to the shared
 * SettingsStore. The key-to-definition map is built lazily on first use by walking the group with
 * getAllRecurively.
 */
package app.map.lifecycle

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

abstract class RemotePreferences(
    val rawData: ByteArray,
) : SettingsAccessor {

    abstract class RemotePreferencesFactory {

        /**
         * Computed once on first access: the largest deviceStorageIdx among the group's
         * IQuamemexInternalValue entries.
         */
        val maxStorageIdx = lazy {
            definition
                .getAllRecurively(SettingsStore.getInstance())
                .filter(QuamemexFilterForIndex)
                .map { (it as IQuamemexInternalValue).deviceStorageIdx }
                .max()
        }

        abstract val definition: ISettingsGroupDefinition

        abstract fun parse(rawData: ByteArray): RemotePreferences?

    }

    abstract val definition: ISettingsGroupDefinition

    /**
     * The filter must run before the mapper, because KeyToDefinitionMapper casts every item. When
     * keys are duplicated, toMap keeps the last definition.
     */
    val lazyMap = lazy {
        definition
            .getAllRecurively(SettingsStore.getInstance())
            .filter(QuamemexValueFilter)
            .map(KeyToDefinitionMapper)
            .toMap()
    }

    /**
     * A key whose value resolves to null reports false, even when it is defined.
     */
    override fun contains(key: String): Boolean = get(key) != null

    /**
     * If the remote value comes back null, the store's value is used instead.
     */
    override fun get(key: String): Any? {
        // 优先取设备原始数据中的值，否则回退到本地设置
        return lazyMap.value[key]?.let {
            val internalValue = it as IQuamemexInternalValue<*, *>
            internalValue.getRemotePrefValue(this, rawData)
        } ?: SettingsStore.getInstance()[key]
    }

}
