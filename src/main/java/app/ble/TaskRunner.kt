package app.ble

import androidx.lifecycle.q_2
import app.bugreport.LiveDataHolder
import app.radar.connection.ConnectionState

class TaskRunner(val kind:Int,val target:Any,val argument:Any) : Runnable {
    override fun run() {
        // Kind 0 expects a ConnectionState and a V1ConnectionManager. Any other kind expects a
        // LiveDataHolder and a String.
        when (kind) {
            0 -> {
                val connectionState = target as ConnectionState
                val connectionManager = argument as V1ConnectionManager
                if (connectionState == ConnectionState.Connected && connectionManager.connectRequested) {
                    connectionManager.exchangeData(EmptyCallback, IgnoreFailure)
                    // The flag is cleared after the exchange starts, so one request triggers at
                    // most one exchange.
                    connectionManager.connectRequested = false
                }
            }

            else -> {
                val holder = target as LiveDataHolder
                val text = argument as String
                val dataHolder = holder.lazyLiveData.value as q_2<String>
                dataHolder.j(text)

            }
        }
    }
}
