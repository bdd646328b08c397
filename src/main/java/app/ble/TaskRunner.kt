package app.ble

import androidx.lifecycle.MutableLiveData
import app.bugreport.LiveDataHolder
import app.radar.connection.ConnectionState
import app.support.AppUtils
import kotlinx.coroutines.runBlocking

class TaskRunner(val kind:Int,val target:Any,val argument:Any) : Runnable {
    override fun run() {
        // Kind 0 expects a ConnectionState and a V1ConnectionManager, kind 1 a V1ConnectionManager,
        // kind 2 an HwrClient and its listener. Any other kind expects a LiveDataHolder and a String.
        when (kind) {
            0 -> {
                val connectionState = target as ConnectionState
                val connectionManager = argument as V1ConnectionManager
                if (connectionState == ConnectionState.Connected && connectionManager.needsSettingsPush) {
                    connectionManager.exchangeData(EmptyCallback, IgnoreFailure)
                    // The flag is cleared after the exchange starts, so one request triggers at
                    // most one exchange.
                    connectionManager.needsSettingsPush = false
                }
            }

            1 -> {
                (target as V1ConnectionManager).refreshConnection()
            }

            2 -> {
                // Runs the link until it ends, then tells the listener so a new link can be built.
                val client = target as HwrClient
                try {
                    runBlocking { scanSuspendLambda(client) }
                } catch (_: HwrClient.DisconnectedException) {
                } catch (t: Throwable) {
                    AppUtils.logErrorWithCause("V1HwrClient", "V1 link failed", t)
                } finally {
                    (argument as HwrClient.ClientListener).onDisconnected()
                }
            }

            else -> {
                val holder = target as LiveDataHolder
                val text = argument as String
                val dataHolder = holder.lazyLiveData.value as MutableLiveData<String>
                dataHolder.postValue(text)

            }
        }
    }
}
