// Stand-in for the Valentine One ESP client library: the transport a V1 is reached over.
package app.radar.connection

/**
 * LE is Bluetooth Low Energy (V1connection LE), SPP the classic serial port; Invalid matches no
 * adapter.
 */
enum class ConnectType {
    LE,
    SPP,
    Invalid,
}
