package app.alerts2

/**
 * Returns the camera alert's spoken text from CameraAlert.buildSpokenText.
 */
internal class SpeedCameraAlert(
    private val camera: CameraAlert,
) : () -> String {
    override fun invoke(): String {
        return CameraAlert.buildSpokenText(camera)
    }
}
