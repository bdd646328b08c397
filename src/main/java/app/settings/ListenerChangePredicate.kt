/*
 * Weak-reference filter that keeps only subscriptions still alive and not equal to the given
 * listener, so filtering with it drops both cleared references and that listener.
 */
package app.settings

import java.lang.ref.WeakReference

class ListenerChangePredicate(private val listener: SettingsStore.Subscription) :
    (WeakReference<SettingsStore.Subscription?>) -> Boolean {
    override fun invoke(wr: WeakReference<SettingsStore.Subscription?>): Boolean {
        val listener: SettingsStore.Subscription? = (wr.get())
        return listener != null && listener != this.listener
    }
}
