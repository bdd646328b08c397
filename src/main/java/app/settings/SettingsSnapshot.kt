/*
 * Accessor over the map that getAll returned at construction; contains is true only for keys with
 * a non-null value.
 */
package app.settings

class SettingsSnapshot(settingsEv: SettingsStore) : SettingsAccessor {
    val settings = settingsEv.getAll()

    override operator fun contains(key: String) = get(key) != null

    override operator fun get(key: String): Any? {
        return settings[key]
    }

}
