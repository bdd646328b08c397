package app.map.lifecycle

import kotlin.time.Duration.Companion.seconds

internal class DelayedCall(
    private val owner: RadarDetectorManager<FsBackedRecord, RemotePreferences>,
) {
    suspend operator fun kotlinx.coroutines.CoroutineScope.invoke(): Any? {
        val delay = 1.seconds
        return ea.m2_2.c(
            if (delay.isPositive()) {
                delay.inWholeMilliseconds.coerceAtLeast(1)
            } else {
                0L
            }
        ) {
            AckAwaiter(owner)()
        }
    }
}
