package flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.d0_2

/**
 * Holds the emit context's state and one shared lambda, so each emitted value needs no new closure
 * or state lookup.
 */
class ContextPreservingCollector<T>(collector: FlowCollector<T>, val context: CoroutineContext) :
    FlowCollector<T> {
        
    // Thread context state of the emit context, computed once
    private val contextState = d0_2.b(context)
    
    // Emit lambda created once and reused for every value
    private val emitter: (suspend (T) -> Unit) = { value -> collector.emit(value) }

    override suspend fun emit(value: T) {
        return Event.emitWithContext(context, value, contextState, emitter)
    }
}
