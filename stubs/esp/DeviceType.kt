// Stand-in for the Valentine One ESP client library: the ESP bus device a packet came from.
package device

enum class DeviceType {
    UNKNOWN_DEVICE,
    VALENTINE_ONE,
}
