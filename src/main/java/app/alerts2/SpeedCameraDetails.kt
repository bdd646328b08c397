package app.alerts2

internal class SpeedCameraDetails(
    private val camera: AlertContext,
) : () -> String {
    override fun invoke(): String {
        val src = camera

        // Gives the same text as SpeedCameraAlert.
        return AlertContext.buildSpokenText(src)
    }
}
