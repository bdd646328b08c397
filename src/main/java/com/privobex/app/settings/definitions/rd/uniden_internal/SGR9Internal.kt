/*
 * Groups R9 internal settings under a fixed key and title, and marks the group with the R9
 * detector type.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import com.privobex.app.settings.definitions.rd.SGRd
import app.settings.SettingsAccessor

class SGR9Internal(parent: SGRd) : BaseSGUnidenInternalRoot(parent) {
    override val name: String
        get() = "r9_internal"

    override fun getTitle(acc: SettingsAccessor): String = "R9 internal settings"

    override val unidenDetectorType: UnidenDetectorType = UnidenDetectorType.R9
}
