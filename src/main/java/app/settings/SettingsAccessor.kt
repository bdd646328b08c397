package app.settings

/**
 * Read-only lookup by key, where the operators allow the acc[key] and key in acc forms.
 */
interface SettingsAccessor {
    operator fun get(key: String): Any?
    operator fun contains(key: String): Boolean
}
