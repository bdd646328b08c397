/*
 * Yields the same spoken text as SpeedCameraAlert, through CameraAlert.buildSpokenText.
 */
package app.alerts2

internal class SpeedCameraDetails(
    private val camera: CameraAlert,
) : () -> String {
    override fun invoke(): String {
        return CameraAlert.buildSpokenText(camera)
    }
}
