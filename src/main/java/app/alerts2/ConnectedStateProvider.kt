package app.alerts2

import app.radar.connection.ConnectionState

/** The mock V1 link's state: always connected. */
class ConnectedStateProvider : () -> ConnectionState {
    override fun invoke() = ConnectionState.Connected
}
