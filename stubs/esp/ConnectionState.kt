// Stand-in for the Valentine One ESP client library (not in the tree, served by no registry):
// the link states its connection adapters report.
package app.radar.connection

/**
 * States of one link to a V1, in the order the adapters pass through them.
 */
enum class ConnectionState {
    Disconnected,
    Connecting,
    Connected,
    Disconnecting,
    Failed,
    Lost,
}
