/*
 * Internal settings root for the R8 model, named r8_internal; its fixed type selects child storage
 * slots and visibility.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.SGRd

class SGR8Internal(parent: SGRd) :
    BaseSGUnidenInternalRoot(parent) {
    override val name = "r8_internal"

    override fun getTitle(acc: SettingsAccessor)= "R8 internal settings"

    override val unidenDetectorType: UnidenDetectorType
        get() = UnidenDetectorType.R8
}
