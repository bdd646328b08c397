/*
 * Defines a tone choice stored as the chosen option's key string and shown as a list. Keys resolve
 * through a lazily built map over options, and an unknown or missing key falls back to the default
 * tone. PreviewPattern gives the timing for previewing a tone as a list of interval lengths.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.binding.ListSettingBinder
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.resources.ToneOption

abstract class BaseSVTone<TParent: ISettingsGroupDefinition>(
		parent: TParent,
		override val defaultValue: ToneOption
): BaseSVString<ToneOption, TParent>(parent) {

	// All object subclasses of the sealed ToneOption
	open val options: List<ToneOption> = ToneOption::class.sealedSubclasses.mapNotNull { it.objectInstance }

	/**
	 * The map is built on first use, so an override of options is read after construction. If two
	 * options share a key, associateBy keeps the last one.
	 */
	val optionsByKey: Map<String, ToneOption> by lazy { options.associateBy { it.key } }

	abstract fun getPreviewPattern(acc: SettingsAccessor): PreviewPattern

	override fun getWidget(acc: SettingsAccessor): SettingWidget? =
		ListSettingBinder(this)

	override fun valueToPrefValue(value: ToneOption): String =
			value.key

	override fun prefValueToValue(value: String?): ToneOption =
			optionsByKey[value] ?: defaultValue

	override fun getValueDescription(acc: SettingsAccessor, value: ToneOption): String =
			value.title

	sealed class PreviewPattern {

		object BEEPER : PreviewPattern() {
			/**
			 * A speeding-up sequence: one 1.6, two 0.8, three 0.4, five 0.2 and ten 0.1, 21
			 * intervals in all.
			 */
			override val intervals = buildList {
				add(1.6)
				repeat(2) { add(0.8) }
				repeat(3) { add(0.4) }
				repeat(5) { add(0.2) }
				repeat(10) { add(0.1) }
			}
		}

		class BOGEY(val repetitions: Int, val intervalSec: Double) : PreviewPattern() {
			override val intervals = buildList {
				// Gives repetitions copies of intervalSec. Zero or negative repetitions give an
				// empty list.
				repeat(repetitions) { add(intervalSec) }
			}
		}

		abstract val intervals: List<Double>
	}

}
