// Stand-in for the Valentine One ESP client library: listener of an adapter's link state.
package app.radar.connection

interface ConnectionStateListener {
    fun onConnectionState(state: ConnectionState)
}
