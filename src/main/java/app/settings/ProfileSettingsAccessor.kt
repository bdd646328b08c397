/*
 * Reads one profile's view of another accessor by appending "!" and the profile id to each key.
 */
package app.settings

class ProfileSettingsAccessor(
    val baseAcc: SettingsAccessor,
    profileId: Int
) : SettingsAccessor {

    val suffix = "!$profileId"
    /**
     * For profile 3 this is "!3X".
     */
    val marker = "${suffix}X"

    fun hasProfileKey(key: String): Boolean {
        return baseAcc.contains(key + suffix)
    }

    /**
     * Only the profile key counts here, so a key stored only as a shared value reports false even
     * though get returns it.
     */
    override fun contains(key: String): Boolean {
        return baseAcc.contains(key + suffix)
    }

    // Profile-specific value first, shared value as fallback
    override fun get(key: String): Any? {
        return baseAcc.get(key + suffix) ?: baseAcc[key]
    }

}
