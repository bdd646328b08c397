package app.accessibility

import com.privobex.app.PrivoBexApplication

/**
 * Accessors for the application companion and the application context.
 */
object AppAccess {
    /**
     * Getters, so each read goes to PrivoBexApplication at call time.
     */
    val applicationCompanion: PrivoBexApplication.Companion
        get() = PrivoBexApplication.Companion

    val appContext: android.content.Context
        get() = PrivoBexApplication.appContext
}
