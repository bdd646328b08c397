package app.map.lifecycle

internal class StartAction(
    private val host: RadarDetectorManager<FsBackedRecord, RemotePreferences>,
) {
    suspend operator fun invoke() {
        // This only delegates; all the work happens in pushSettings.
        host.pushSettings()
    }
}
