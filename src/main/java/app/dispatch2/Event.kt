/*
 * Runs one of six actions on a target object, chosen by kind, and casts target to the type that
 * kind expects, so a mismatched pair throws ClassCastException when run executes. Kind 0 works
 * only on API 33 and later, and only while the appcompat locales holder component is not enabled.
 * It reads the app locales, writes the stored locales to the locale service if that list is empty,
 * then enables the component so later runs skip this work. Kind 1 upgrades the persisted token
 * under two locks, then stores it and queues a sync task. The other kinds refresh a map or view
 * object.
 */
package app.dispatch2

import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.RemoteException
import app.alerts.AlertContext
import app.locale.AppLocaleList
import app.locale.LocaleCompatHelper
import app.locale.LocaleListWrapper
import app.map.alerts.MapMarginsOverlay
import app.map.layers.HeatmapLayer
import app.map.remote.MapRemoteException
import app.sync.RequestSyncer
import app.sync.RequestSyncerTask
import app.token.PersistedToken
import app.util.SafeLock
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.SVV1StoredConnection
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcProfileButtonView
import com.privobex.app.ui.v1_activity.connection.V1ConnectionDeviceNameView

/**
 * Any kind outside 0–4 falls to the else branch, which expects target to be a
 * V1ConnectionDeviceNameView.
 */
class Event(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val context = target as Context
                if (Build.VERSION.SDK_INT >= 33) {
                    val componentName = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // 1 is PackageManager.COMPONENT_ENABLED_STATE_ENABLED, so the default and
                    // disabled states both lead into the locale work.
                    if (context.packageManager.getComponentEnabledSetting(componentName) != 1) {
                        var localeList: AppLocaleList
                        if (LocaleCompatHelper.isSupported()) {
                            localeList = AppLocaleList.EMPTY
                            // only the first receiver that still has a context is asked
                            val it = EventReceiver.receivers.iterator()
                            while (it.hasNext()) {
                                // Entries whose get() returns null, and receivers with no context,
                                // are skipped without ending the loop.
                                val receiver = it.next().get() ?: continue
                                val receiverContext = receiver.context() ?: continue
                                val systemService = receiverContext.getSystemService("locale")
                                if (systemService != null) {
                                    val systemLocales = EventReceiver.LocaleApi.getLocales(systemService)
                                    localeList = AppLocaleList(LocaleListWrapper(systemLocales))
                                }
                                // The loop breaks even when getSystemService returns null, and
                                // localeList then stays EMPTY, which triggers the stored-locale
                                // copy.
                                break
                            }
                        } else {
                            // A null defaultLocales counts as empty here.
                            localeList = EventReceiver.defaultLocales ?: AppLocaleList.EMPTY
                        }
                        // copies the stored locales to the system locale service when it has none
                        if (localeList.locales.isEmpty()) {
                            val storedLocales = AlertContext.readStoredLocales(context)
                            val systemService2 = context.getSystemService("locale")
                            if (systemService2 != null) {
                                EventReceiver.LocaleApi.setLocales(systemService2, EventReceiver.LocaleTags.parse(storedLocales))
                            }
                        }
                        // The flags value 1 is PackageManager.DONT_KILL_APP, so enabling the
                        // component does not restart the app.
                        context.packageManager.setComponentEnabledSetting(componentName, 1, 1)
                    }
                }
                // ready is set on every path through this branch, including API levels below 33
                // and an already enabled component.
                EventReceiver.ready = true
            }
            1 -> {
                val requestSyncer = target as RequestSyncer
                val persistedToken = synchronized(RequestSyncer.lock) {
                    val app = requestSyncer.app
                    // checkValid runs before the SafeLock is acquired, so if it throws there is
                    // nothing to release.
                    app.checkValid()
                    val processLock = SafeLock.acquire(app.context)
                    try {
                        // The load, status check and save all happen inside the RequestSyncer
                        // lock, so two runs in this process cannot both see status 1 or 2 and
                        // generate two ids.
                        var token = requestSyncer.tokenStore.load()
                        val status = token.status
                        // status 1 or 2 gets a fresh id and status 3
                        if (status == 2 || status == 1) {
                            val id = requestSyncer.generateId(token)
                            val tokenStore = requestSyncer.tokenStore
                            val builder = PersistedToken.Builder(token)
                            builder.id = id
                            builder.setStatus(3)
                            token = builder.build()
                            tokenStore.save(token)
                        }
                        // The block yields the upgraded token, or the token as loaded when its
                        // status is any other value.
                        token
                    } finally {
                        // acquire may return null, and then there is nothing to release.
                        processLock?.release()
                    }
                }
                // Storing the token and queuing the task both happen after both locks are
                // released.
                requestSyncer.storeToken(persistedToken)
                requestSyncer.executor.execute(RequestSyncerTask(requestSyncer))
            }
            2 -> {
                val mapMarginsOverlay = target as MapMarginsOverlay
                mapMarginsOverlay.updateMargins()
            }
            3 -> (target as FluidBcProfileButtonView).refreshLocked()
            4 -> {
                val heatmapLayer = target as HeatmapLayer
                val overlay = heatmapLayer.overlay
                // A null overlay means there is nothing to invalidate.
                if (overlay != null) {
                    try {
                        overlay.delegate.invalidate()
                    } catch (e: RemoteException) {
                        // The RemoteException from the delegate is rethrown wrapped as
                        // MapRemoteException.
                        throw MapRemoteException(e)
                    }
                }
            }
            else -> {
                val v1ConnectionDeviceNameView = target as V1ConnectionDeviceNameView
                // A null stored value shows placeholder text instead of a device name.
                val value = AppSettings.rd.v1StoredConnection.value as SVV1StoredConnection.Value?
                v1ConnectionDeviceNameView.text = if (value == null) "No V1 device saved" else "Saved device: " + value.name
            }
        }
    }
}
