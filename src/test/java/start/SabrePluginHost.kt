package start

import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import example.sabreplugin.MainBroadcastReceiver
import org.robolectric.Shadows.shadowOf

/**
 * Installs the stand-in SABRE plug-in (stubs/plugin) as Android holds another app: its package, with its
 * receiver declared, for a user app's uid (above 10000). Its receiver then hears the broadcasts sent to its
 * component: Robolectric hands a broadcast addressed to a component to the registered receiver of that class.
 */
fun installSabrePlugin(context: Context) {
    val receiver = MainBroadcastReceiver()
    val packageName = receiver.javaClass.packageName
    shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            uid = 10_100
        }
        receivers = arrayOf(ActivityInfo().apply {
            name = receiver.javaClass.name
            exported = true
        })
    })
    context.registerReceiver(receiver, IntentFilter(), Context.RECEIVER_EXPORTED)
}
