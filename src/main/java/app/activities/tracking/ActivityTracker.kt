/*
 * Keeps a weak collection of the app's activities by registering lifecycle callbacks on the
 * application. Each created activity is added, and each destroyed one is removed under lock, after
 * which all threads waiting on activityRemoved are woken. Threads that wait on that condition must
 * hold lock, since the condition was made from it.
 */
package app.activities.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.weakref.WeakCollection
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ActivityTracker(application: Application) {
    val activities = WeakCollection<Activity>()
    val lock = ReentrantLock()

    // Signalled each time a tracked activity is destroyed
    val activityRemoved = lock.newCondition()

    init {
        // Registration runs in the constructor, so only activities created after this tracker
        // exists are ever added.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Removal and signalAll happen inside the same lock, so a woken waiter that
                // rechecks activities already sees the removal.
                lock.withLock {
                    activities.remove(activity)
                    activityRemoved.signalAll()
                }
            }
        })
    }
}
