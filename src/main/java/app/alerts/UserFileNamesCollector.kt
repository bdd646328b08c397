package app.alerts

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import java.util.ArrayList

// Higher-order function [(ISettingsValueDefinition<*, *>) -> List<String>] collecting the user file names of a setting for all given accessors
class UserFileNamesCollector(
	val settingKeys: List<SettingsAccessor>
) : (ISettingsValueDefinition<*, *>) -> List<String> {
	/**
	 * Concatenates names in accessor order, keeping duplicates; no accessors give an empty list.
	 */
	override fun invoke(settings: ISettingsValueDefinition<*, *>): List<String> {
		val ret = ArrayList<String>();
		settingKeys.forEach {
			ret.addAll(settings.getUserFilesNames(it))
		}
		return ret;
	}
}
