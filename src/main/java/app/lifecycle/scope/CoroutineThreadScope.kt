/*
 * Runs a dedicated, named thread that blocks in runBlocking on an idle loop and publishes that
 * loop's coroutine scope, so other threads can launch coroutines onto it. launch waits until the
 * scope is published, then wraps each block so that failures other than cancellation are logged
 * and reported with the caller's stack attached. stop sets the stopped flag, cancels the scope and
 * joins the thread, so the caller blocks until the thread ends.
 */
package app.lifecycle.scope

import android.os.SystemClock
import app.support.AppUtils.logErrorWithCause
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.privobex.app.PrivoBexApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.time.Duration.Companion.milliseconds
import java.util.concurrent.CancellationException

/**
 * A container for the coroutine.Thread with a way to stop it gracefully.
 */
class CoroutineThreadScope(val owner: Any) {
    class ThreadStoppedException : Exception()

    /**
     * Written by stop and read by awaitScope and by the idle loop on other threads, hence
     * volatile.
     */
    @Volatile
    var stopped: Boolean = false

    /**
     * Null until the idle loop publishes its runBlocking scope; awaitScope polls this field.
     */
    @Volatile
    var scope: CoroutineScope? = null

    val thread: Thread = Thread {
        // stop() cancels the scope, so runBlocking ends with a CancellationException: the thread's
        // graceful end.
        try {
            runBlocking { threadIdleLoop() }
        } catch (e: CancellationException) {
        }
    }

    /**
     * Polls every 10 ms until the scope is published; the stopped check runs once, before polling
     * starts.
     */
    fun awaitScope(): CoroutineScope {
        if (stopped) throw IllegalStateException("The thread has been stopped")
        while (scope == null) Thread.sleep(10)
        return scope!!
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // Created on the caller's thread, so its stack trace records where launch was called
        // rather than where the coroutine runs.
        val callSite = Exception("Stack trace for the job launch site")
        return awaitScope().launch {
            try {
                block()
            } catch (e: CancellationException) {
                // Rethrown so that stop and job cancellation still end the coroutine instead of
                // being logged as errors.
                throw e
            } catch (e: Throwable) {
                // Attaches the launch site, so the logged and reported error shows both stacks.
                e.addSuppressed(callSite)
                logErrorWithCause(this, "Exception in the coroutine launch", e)
                PrivoBexApplication.crashReporter.logException(e)
            }
        }
    }

    /**
     * Starting here makes the scope available shortly after construction, which is what awaitScope
     * waits for.
     */
    init {
        thread.name = "CoroThread-${owner::class.simpleName}"
        thread.start()
    }

    fun stop() {
        SystemClock.elapsedRealtime()
        stopped = true
        // The scope is still null if the loop hasn't started yet; the loop then cancels itself
        // when it sees stopped.
        scope?.cancel()
        FirebaseCrashlytics.getInstance()
            .log("ThreadCoroutineScopeManager.stop() called for ${owner::class.simpleName}")

        // Blocks until runBlocking has ended after the cancellation.
        this.thread.join()
    }

    internal suspend fun CoroutineScope.threadIdleLoop() {
        scope = this
        // stop() may have run before the scope was published
        if (stopped) cancel()

        val scanPeriod = 200.milliseconds
        val tasks = mutableSetOf<Any>()
        // Keeps runBlocking alive; delay is a cancellation point, so cancelling the scope ends the
        // loop within one period.
        while (true) {
            delay(scanPeriod)
        }
    }
}
