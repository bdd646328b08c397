package app.device

import app.locks.LockRegistry

/**
 * State shared by the radar detector connections.
 */
object DeviceSession {
    object Locks {
        /** Registry of the locks the detector connections take. */
        val root = LockRegistry(this, "root")
    }
}
