package viewmodel

import androidx.lifecycle.MutableLiveData
import app.alerts.handlers.AlertsRepository
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.support.alerts.Alert
import runtime.BasePresenter

/**
 * The current alert list for views to observe: [AlertsRepository.alerts] again on every
 * [AlertsListChangeEvent] while the runtime is started.
 */
class AlertsHolder : BasePresenter() {
    val alerts = MutableLiveData<List<Alert>>(AlertsRepository.alerts)

    override fun getSlots() = listOf(ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.MEDIUM))

    override fun handle(event: Event) {
        when (event) {
            is AlertsListChangeEvent -> alerts.postValue(AlertsRepository.alerts)
            else -> logUnprocessed(event)
        }
    }
}
