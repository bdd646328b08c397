/*
 * Stand-in device, not part of the app: a DS1 radar detector (see QuamemexDetector), which takes commands only after
 * the handshake the app's Ds1Protocol names.
 */
package devices

class Ds1 : QuamemexDetector(settingsSize = 79) {
    override val name = "DS1-01"

    override val address = "00:18:91:0A:00:02"

    override val firmware = "1.12"

    override val handshake = "E0:00:01"
}
