/*
 * Wraps a raw settings byte array for the ds1Internal group and exposes the volume definition that
 * Ds1Connection uses to index the volume byte.
 */
package app.ds1

import app.map.lifecycle.RemotePreferences
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class Ds1Status : RemotePreferences {

	constructor(rawData: ByteArray) : super(rawData)

	override val definition: ISettingsGroupDefinition
		get() = AppSettings.rd.ds1Internal

	val volumeSetting: IQuamemexInternalValue<*, *>
		get() = AppSettings.rd.ds1Internal.volume

	class Ds1StatusFactory : RemotePreferencesFactory() {
		override val definition: ISettingsGroupDefinition
			get() = AppSettings.rd.ds1Internal

		override fun parse(rawData: ByteArray): RemotePreferences? {
			// Requires maxStorageIdx + 1 bytes so the highest index can be read; with
			// maxStorageIdx 10, an 11-byte array is the shortest one accepted.
			return if (rawData.size < maxStorageIdx.value + 1) {
				null
			} else {
				Ds1Status(rawData)
			}

		}
		companion object { val instance = Ds1StatusFactory() }
	}
}
