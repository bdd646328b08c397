package app.settings

import java.lang.ref.WeakReference

class ListenerChangePredicate(private val listener: SettingsStore.ChangeListener) :
    (WeakReference<SettingsStore.ChangeListener?>) -> Boolean {
    override fun invoke(wr: WeakReference<SettingsStore.ChangeListener?>): Boolean {
        val listener: SettingsStore.ChangeListener? = (wr.get())
        // Keeps live entries that do not equal the given listener.
        return listener != null && listener != this.listener
    }
}
