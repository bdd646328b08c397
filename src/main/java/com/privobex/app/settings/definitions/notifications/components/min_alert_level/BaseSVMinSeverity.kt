/*
 * Shared severity threshold for a notification method, read through an IntRangeMapper built with
 * 1, 5, 1. Its default comes from the subclass constructor, and it is visible only while the
 * parent's enable switch is on.
 */
package com.privobex.app.settings.definitions.notifications.components.min_alert_level

import com.privobex.app.settings.definitions.common.BaseSGNotificationMethod
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import app.settings.callbacks.IntRangeMapper
import app.settings.SettingsAccessor
import app.settings.SettingsStore

abstract class BaseSVMinSeverity(parent: BaseSGNotificationMethod<*>, override val defaultValue: Int)
        : BaseSVSeekBarWithHelper<Int, BaseSGNotificationMethod<*>>(parent) {
    override val helper = IntRangeMapper(1, 5, 1)

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return parent.enable.getValue(acc)
    }

    override val name: String
        get() = "min_severity"

    override fun getTitle(acc: SettingsAccessor): String {
        return "Minimum alert severity"
    }

    /**
     * Copies the first legacy key into the current key. If castPrefValue yields null, the default
     * is written instead. legacyKeys must not be empty, since first() throws on an empty
     * collection.
     */
    override fun migrate(ev: SettingsStore) {
        var value = castPrefValue(ev[legacyKeys.first()])
        if (value == null)
            value = defaultPrefValue
        ev.put(value, key)
    }
}
