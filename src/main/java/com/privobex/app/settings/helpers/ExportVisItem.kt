/*
 * Builds a serializable tree of settings sections and rows for export, where each node holds a
 * title and a list of per-profile data that addProfile appends. Boolean attributes are transient
 * and are folded into letter strings in flags at construction, so only the codes are serialized.
 * sg_ and sv_ must be set before addProfile is called, because sg and sv force them non-null.
 */
package com.privobex.app.settings.helpers

import androidx.annotation.Keep
import app.settings.ProfileSettingsAccessor
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Keep
sealed class ExportVisItem {
    /**
     * Top-level wrapper that pairs a list of profile strings with the root node of the tree.
     */
    @Keep
    @Serializable
    class Root(
        val profiles: List<String> = listOf(),
        val root: ExportVisItem,
    )

    @Keep
    @Serializable
    class Row(
        val title: String,
        val value: String,
        @Transient val isHidden: Boolean = false,
        @Transient val noProfiles: Boolean = false,
        @Transient val sv_: ISettingsValueDefinition<*, *>? = null,
    ) : ExportVisItem() {
        // Letter codes of the transient flags, kept in the export
        val flags: String = listOfNotNull(
            if (isHidden) "H" else null,
            if (noProfiles) "P" else null,
        ).joinToString(separator = "")
        /**
         * Holds one entry per addProfile call, in call order.
         */
        val profiles: MutableList<ProfileData> = mutableListOf()
        val sv: ISettingsValueDefinition<*, *> get() = sv_!!

        /**
         * When the profile lacks this setting's key, the description is empty and isSelected is
         * false. isBlocked looks up the key joined with view.marker in baseAcc.
         */
        fun addProfile(view: ProfileSettingsAccessor) {
            val valueDescription =
                if (!view.hasProfileKey(sv.key)) {
                    ""
                } else {
                    // The cast lets getValue's result be passed back into getValueDescription; a
                    // null description becomes an empty string.
                    @Suppress("UNCHECKED_CAST")
                    (sv as ISettingsValueDefinition<Any?, Any?>).getValueDescription(view, sv.getValue(view)) ?: ""
                }
            profiles.add(
                ProfileData(
                    valueDescription,
                    isSelected = view.hasProfileKey(sv.key),
                    isBlocked = view.baseAcc.contains(sv.key + view.marker),
                    isHidden = !sv.getIsVisible(view),
                ),
            )
        }

        @Keep
        @Serializable
        class ProfileData(
            val value: String,
            @Transient val isSelected: Boolean = false,
            @Transient val isBlocked: Boolean = false,
            @Transient val isHidden: Boolean = false,
        ) {
            /**
             * Codes come out in the fixed order S, H, B, so a selected and blocked profile gives
             * "SB".
             */
            val flags: String = listOfNotNull(
                if (isSelected) "S" else null,
                if (isHidden) "H" else null,
                if (isBlocked) "B" else null,
            ).joinToString(separator = "")
        }
    }

    @Keep
    @Serializable
    class Section(
        val title: String,
        val children: List<ExportVisItem>,
        @Transient val isHidden: Boolean = false,
        @Transient val isInlined: Boolean = false,
        @Transient val isSealedGroup: Boolean = false,
        @Transient val sg_: ISettingsGroupDefinition? = null,
    ) : ExportVisItem() {
        val profiles: MutableList<ProfileData> = mutableListOf()
        // Letter codes of the transient flags, kept in the export
        val flags: String = listOfNotNull(
            if (isHidden) "H" else null,
            if (isInlined) "I" else null,
            if (isSealedGroup) "G" else null,
        ).joinToString(separator = "")
        val sg: ISettingsGroupDefinition get() = sg_!!

        fun addProfile(view: ProfileSettingsAccessor) {
            // Hidden only when the group supports profiles and is not visible for this view;
            // otherwise the flags string stays empty.
            profiles.add(ProfileData(sg.supportsProfile && !sg.getIsVisible(view)))
        }

        @Keep
        @Serializable
        class ProfileData(
            @Transient val isHidden: Boolean = false,
        ) {
            val flags: String = listOfNotNull(
                if (isHidden) "H" else null,
            ).joinToString(separator = "")
        }
    }
}
