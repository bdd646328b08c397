/*
 * Groups the settings marked internal, which have no title or widget of their own. Its only entry
 * is the EULA acceptance date setting, which getAll returns in a one-element list whatever
 * accessor is passed.
 */
package com.privobex.app.settings.definitions.internal

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import app.settings.SettingsAccessor

class SGInternal(parent: AppSettings) : BaseSG<AppSettings>(parent) {
    val eulaAcceptanceDate = SVEulaAcceptanceDate(this)

    override fun getAll(acc: SettingsAccessor): List<SVEulaAcceptanceDate> = listOf(
            eulaAcceptanceDate,
    )

    override val isInternal: Boolean = true

    override val name: String
        get() = "internal"

    override fun getTitle(acc: SettingsAccessor): Nothing? = null

    override fun getWidget(acc: SettingsAccessor): Nothing? = null
}
