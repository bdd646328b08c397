package com.privobex.app

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, the app's own threads working meanwhile, until [done] holds (at most [seconds]). */
fun waitUntil(seconds: Int = 20, done: () -> Boolean) {
    repeat(seconds * 10) {
        if (done()) return
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    assertTrue(done())
}
