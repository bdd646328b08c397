package app.accessibility

/**
 * The build's constants, read by ACRA as it reads a BuildConfig class: through its public static
 * fields.
 */
class AccessibilityCrashHook {
    companion object {
        @JvmField
        val DEBUG = false

        @JvmField
        val VERSION_NAME = "3.0.1 (update 7)"
    }
}
