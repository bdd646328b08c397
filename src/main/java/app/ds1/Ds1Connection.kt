/*
 * Drives one radar detector connection type on top of RadarDetectorManager and ties it to the
 * ds1Internal settings group, the Ds1Status settings parser and the Gt3Protocol alert record
 * factory. A single shared instance is created lazily through the companion. Status and info
 * requests depend on the connection state. With a FirmwareState whose version code is below 112,
 * they run a volume restore or mute through runWhenConnected instead of the base request.
 * lastVolume carries the muted level from muteVolume to restoreVolume, and each lifecycle hook
 * only submits a matching event.
 */
package app.ds1

import app.commands.ResultHandlers.InfoHandler
import app.commands.ResultHandlers.StatusHandler
import app.map.lifecycle.FsBackedRecord
import app.map.lifecycle.RadarDetectorManager
import app.map.lifecycle.RemotePreferences
import app.support.AppUtils
import com.privobex.app.events.types.radar.DS1AlertTableReceivedEvent
import com.privobex.app.events.types.radar.DS1ConnectionStatusChangeEvent
import com.privobex.app.events.types.radar.DS1SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.rd.BaseSVQuamemexStoredConnection
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue
import com.privobex.app.settings.definitions.rd.SVConnectionType
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class Ds1Connection : RadarDetectorManager<Gt3Protocol, Ds1Status>() {
	companion object {
		/**
		 * lazy uses its default synchronized mode, so concurrent first reads of instance still
		 * build only one Ds1Connection.
		 */
		val instanceLazy = lazy { Ds1Connection() }
		val instance: Ds1Connection
			get() = instanceLazy.value

		/**
		 * Entry for [ResumeLambda] and [ResumeContinuation]: a [ResumeContinuation] coming back with
		 * its sign bit set resumes with its stored result; any other continuation starts
		 * [restoreVolume] on [owner], returning COROUTINE_SUSPENDED if it suspends.
		 */
		internal fun restoreVolume(owner: Ds1Connection, continuation: Continuation<Any?>): Any? {
			if (continuation is ResumeContinuation && continuation.label and Int.MIN_VALUE != 0) {
				// The sign bit is cleared before returning, so a later call with this same
				// continuation takes the start path again instead of the resume path.
				continuation.label = continuation.label and Int.MAX_VALUE
				// getOrThrow rethrows a failure stored in result, so an error from the suspended
				// restore reaches the caller here rather than being dropped.
				continuation.result.getOrThrow()
				return Unit
			}
			return suspend { owner.restoreVolume() }.startCoroutineUninterceptedOrReturn(continuation)
		}
	}
	override val svUnit: IQuamemexInternalValue<*, *>
		get() = AppSettings.rd.ds1Internal.unit.unit

	override val settingsRoot: ISettingsGroupDefinition
		get() = AppSettings.rd.ds1Internal

	override val svConnectionName: BaseSVQuamemexStoredConnection
		get() = AppSettings.rd.ds1StoredConnection

	override val supportsSettings: Boolean get() = true

	/**
	 * A Ds1Protocol is built with an empty listener only to read its fixed handshake command.
	 */
	override val handshakeCommand: String get() = Ds1Protocol {}.handshakeCommand

	override fun getDeviceStorageIdx2(): Int = 109

	override fun getSettingsSerializer(): RemotePreferences.RemotePreferencesFactory {
		return Ds1Status.Ds1StatusFactory.instance;
	}

	override fun getConnectionType2(): SVConnectionType.Value {
		return SVConnectionType.Value.DS1;
	}

	override fun createAlertParser(): FsBackedRecord.RecordFactory {
		return Gt3Protocol.Gt3Factory.instance;
	}

	// Remembers the device volume and sets it to 0
	private suspend fun muteVolume() {
		val ds = remoteSettings
		if (ds == null)
			return;
		// A device that is already silent is left alone, so a second mute never overwrites
		// lastVolume with 0.
		if (ds.rawData[ds.volumeSetting.deviceStorageIdx].toInt() == 0)
			return;
        lastVolume = ds.rawData[ds.volumeSetting.deviceStorageIdx].toInt();
		// For example, a stored byte of 5 sets lastVolume to 5 and sends "BTreqSETC:<index>=0".
		// Cancellation is rethrown so the calling coroutine still stops. Any other failure is
		// logged and swallowed, and lastVolume stays set.
		try {
			sendCommandText("BTreqSETC:" + AppSettings.rd.ds1Internal.volume.deviceStorageIdx + "=0")
		} catch (e: CancellationException) {
			throw e
		} catch (e: Throwable) {
			AppUtils.logErrorWithCause(this, "Exception suppressed", e)
		}
	}

	// Restores the configured volume, or the remembered one if none is configured
	private suspend fun restoreVolume() {
		val ds = remoteSettings
		if (ds == null)
			return;
		// A device volume already above zero is not touched.
		if (ds.rawData[ds.volumeSetting.deviceStorageIdx].toInt() >0) {
			return;
		}
		// A configured volume wins, and with none configured the level saved by muteVolume is
		// used; with no configured value and lastVolume 5, "=5" is sent. If this yields 0, as
		// before any mute has happened, nothing is sent.
		var intValue = AppSettings.rd.ds1Internal.volume.value
        if(intValue == null)
            intValue = lastVolume;
		if (intValue == 0) {
			return;
		}

		try {
			sendCommandText("BTreqSETC:" + AppSettings.rd.ds1Internal.volume.deviceStorageIdx + "=" + intValue)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Throwable) {
			AppUtils.logErrorWithCause(this, "Exception suppressed", e)
		}
	}

	/**
	 * Starts at 0 and is written only by muteVolume, with the last non-zero device volume it read.
	 */
	var lastVolume = 0

	override fun onSettingsApplied() {
		DS1AlertTableReceivedEvent().submit()
	}

    override fun onStateChanged() {
        DS1ConnectionStatusChangeEvent().submit()
    }

	override fun onDeviceReady() {
		DS1SettingsChangeEvent().submit()
	}

	override fun requestStatus(resultHandler: StatusHandler) {
        // Any state other than FirmwareState returns without using resultHandler at all.
        when (val current = state) {
            is ConnectionState.FirmwareState -> {
                // A version code of 111 runs restoreVolume under runWhenConnected, while 112 and
                // above go to the base status request.
                if ((current.firmwareVersionCode <112))
				{
					val cmd: suspend () -> Unit = {
						restoreVolume();
					}
					runWhenConnected(resultHandler, cmd);
				}
				else {
					super.requestStatus(resultHandler);
				}
            }
            else -> return
        }
	}

	override fun requestInfo(resultHandler: InfoHandler) {
        when (val current = this.state) {
            is ConnectionState.FirmwareState -> {
				// Uses the same version split as requestStatus, but the lower branch mutes the
				// device through muteVolume instead of requesting info.
				if ((current.firmwareVersionCode <112))
				{
					val cmd: suspend () -> Unit = {
						muteVolume();
					}
					runWhenConnected(resultHandler, cmd);
				}
				else {
					super.requestInfo(resultHandler);
				}
            }
            else -> return
        }
	}



}
