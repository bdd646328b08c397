/*
 * Stand-in device, not part of the app: an R4 radar detector (see QuamemexDetector).
 */
package devices

class R4 : QuamemexDetector(settingsSize = 96) {
    override val name = "R4-01"

    override val address = "00:18:91:0A:00:03"

    override val firmware = "1.03"
}
