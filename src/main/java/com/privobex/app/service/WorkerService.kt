/*
 * A foreground service keeps the process alive with a persistent notification and a partial wake
 * lock, and runs a coroutine loop that posts fast and slow heartbeat events. onCreate,
 * onStartCommand, onDestroy and the stop-request handler all enter the same lock entry, push it on
 * this thread's held-lock list for an order check, and warn when the section runs longer than 0.3
 * s. A StopServiceRequestEvent sets the stopping flag, clears the companion instance, announces
 * the status change and calls stopSelf. onDestroy then releases the wake lock, destroys the
 * coordinator, stops the scope and unsubscribes.
 */
package com.privobex.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import com.privobex.app.PrivoBexApplication
import com.privobex.app.R
import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.SlowHeartbeatEvent
import com.privobex.app.events.types.state.StopServiceRequestEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.ui.main_activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder
import app.alerts.handlers.SourceCoordinator
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import app.lifecycle.scope.CoroutineThreadScope
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils

class WorkerService : Service() {
    /**
     * Assigned in onCreate from the scope manager's awaitScope, so reading it before onCreate
     * throws.
     */
    lateinit var coroutineScope: CoroutineScope

    /**
     * The first access both creates and acquires the wake lock, and the bare reference in onCreate
     * is that access, so it is held until the release in onDestroy.
     */
    private val wakeLock by lazy {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "PrivoBex::WorkerService"
        ).apply { acquire() }
    }

    /**
     * Every lifecycle callback and the stop handler synchronize on this one entry, which is built
     * from the companion's mainLock registry.
     */
    private val lock: LockRegistry.LockEntry = LockFactory.createLock(mainLock, mainLock)

    override fun onCreate() {
        // Track the locks held by this thread and check the acquisition order
        val heldLocks = LockRegistry.heldLocks.get()!!
        // The order check runs only when a different lock is already on top of this thread's list;
        // re-entering the same entry skips it.
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        // The entry is pushed before entering synchronized so that the finally block's removeLast
        // pops it even when the body throws.
        heldLocks.add(lock)
        // The timing starts before the monitor is taken, so the reported duration includes time
        // spent waiting for the lock as well as the body.
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                super.onCreate()

                startForeground(1, createNotification())

                // Touching the lazy property here forces the wake lock to be acquired during
                // creation.
                wakeLock

                // Subscribing here lets stop requests reach the handler for the rest of the
                // service's life.
                eventListener.subscribe()

                coroutineScopeManager = CoroutineThreadScope(this)
                coroutineScope = coroutineScopeManager.awaitScope()

                coroutineScopeManager.launch {
                    // This counts ticks since the last slow heartbeat. The first slow event fires
                    // on tick 21, when the counter reaches 20, and after the reset to 0 and the
                    // increment to 1, one fires every 20 ticks. At 50 ms per tick that is about
                    // one per second plus the time the work takes.
                    var lastSlowHeartbeat = 0
                    val interval = 50.milliseconds
                    // Errors are deduplicated by message text, and at most 10 distinct ones are
                    // logged and reported. Later new errors are swallowed silently, but the loop
                    // keeps running.
                    val knownExceptions = mutableSetOf<String>()
                    try {
                        while (true) {
                            try {
                                FastHeartbeatEvent().submit()

                                if (lastSlowHeartbeat >= 20) {
                                    SlowHeartbeatEvent().submit()
                                    lastSlowHeartbeat = 0
                                }

                                lastSlowHeartbeat += 1
                            } catch (e: CancellationException) {
                                // Rethrowing cancellation lets the scope's stop end the loop
                                // instead of having it logged and retried.
                                throw e
                            } catch (e: Throwable) {
                                // The dedup key falls back to toString when the exception carries
                                // no message.
                                val type = e.message ?: e.toString()
                                if (knownExceptions.size < 10 && !knownExceptions.contains(
                                        type
                                    )
                                ) {
                                    knownExceptions.add(type)
                                    AppUtils.logErrorWithCause(
                                        "flow",
                                        "Exception in async infinite loop",
                                        e
                                    )
                                    PrivoBexApplication.crashReporter.logException(e)
                                }
                            }

                            delay(interval)
                        }
                    } finally {
                        delay(interval)
                    }
                }

                // The coordinator shares the same scope manager and is destroyed in onDestroy
                // before the scope is stopped.
                processor = SourceCoordinator(this, coroutineScopeManager)

                // The instance is published only after all setup succeeds, so isRunning turns true
                // at the same time as the status-change event.
                instance = this
                WorkerServiceStatusChangeEvent().submit()
            }
        } finally {
            // Report locks that were held for too long
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            // For example, a section taking 450 ms is logged as 0.450s, while one taking 300 ms is
            // not logged.
            if (seconds > 0.3) {
                AppUtils.logWarning(
                    lock,
                    "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /**
     * Declared after onCreate but lateinit, so it is first set inside onCreate.
     */
    private lateinit var coroutineScopeManager: CoroutineThreadScope
    lateinit var processor: SourceCoordinator

    override fun onDestroy() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // This guard makes teardown run once. An early return still passes through the
                // finally block, which pops the held lock.
                if (destroyed) return
                destroyed = true
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                AppUtils.logWarning(
                    lock,
                    "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }

        // Teardown runs after the lock is released, so the calls below are not timed or serialized
        // with the other callbacks.
        super.onDestroy()

        wakeLock.release()

        processor.destroy()

        coroutineScopeManager.stop()

        eventListener.unsubscribe()
    }

    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            // The base Service result is returned, computed under the shared lock.
            return synchronized(lock) {
                super.onStartCommand(intent, flags, startId)
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                AppUtils.logWarning(
                    lock,
                    "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    private fun createNotification(): Notification {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "fg_service_notification"
        val channelName = getString(R.string.notification_channel)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only once. The old channel id is deleted only in the same
            // step, so it is removed on the first run that creates the new channel.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.enableVibration(false)
                // The vibration and sound settings keep the ongoing notification silent on the
                // channel itself.
                channel.setSound(null, null)
                notificationManager.createNotificationChannel(channel)

                @Suppress("SpellCheckingInspection")
                val oldChannelId = "service_notification"
                notificationManager.deleteNotificationChannel(oldChannelId)
            }
        }

        val intent = Intent(this, MainActivity::class.java)
        // PendingIntent.FLAG_IMMUTABLE exists from API 23, so older releases pass 0.
        val flag = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 0
        else PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flag)

        // Channel-aware builder on API 26+, where the channel above exists; the deprecated
        // constructor below that.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationBuilder(this, channelId)
        else @Suppress("DEPRECATION") NotificationBuilder(this)

        builder.setOngoing(true)

        builder.setSmallIcon(R.drawable.ic_arrow_up)
        builder.setContentTitle(
            getString(R.string.notification_title)
        )
        builder.setContentText(
            getString(R.string.notification_text)
        )
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setContentIntent(pendingIntent)

        return builder.build()
    }

    @Volatile
    private var stopping = false

    @Volatile
    private var destroyed = false

    /**
     * This subscriber listens only for StopServiceRequestEvent, on the REALTIME queue; anything
     * else goes to logUnprocessed.
     */
    private val eventListener = object : BaseSubscriber(this) {
        override fun getSlots(): List<ClassReceiverSlot> {
            return listOf(
                ClassReceiverSlot(
                    StopServiceRequestEvent::class,
                    QueueType.REALTIME
                )
            )
        }

        override fun handle(event: Event) {
            when (event) {
                is StopServiceRequestEvent -> {
                    // This is the service's own entry, so the handler serializes with onCreate,
                    // onStartCommand and onDestroy.
                    val lock = this@WorkerService.lock
                    val heldLocks = LockRegistry.heldLocks.get()!!
                    val previous = heldLocks.lastOrNull()
                    if (previous != null && lock !== previous) {
                        LockLogger.checkOrder(previous.registry, lock.registry)
                    }
                    heldLocks.add(lock)
                    val start = SystemClock.elapsedRealtime()
                    try {
                        synchronized(lock) {
                            // Returning here ends handle, so a second stop request, or one
                            // arriving after onDestroy, has no effect.
                            if (destroyed || stopping) return
                            stopping = true
                        }
                    } finally {
                        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
                        heldLocks.removeLast()
                        if (seconds > 0.3) {
                            AppUtils.logWarning(
                                lock,
                                "Lock %s took %.3fs to execute".format(
                                    LockNames.describe(lock.registry.owner),
                                    seconds
                                )
                            )
                        }
                    }
                    // The instance is cleared before stopSelf, so isRunning reports false right
                    // away, before onDestroy runs.
                    instance = null
                    WorkerServiceStatusChangeEvent().submit()
                    this@WorkerService.stopSelf()
                }

                else -> logUnprocessed(event)
            }
        }
    }

    companion object {
        /**
         * True from the end of onCreate until a stop request is handled.
         */
        fun isRunning(): Boolean =
            instance != null

        /**
         * The lock registry for the main lock, owned by the companion and used to build each
         * service's lock entry.
         */
        val mainLock = LockRegistry(
            owner = this,
            name = "main"
        )

        /**
         * The setter is private, so only the service sets the instance and the stop handler clears
         * it.
         */
        var instance: WorkerService? = null
            private set
    }

}
