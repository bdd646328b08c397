package com.privobex.app

import android.os.Looper
import com.privobex.app.events.types.state.StopServiceRequestEvent
import com.privobex.app.service.WorkerService
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Runs the main looper, the app's own threads working meanwhile, until [done] holds (at most [seconds]). */
fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
    repeat(seconds * 10) {
        if (done()) return
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    assertTrue(done())
}

/** Stops the service as the app does (a stop request), then Robolectric destroys it. */
fun ServiceController<WorkerService>.stopAndDestroy() {
    StopServiceRequestEvent().submit()
    waitUntil { !WorkerService.isRunning() }
    destroy()
}
