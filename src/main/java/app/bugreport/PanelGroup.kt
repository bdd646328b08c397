/*
 * Builds a status panel from the runtime and a default panel, and exposes both, in that order, as
 * a sequence of ScreenLifecycle; onStart and onStop do nothing.
 */
package app.bugreport

import app.map.viewmodel.LiveStateHolder
import app.map.viewmodel.ScreenLifecycle
import app.map.viewmodel.ScreenStateController
import viewmodel.AppRuntime
import runtime.LifecycleAware

/**
 * Объединение панелей: панель состояния и панель по умолчанию.
 */
class PanelGroup(
    vm: AppRuntime
) : LifecycleAware {
    val statusPanel = ScreenStateController(vm)
    val defaultPanel = LiveStateHolder()

    val panels = sequenceOf<ScreenLifecycle>(
        statusPanel,
        defaultPanel
    )

    override fun onStart() {}
    override fun onStop() {}
}
