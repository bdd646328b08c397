/*
 * Stand-in device, not part of the app: an R8 radar detector (see QuamemexDetector).
 */
package devices

class R8 : QuamemexDetector(settingsSize = 103) {
    override val name = "R8-01"

    override val address = "00:18:91:0A:00:04"

    override val firmware = "1.21"
}
