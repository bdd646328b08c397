/*
 * Turns a settings definition into an "index=value" string when its local device value differs
 * from the remote storage's raw entry, and null otherwise.
 */
package app.support

import app.map.lifecycle.RemotePreferences
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.settings.definitions.rd.IQuamemexInternalValue

class ChangedStorageValueLambda(acc: SettingsStore, private val storage: RemotePreferences): (ISettingsValueDefinition<*, *>) -> String? {
   private val acc: SettingsAccessor = acc

   override fun invoke(sv: ISettingsValueDefinition<*, *>): String? {
      // Gives null for definitions that are not internal values, for a null local value, or for an
      // unchanged value. For example, index 4 with local 7 and stored 5 gives "4=7".
      return if (sv !is IQuamemexInternalValue<*, *>) null
         else sv.getLocalDeviceValue(acc).let {
            if (it == null || it == storage.rawData[sv.deviceStorageIdx].toInt())
               null
            else
               "${sv.deviceStorageIdx}=$it"
         }
   }
}
