package app.commands

/**
 * Callbacks for the detector requests of RadarDetectorManager: each gets whether the request
 * succeeded and, when not, why.
 */
object ResultHandlers {
    /** Result of RadarDetectorManager.requestStatus. */
    interface StatusHandler : (Boolean, String) -> Unit

    /** Result of RadarDetectorManager.requestInfo. */
    interface InfoHandler : (Boolean, String) -> Unit
}
