/*
 * Holds an expand/collapse state for observers. Each worker service status change event posts a
 * step onto the runtime's handler that advances the state, so event-driven changes happen on that
 * handler and not on the event queue thread.
 */
package app.bugreport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.BaseSubscriber
import app.dedup.QueueType
import viewmodel.AppRuntime
import runtime.BasePresenter

class ExpandStateController(private val vm: AppRuntime) : BasePresenter() {

    enum class ExpandState {
        COLLAPSED,
        EXPANDING,
        EXPANDED,
        COLLAPSING,
    }

    val state: MutableLiveData<ExpandState> = MutableLiveData<ExpandState>(ExpandState.COLLAPSED)

    val publicState: LiveData<ExpandState> = state

    override fun getSlots() = listOf(
        ClassReceiverSlot(
            WorkerServiceStatusChangeEvent::class,
            QueueType.MEDIUM
        ),
    )

    override fun handle(event: Event) {
        when (event) {
            is WorkerServiceStatusChangeEvent -> vm.handler.post(this::updateExpansion)
            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    /**
     * EXPANDING settles to EXPANDED and EXPANDED stays as it is; COLLAPSED, COLLAPSING or a null
     * value all become COLLAPSED.
     */
    fun updateExpansion() {
        state.value = when (publicState.value) {
            ExpandState.EXPANDING -> ExpandState.EXPANDED
            ExpandState.EXPANDED -> ExpandState.EXPANDED
            else -> ExpandState.COLLAPSED
        }
    }

}
