/*
 * Holds process-wide build checks, with debugEnabled resolved lazily on first access.
 */
package app.alerts

import android.os.Build
import com.privobex.app.PrivoBexApplication

object BuildFlags {
    val isOreoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Throws at first access if playServicesAvailable is still null, and the result is then cached
     * for the life of the process.
     */
    val debugEnabled: Lazy<Boolean> = lazy { PrivoBexApplication.playServicesAvailable!! }
}
