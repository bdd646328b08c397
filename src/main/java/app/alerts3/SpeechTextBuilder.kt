/*
 * Builds the spoken alert text: band, then direction, then the optional frequency and the names of
 * rules flagged for announcement, joined by TextJoiner.
 */
package app.alerts3

import app.speech.TextJoiner

class SpeechTextBuilder(private val alert: LockoutAlert) : () -> String {
	override fun invoke(): String
	{
		val bandText = when (alert.band) {
			LockoutAlert.Band.KA	-> "K.A. band"
			LockoutAlert.Band.K		-> "K band"
			LockoutAlert.Band.X		-> "X band"
			LockoutAlert.Band.LASER	-> "Laser"
			LockoutAlert.Band.MRCD	-> "M.R.C.D."
			LockoutAlert.Band.MRCT	-> "M.R.C.T."
			LockoutAlert.Band.GATSO	-> "Gatso"
		}

		// An UNKNOWN direction yields no text (null).
		val strengthText = when (alert.direction) {
			LockoutAlert.Direction.FRONT	-> "ahead"
			LockoutAlert.Direction.SIDE		-> "on side"
			LockoutAlert.Direction.REAR	-> "behind"
			LockoutAlert.Direction.UNKNOWN	-> null
		}

		// Three decimals, e.g. 24.15 becomes "24.150".
		val frequencyText = "%.3f".format(alert.frequency)

		// Names are joined with the default ", " separator, e.g. "A, B"; the result is empty when
		// no rule announces its name.
		val factsText = alert.frequencyRules
			.filter { it.announceRuleName.getValue(alert.acc) }
			.joinToString(transform = RuleNameMapper(alert))

		return with(TextJoiner(alert.context)) {
			appendTrimmed(bandText, true)
			appendTrimmed(strengthText, true)
			// The frequency is spoken only for non-laser bands with ttsFrequency on.
			appendTrimmed(frequencyText, (alert.band != LockoutAlert.Band.LASER && alert.ttsFrequency.value))
			appendTrimmed(",", factsText.isNotEmpty())
			appendTrimmed(factsText, factsText.isNotEmpty())
			join()
		}
	}
}
