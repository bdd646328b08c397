/*
 * Supplies a factory that builds a new main-looper Handler on each call.
 */
package bottomcard

import android.os.Handler
import android.os.Looper

object MainHandlerProvider {
    val instance: () -> Handler = { Handler(Looper.getMainLooper()) }
}
