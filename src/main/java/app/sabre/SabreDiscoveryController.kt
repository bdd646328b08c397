/*
 * Finds a companion plugin app over explicit broadcasts and tracks the connection in a sealed
 * state. Construction calls syncState, which moves a stopped, failed or stopping controller to
 * StartedState and starts a daemon thread. While the controller is started, discoverPlugins
 * handshakes every installed package that declares a MainBroadcastReceiver and polls a receiver it
 * registered itself for the reply. A decoded reply from a handshaked package moves the controller
 * to BoundState, and after that sendCommand can reach that package. Only start and bind change the
 * state, both inside withLock, and each submits a SabreStatusChangeEvent.
 */
package app.sabre

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import app.accessibility.AppAccess
import app.actions.ViewRefreshTask
import app.alerts.InstalledAppList
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.callbacks.JsonCodec
import app.support.AppConstants
import com.privobex.app.events.types.sabre.SabreStatusChangeEvent
import com.privobex.app.utils.SabreDiscoveryRequest
import com.privobex.app.utils.SabreDiscoveryResponse
import kotlin.jvm.internal.Ref

class SabreDiscoveryController {
    /**
     * Written only inside withLock, by start and bind; sendCommand, isActive and the discovery
     * loop read it without the lock.
     */
    var state: ControllerState = ControllerState.StoppedState
        private set

    private val lock: LockRegistry.LockEntry = LockFactory.createLock(mainLock, mainLock)

    init {
        // A new controller is in StoppedState, so construction always starts discovery and
        // launches the background thread.
        syncState()
    }

    // Records the per-thread lock stack, checks lock ordering and reports slow critical sections.
    private inline fun <T> withLock(block: () -> T): T {
        val lock = this.lock
        // The !! throws if the per-thread held-lock list is null.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        // Order is checked only against the most recently taken lock, and re-entering that same
        // lock skips the check.
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            return synchronized(lock) { block() }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            // Popped in finally so the stack stays balanced even when the block throws.
            held.removeLast()
            // For example, 450 ms under the lock gives 0.45 s and is logged, while exactly 300 ms
            // is not.
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    fun syncState() = withLock {
        // start takes the same lock again; this nested call works because JVM monitors are
        // reentrant and withLock skips the order check for the lock already on top.
        when (state) {
            is ControllerState.BoundState, is ControllerState.StartedState ->
                Unit

            is ControllerState.StoppedState,
            is ControllerState.FailedState,
            is ControllerState.StoppingState ->
                start()
        }
    }

    /**
     * Reads state without the lock, so the answer can be stale by the time the caller acts on it.
     */
    fun isActive() = when (state) {
        is ControllerState.BoundState,
        is ControllerState.StartedState -> true

        else -> false
    }

    fun sendCommand(action: String, data: String) {
        // The command is dropped silently unless a plugin is bound.
        val bound = state as? ControllerState.BoundState ?: return

        sendBroadcastIntent(
            context = AppAccess.appContext,
            target = ComponentName(bound.packageName, "${bound.packageName}.MainBroadcastReceiver"),
            action = action,
            data = data
        )
    }

    /**
     * Body of the discovery thread: while the controller is started, sends the handshake to every
     * installed package that has a `MainBroadcastReceiver` and waits up to 5 s for an answer; the
     * first plugin that answers binds the controller.
     */
    fun discoverPlugins() {
        // The loop ends once bind moves the state away from StartedState; otherwise each pass
        // rescans and handshakes again after its 5 s wait.
        while (state is ControllerState.StartedState) {
            val context = AppAccess.appContext
            // The receiver keeps only the latest delivered answer, so a newer broadcast replaces
            // one that has not been read yet.
            val answer = Ref.ObjectRef<Intent?>()
            val receiver = IntentCaptureReceiver(answer)
            val filter = IntentFilter(AppConstants.sabreHandshakeResponseAction)
            // The answer comes from the plugin, another app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
            // Holds the packages handshaked on this pass only; answers are checked against this
            // set.
            val handshaked = mutableSetOf<String>()
            try {
                for (app in InstalledAppList.loadInstalledApps()) {
                    val component = ComponentName(app.packageName, "${app.packageName}.MainBroadcastReceiver")
                    val found = try {
                        // getReceiverInfo throws NameNotFoundException when the package declares
                        // no such receiver, which is how packages without that receiver are
                        // skipped.
                        context.packageManager.getReceiverInfo(component, 0)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                    if (found) {
                        sendHandshake(app.packageName)
                        handshaked.add(app.packageName)
                    }
                }
                // 50 polls of 100 ms each give the 5 s answer window per pass.
                repeat(50) {
                    answer.element?.let {
                        // Only a package that was sent the handshake may be bound.
                        val claimed = runCatching {
                            JsonCodec.instance().decodeFromString(
                                SabreDiscoveryResponse.serializer(), it.getStringExtra("data")!!
                            ).package_name
                        }.getOrNull()
                        // A decoded name outside the set is discarded and polling goes on; an
                        // answer with missing or undecodable data still reaches bind, which sets
                        // FailedState and ends the loop.
                        if (claimed == null || claimed in handshaked) return bind(it)
                        answer.element = null
                    }
                    Thread.sleep(100)
                }
            } finally {
                // Runs on every exit, including the return through bind, so each pass unregisters
                // its receiver before the next pass registers a new one.
                context.unregisterReceiver(receiver)
            }
        }
    }

    /** Binds the controller to the plugin that sent [answer]; an answer that doesn't decode fails the discovery. */
    private fun bind(answer: Intent) = withLock {
        // Decodes the data again instead of reusing the name from discoverPlugins; runCatching
        // also catches a missing data extra.
        val plugin = runCatching {
            JsonCodec.instance().decodeFromString(SabreDiscoveryResponse.serializer(), answer.getStringExtra("data")!!)
        }.getOrNull()
        state = plugin?.run {
            // The last BoundState field, token, is filled from alternative_startup_activity.
            ControllerState.BoundState(name, package_name, request_action, report_action, confirm_action, discard_action,
                shutdown_action, alternative_startup_activity)
        } ?: ControllerState.FailedState
        // Submitted for both outcomes, after the new state is already set.
        SabreStatusChangeEvent().submit()
    }

    fun sendHandshake(pluginPackage: String) {
        val target = ComponentName(pluginPackage, "$pluginPackage.MainBroadcastReceiver")
        // The request names the action the plugin must broadcast back, which is the action the
        // filter in discoverPlugins listens for.
        sendBroadcastIntent(
            context = AppAccess.appContext,
            target = target,
            action = "$pluginPackage.HANDSHAKE",
            data = JsonCodec.instance().encodeToString(
                SabreDiscoveryRequest.serializer(),
                SabreDiscoveryRequest(AppConstants.sabreHandshakeResponseAction)
            )
        )
    }

    private fun start() = withLock {
        // Set before the thread starts; the discovery loop runs only while this state holds.
        state = ControllerState.StartedState

        SabreStatusChangeEvent().submit()

        // A new daemon thread is created on each start, and it never keeps the process alive.
        Thread(ViewRefreshTask(this, 5)).apply { isDaemon = true }.start()
    }

    companion object {
        /**
         * Renames the getter for JVM callers; otherwise it would clash with the getInstance()
         * function below.
         */
        @get:JvmName("lazyInstance")
        val instance by lazy { SabreDiscoveryController() }

        private val mainLock = LockRegistry(this, "main")

        fun getInstance() = instance

        /**
         * Targets one explicit component and sends the action both as the Intent action and as the
         * "action" extra; FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach packages in the
         * stopped state.
         */
        private fun sendBroadcastIntent(context: Context, target: ComponentName, action: String, data: String) =
            context.sendBroadcast(
                Intent().setAction(action)
                    .putExtra("action", action)
                    .putExtra("data", data)
                    .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setComponent(target)
            )
    }

    sealed class ControllerState {
        object StoppedState : ControllerState()

        object StartedState : ControllerState()

        object StoppingState : ControllerState()

        object FailedState : ControllerState()

        /**
         * Only packageName is read in this class, by sendCommand; every field is filled from the
         * plugin's handshake answer.
         */
        class BoundState(
            val pluginName: String,
            val packageName: String,
            val requestAction: String,
            val reportAction: String,
            val confirmAction: String,
            val discardAction: String,
            val shutdownAction: String,
            val token: String?,
        ) : ControllerState()
    }
}
