/*
 * Shows a table that compares each radar-detector setting as stored in the app with the value
 * decoded from the device's latest raw settings frame. An inner subscriber listens for
 * device-settings change events and for changes to every setting in the internal settings group,
 * and both post the same full refresh to the activity's UI thread. The refresh decodes single bits
 * from the frame's first two bytes and writes Yes/No or enum labels through setTextIfChanged,
 * which caches the last text for each view id. Subscription runs from attach to detach, and only
 * when the view is hosted by V1ControlActivity.
 */
package com.privobex.app.ui.v1_activity.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ble.MuteState
import app.ble.RegionCode
import app.ble.V1ConnectionManager
import com.privobex.app.R
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.radar.V1SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.v1_internal.SGV1Internal
import com.privobex.app.ui.v1_activity.V1ControlActivity
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import kotlin.jvm.JvmOverloads
import app.settings.SettingsStore

class V1SettingsTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TableLayout(context, attrs) {

    init {
        // Passing this as root attaches the layout's children directly to this TableLayout, so
        // findViewById on this view finds every label id used below.
        inflate(context, R.layout.view_v1_settings_table, this)
    }

    /**
     * The cast runs on each access and throws if the context is not a V1ControlActivity, so
     * onAttachedToWindow checks the type before any call that reaches this getter.
     */
    private val activity get() = context as V1ControlActivity
    private val v1mgr get() = V1ConnectionManager.getInstance()

    companion object {
        // Read through a getter, so each refresh sees the group currently held by AppSettings.
        val v1InternalSettings: SGV1Internal get() = AppSettings.rd.v1Internal
    }

    /**
     * Maps a view id to the last text written to it. A missing id reads as null, so the first
     * write for any id always goes through. Only setTextIfChanged updates this map, so text set on
     * these views by other code is not reflected here.
     */
    val textCache = LinkedHashMap<Int, String>()

    private inner class SettingsEventReceiver : BaseSubscriber(this@V1SettingsTableView) {
        override fun getSlots(): List<ReceiverSlot> {
            // Creates one MEDIUM-queue slot for each setting found recursively in the group, so a
            // stored change to any of them triggers a refresh.
            val allSettings =
                v1InternalSettings
                    .getAllRecurively(SettingsStore.getInstance())
                    .map { SettingsReceiverSlot(it, QueueType.MEDIUM) }

            // Device settings events use the REALTIME queue, while local setting changes use
            // MEDIUM.
            return listOf(
                ClassReceiverSlot(V1SettingsChangeEvent::class, QueueType.REALTIME),
            ) + allSettings
        }

        override fun handle(event: Event) {
            // Both event types lead to the same full refresh, because the table shows local and
            // device values side by side; any other event is only logged.
            when (event) {
                is V1SettingsChangeEvent -> refreshOnUiThread()

                is SettingsChangeEvent -> refreshOnUiThread()

                else -> logUnprocessed(event)
            }
        }
    }

    val eventReceiver: BaseSubscriber = SettingsEventReceiver()

    /**
     * Skips the view lookup and the text assignment when the text matches the cache. If the id is
     * not in the inflated layout, the null-safe assignment does nothing, but the text is still
     * cached.
     */
    fun setTextIfChanged(viewId: Int, text: String) {
        if (text != textCache[viewId]) {
            val view = findViewById<AppCompatTextView>(viewId)
            view?.text = text

            textCache[viewId] = text
        }
    }

    /**
     * If there is no raw frame yet, nothing is written and the labels keep their previous text.
     * Both flags[0] and flags[1] are read, so the frame's bytes must hold at least two entries.
     */
    private fun refreshSettingsLabels(uiTable: V1SettingsTableView) {
        uiTable.v1mgr.getRawFrame()?.let { rawFrame ->
            // the device reports its settings as bit flags, some of them inverted
            val flags = rawFrame.bytes

            // x band
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsXBandEnabledLocal,
                    text =
                        v1InternalSettings.xBandEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // Bit 0 of byte 0 set means enabled. For example, flags[0] = 0x05 gives 0x05 and
                // 0x01 = 1, so the label is "Yes".
                setTextIfChanged(
                    viewId = R.id.textV1SettingsXBandEnabledDevice,
                    text =
                        (flags[0].toInt() and (1 shl 0)).let {
                            if (it > 0) "Yes" else "No"
                        },
                )
            }

            // ku band
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKuBandEnabledLocal,
                    text =
                        v1InternalSettings.kuBandEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // This bit is inverted: bit 7 clear means enabled. With flags[0] = 0x05, 0x05 and
                // 0x80 = 0 gives "Yes". A byte of 0x80 sign-extends to -128, but -128 and 128 =
                // 128 is still non-zero, so it shows "No".
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKuBandEnabledDevice,
                    text =
                        (flags[0].toInt() and (1 shl 7)).let {
                            if (it == 0) "Yes" else "No"
                        },
                )
            }

            // k band
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKBandEnabledLocal,
                    text =
                        v1InternalSettings.kBandEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // Bit 1 of byte 0 set means enabled.
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKBandEnabledDevice,
                    text =
                        (flags[0].toInt() and (1 shl 1)).let {
                            if (it > 0) "Yes" else "No"
                        },
                )
            }

            // ka band
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKaBandEnabledLocal,
                    text =
                        v1InternalSettings.kaBandEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // Bit 2 of byte 0 set means enabled.
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKaBandEnabledDevice,
                    text =
                        (flags[0].toInt() and (1 shl 2)).let {
                            if (it > 0) "Yes" else "No"
                        },
                )
            }

            // laser
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsLaserEnabledLocal,
                    text =
                        v1InternalSettings.laserEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // Bit 3 of byte 0 set means enabled.
                setTextIfChanged(
                    viewId = R.id.textV1SettingsLaserEnabledDevice,
                    text =
                        (flags[0].toInt() and (1 shl 3)).let {
                            if (it > 0) "Yes" else "No"
                        },
                )
            }

            // mute to
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsMuteToLocal,
                    text =
                        v1InternalSettings.muteTo.value.let {
                            // This when has no else branch, so it must cover every MuteState value
                            // for the code to compile.
                            when (it) {
                                MuteState.ZERO -> "Zero"
                                MuteState.MUTED_VOLUME -> "Mute vol"
                            }
                        },
                )

                setTextIfChanged(
                    viewId = R.id.textV1SettingsMuteToDevice,
                    text =
                        (flags[0].toInt() and (1 shl 4)).let {
                            // Bit 4 of byte 0 clear maps to ZERO and set maps to MUTED_VOLUME. For
                            // example, 0x10 and 0x10 = 16 gives "Mute vol". The label is then
                            // produced by the same mapping as the local value, so both columns
                            // read alike.
                            when (it) {
                                0 -> MuteState.ZERO
                                else -> MuteState.MUTED_VOLUME
                            }
                        }.let {
                            when (it) {
                                MuteState.ZERO -> "Zero"
                                MuteState.MUTED_VOLUME -> "Mute vol"
                            }
                        },
                )
            }

            // bogey lock loud after muting
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsBogeyLockLoudAfterMutingLocal,
                    text =
                        v1InternalSettings.bogeyLockLoudAfterMuting.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // Bit 5 of byte 0 set means enabled.
                setTextIfChanged(
                    viewId = R.id.textV1SettingsBogeyLockLoudAfterMutingDevice,
                    text =
                        (flags[0].toInt() and (1 shl 5)).let {
                            if (it > 0) "Yes" else "No"
                        },
                )
            }

            // mute rear in X and K
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsXKRearMuteLocal,
                    text =
                        v1InternalSettings.xKRearMute.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // This bit is inverted: bit 6 of byte 0 clear means rear muting is on. For
                // example, 0x40 gives "No".
                setTextIfChanged(
                    viewId = R.id.textV1SettingsXKRearMuteDevice,
                    text =
                        (flags[0].toInt() and (1 shl 6)).let {
                            if (it == 0) "Yes" else "No"
                        },
                )
            }

            // operation mode
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsOperationModeLocal,
                    text =
                        v1InternalSettings.operationMode.value.let {
                            when (it) {
                                RegionCode.USA -> "USA"
                                RegionCode.EURO -> "Euro"
                            }
                        },
                )

                // Byte 1, bit 0: set maps to USA and clear maps to EURO. For example, flags[1] =
                // 0x01 gives "USA".
                setTextIfChanged(
                    viewId = R.id.textV1SettingsOperationModeDevice,
                    text =
                        (flags[1].toInt() and (1 shl 0)).let {
                            when (it) {
                                0 -> RegionCode.EURO
                                else -> RegionCode.USA
                            }
                        }.let {
                            when (it) {
                                RegionCode.USA -> "USA"
                                RegionCode.EURO -> "Euro"
                            }
                        },
                )
            }

            // k verifier
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKVerifierEnabledLocal,
                    text =
                        v1InternalSettings.kVerifierEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // Bit 1 of byte 1 set means enabled.
                setTextIfChanged(
                    viewId = R.id.textV1SettingsKVerifierEnabledDevice,
                    text =
                        (flags[1].toInt() and (1 shl 1)).let {
                            if (it > 0) "Yes" else "No"
                        },
                )
            }

            // rear laser
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsRearLaserEnabledLocal,
                    text =
                        v1InternalSettings.rearLaserEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // Bit 2 of byte 1 set means enabled.
                setTextIfChanged(
                    viewId = R.id.textV1SettingsRearLaserEnabledDevice,
                    text =
                        (flags[1].toInt() and (1 shl 2)).let {
                            if (it > 0) "Yes" else "No"
                        },
                )
            }

            // custom frequencies
            run {
                setTextIfChanged(
                    viewId = R.id.textV1SettingsCustomFrequenciesEnabledLocal,
                    text =
                        v1InternalSettings.customFrequenciesEnabled.value.let {
                            if (it) "Yes" else "No"
                        },
                )

                // This bit is inverted: bit 3 of byte 1 clear means custom frequencies are
                // enabled. For example, flags[1] = 0x08 gives "No".
                setTextIfChanged(
                    viewId = R.id.textV1SettingsCustomFrequenciesEnabledDevice,
                    text =
                        (flags[1].toInt() and (1 shl 3)).let {
                            if (it == 0) "Yes" else "No"
                        },
                )
            }
        }
    }

    fun refreshOnUiThread() {
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise, so event handlers on any thread can call this. It goes through the activity
        // getter, so the context must be a V1ControlActivity.
        activity.runOnUiThread { refreshSettingsLabels(this) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Without this guard, the activity getter would throw; with it, no subscription or refresh
        // happens.
        if (context !is V1ControlActivity) {
            return
        }

        // Subscribing before the first refresh means a change that arrives in between still
        // triggers another refresh.
        eventReceiver.subscribe()
        refreshOnUiThread()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops refreshes once the view leaves the window, pairing with the subscribe call in
        // onAttachedToWindow.
        eventReceiver.unsubscribe()
    }
}
