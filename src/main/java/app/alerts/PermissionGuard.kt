/*
 * Tracks runtime permission requests under a single guarded lock. requestPermission approves at
 * once if already granted; otherwise it stores a PendingRequest under a fresh code and posts
 * either a rationale dialog or a direct request to the UI thread. onRequestPermissionsResult later
 * removes the entry with the matching code, runs its approve or reject callback, then submits
 * events for granted permissions. The pendingRequests map and the code counter are touched only
 * inside withLock.
 */
package app.alerts

import android.app.Activity
import android.content.pm.PackageManager
import android.os.SystemClock
import app.accessibility.AppAccess
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils.logWarning
import com.privobex.app.events.types.resources.PermissionGrantedEvent
import androidx.core.content.ContextCompat

object PermissionGuard {
    private val lock = LockRegistry.LockEntry(LockRegistry(this, "main"))

    class PendingRequest(
        val onApprove: () -> Unit,
        val onReject: (Boolean) -> Unit,
    ) {
        // Set just before a direct request is posted, so a denial can be timed against it.
        var startTime = 0L
        // Codes come from the shared counter under the lock, so each request gets its own: 700,
        // then 701. This runs inside requestPermission's withLock; the identity check skips order
        // checking and synchronized re-enters.
        val code: Int = withLock { requestCode++ }
    }

    @Volatile
    private var requestCode = 700
    private val pendingRequests = mutableMapOf<Int, PendingRequest>()

    // Runs block while holding the guard's lock, checking lock order and reporting long holds.
    private inline fun <T> withLock(block: () -> T): T {
        // Per-thread list of held locks, innermost last; it must already exist or the !! throws.
        val heldLocks = LockRegistry.heldLocks.get()!!
        val innermost = heldLocks.lastOrNull()
        if (innermost != null && lock !== innermost) {
            LockLogger.checkOrder(innermost.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            // The finally pops the entry even when block throws or returns early, keeping the list
            // balanced.
            return synchronized(lock) { block() }
        } finally {
            // Timing starts before acquisition, so waiting counts too: 450 ms gives 0.45 and is
            // reported.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), seconds))
            }
        }
    }

    fun isGranted(permissionType: String): Boolean {
        return ContextCompat.checkSelfPermission(AppAccess.appContext, permissionType) == PackageManager.PERMISSION_GRANTED
    }

    fun requirePermissions(vararg permissionTypes: String) {
        for (permissionType in permissionTypes) {
            if (!isGranted(permissionType)) {
                // Stops at the first missing permission; an empty argument list passes.
                throw IllegalStateException("Missing a required permission")
            }
        }
    }

    fun requestPermission(
        context: Activity,
        permissionType: String,
        message: String?,
        onApprove: () -> Unit,
        onReject: (Boolean) -> Unit,
    ) {
        withLock {
            // Checks against the given activity rather than the application context used by
            // isGranted.
            if (ContextCompat.checkSelfPermission(context, permissionType) == PackageManager.PERMISSION_GRANTED) {
                onApprove()
                // Leaves requestPermission entirely; nothing is stored, and onApprove runs while
                // the lock is held.
                return
            }

            val request = PendingRequest(onApprove, onReject)
            pendingRequests[request.code] = request

            val permissionArray = arrayOf(permissionType)
            if (message != null) {
                context.runOnUiThread(PermissionRationaleDialog(context, message, request, permissionArray))
            } else {
                request.startTime = SystemClock.elapsedRealtime()
                context.runOnUiThread(PermissionRequestRunnable(context, request, permissionArray))
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        withLock {
            // Returning here leaves any pending entry in the map.
            if (grantResults.isEmpty()) return

            // Unknown or already handled codes are ignored.
            val request = pendingRequests.remove(requestCode) ?: return
            // Only the first result picks the callback; any other value calls neither.
            when (grantResults[0]) {
                PackageManager.PERMISSION_DENIED -> {
                    // A denial within 300 ms of the request means no dialog was shown.
                    val isFirstDenial = SystemClock.elapsedRealtime() - request.startTime < 300L
                    request.onReject(isFirstDenial)
                }
                PackageManager.PERMISSION_GRANTED -> {
                    request.onApprove()
                }
            }

            // Events go out for every granted permission, after the callback has run.
            for ((index, permission) in permissions.withIndex()) {
                if (grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
                    PermissionGrantedEvent(permission).submit()
                }
            }
        }
    }
}
