/*
 * True when the store holds the key with the suffix appended; with suffix "!1", "volume" checks
 * "volume!1".
 */
package app.settings

class ProfileKeyPredicate(
    private val settings: SettingsStore,
    private val suffix: String
) : (String) -> Boolean {

    override fun invoke(key: String): Boolean {
        val suffixed = key + suffix
        return settings.contains(suffixed)
    }
}
