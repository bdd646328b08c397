package scope

import app.lifecycle.scope.CoroutineThreadScope
import kotlinx.coroutines.CoroutineScope

/**
 * An activity that runs its coroutines on its own [CoroutineThreadScope] thread.
 */
interface ScopeOwner {
    /**
     * The thread the activity's coroutines run on; the activity stops it when destroyed.
     */
    val lifecycleManager: CoroutineThreadScope

    /**
     * The scope of [lifecycleManager]'s thread.
     */
    val managerHandle: CoroutineScope
}
