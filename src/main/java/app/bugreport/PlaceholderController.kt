package app.bugreport

import viewmodel.LifecycleAware

class PlaceholderController() : LifecycleAware {
    /**
     * Nothing in this class reads level; start and stop do no work.
     */
    var level = 4

    override fun onStart() {

    }

    override fun onStop() {

    }


}
