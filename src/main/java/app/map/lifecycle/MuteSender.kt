package app.map.lifecycle

import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class MuteSender(
    private val text: String,
) {
    suspend operator fun invoke(self: y9.t0_2) {
        FirebaseCrashlytics.getInstance().log("BT: Sending mute")
        // The text is sent as UTF-8 bytes with the WithoutResponse write type.
        self.d(
            RadarDetectorManager.notifyUuids,
            text.encodeToByteArray(),
            y9.i1_2.WithoutResponse,
        )
    }
}
