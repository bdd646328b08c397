/*
 * Attaches a new ServiceStatusPanel through the runtime's view lock controller each time a show
 * request event arrives on the REALTIME queue, passing itself as the release handler.
 */
package app.bugreport

import android.content.Context
import com.privobex.app.events.types.ui.ShowServiceStatusPanelRequestEvent
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.bugreport.ViewLockController.ReleaseHandler
import viewmodel.AppRuntime
import runtime.BasePresenter
import status.ServiceStatusPanel

/**
 * Показывает [ServiceStatusPanel] по запросу.
 */
class ServiceStatusPresenter(
    private val vm: AppRuntime
) : BasePresenter(), ReleaseHandler {

    override fun getSlots() =
        listOf(
            ClassReceiverSlot(
                ShowServiceStatusPanelRequestEvent::class,
                QueueType.REALTIME
            )
        )

    override fun onEvent(event: Event) {
        when (event) {
            is ShowServiceStatusPanelRequestEvent ->
                vm.viewLockController.attachView({ context: Context -> ServiceStatusPanel(context, null) }, this)
            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    /**
     * Nothing is kept per panel, so releasing the view needs no cleanup here.
     */
    override fun release() {}
}
