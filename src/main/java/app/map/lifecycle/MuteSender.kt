/*
 * Leaves a Crashlytics breadcrumb, then writes the text's encoded bytes to notifyUuids using
 * WriteType.WithoutResponse.
 */
package app.map.lifecycle

import app.bluetooth.Peripheral
import app.bluetooth.WriteType
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class MuteSender(
    private val text: String,
) {
    suspend operator fun invoke(self: Peripheral) {
        FirebaseCrashlytics.getInstance().log("BT: Sending mute")
        self.write(
            RadarDetectorManager.notifyUuids,
            text.encodeToByteArray(),
            WriteType.WithoutResponse,
        )
    }
}
