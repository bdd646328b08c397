/*
 * Wraps five androidx preference types so that each row, once bound, gets a long-click listener
 * built from its own preference. The switch variant can also load its checked state from a
 * SettingsAccessor. Each class passes null attributes to its base, so all setup is done in code
 * after construction.
 */
package com.privobex.app.settings.helpers

import android.content.Context
import androidx.preference.PreferenceViewHolder
import app.settings.SettingsAccessor
import app.settings.callbacks.EditTextLongClickListener
import app.settings.callbacks.ListLongClickListener
import app.settings.callbacks.PreferenceLongClickListener
import app.settings.callbacks.SeekBarLongClickListener
import app.settings.callbacks.SwitchLongClickListener

class UpgradedPrefs {

    class SwitchPreference(context: Context) : androidx.preference.SwitchPreference(context, null) {
        /**
         * Defaults to a no-op, so calling it before anything is assigned does nothing.
         */
        var longClickAction: () -> Unit = {}

        /**
         * Inside holder.run, plain this is the view holder, so the listener is given
         * this@SwitchPreference. super runs first so the row is fully bound before the listener is
         * set.
         */
        override fun onBindViewHolder(holder: PreferenceViewHolder) = holder.run {
            super.onBindViewHolder(holder)
            // The listener is set again on every bind because the list reuses row views, and a
            // view may last have shown a different preference.
            itemView.setOnLongClickListener(SwitchLongClickListener(this@SwitchPreference))
        }

        // Applies the stored value for this preference's key, if it is a Boolean.
        fun restoreFromStore(welder: SettingsAccessor) {
            // A missing value, or one of another type, leaves the switch unchanged. notifyChanged
            // asks the list to redraw this row with the new state.
            welder.run {
                (get(key) as? Boolean)?.run { isChecked = this; notifyChanged() }
            }
        }
    }

    class SeekBarPreference(context: Context) : androidx.preference.SeekBarPreference(context, null) {
        var longClickAction: () -> Unit = {}

        override fun onBindViewHolder(holder: PreferenceViewHolder) = holder.run {
            super.onBindViewHolder(holder)
            itemView.setOnLongClickListener(SeekBarLongClickListener(this@SeekBarPreference))
        }
    }

    class EditTextPreference(context: Context) : androidx.preference.EditTextPreference(context, null) {
        var longClickAction: () -> Unit = {}

        override fun onBindViewHolder(holder: PreferenceViewHolder) = holder.run {
            super.onBindViewHolder(holder)
            itemView.setOnLongClickListener(EditTextLongClickListener(this@EditTextPreference))
        }
    }

    class Preference(context: Context) : androidx.preference.Preference(context, null) {
        var longClickAction: () -> Unit = {}

        override fun onBindViewHolder(holder: PreferenceViewHolder) = holder.run {
            super.onBindViewHolder(holder)
            // Unlike the other four listeners, this one also receives the constant 0.
            itemView.setOnLongClickListener(PreferenceLongClickListener(this@Preference, 0))
        }
    }

    class ListPreference(context: Context) : androidx.preference.ListPreference(context, null) {
        var longClickAction: () -> Unit = {}

        override fun onBindViewHolder(holder: PreferenceViewHolder) = holder.run {
            super.onBindViewHolder(holder)
            itemView.setOnLongClickListener(ListLongClickListener(this@ListPreference))
        }
    }
}
