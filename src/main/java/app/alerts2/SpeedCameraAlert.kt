package app.alerts2

internal class SpeedCameraAlert(
    private val camera: AlertContext,
) : () -> String {
    override fun invoke(): String {
        val src = camera

        // Gives the same text as SpeedCameraDetails, since both call buildSpokenText.
        return AlertContext.buildSpokenText(src)
    }
}
