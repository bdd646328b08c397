/*
 * Internal settings root for the R4 model, named r4_internal; its fixed type selects child storage
 * slots and visibility.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.SGRd

class SGR4Internal(parent: SGRd) :
    BaseSGUnidenInternalRoot(parent) {
    override val name = "r4_internal"

    override fun getTitle(acc: SettingsAccessor) = "R4 internal settings"

    override val unidenDetectorType: UnidenDetectorType
        get() = UnidenDetectorType.R4
}
