package app.alerts3

import app.settings.SettingsStore

/**
 * The first frequency rule that overrides muting without GPS decides;
 * otherwise only low-threat alerts are muted.
 */
class MuteStateProvider(
    private val accountKey: SettingsStore,
    private val alert: LockoutAlert,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // mapNotNull makes a rule with a null override fall through to the next rule. The value is
        // recomputed on every call.
        return alert.frequencyRules.asSequence().mapNotNull {
            it.muteWithoutGpsOverride.getValue(accountKey)
        }.firstOrNull() ?: !alert.isHighThreat
    }
}
