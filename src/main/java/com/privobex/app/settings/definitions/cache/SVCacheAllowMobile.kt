package com.privobex.app.settings.definitions.cache

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVCacheAllowMobile(parent: BaseSGCacheGroup) : BaseSVSwitch<BaseSGCacheGroup>(parent) {
    override val name: String = "allow_mobile"
    override fun getTitle(acc: SettingsAccessor): String = "Download over mobile data"
    override val defaultValue: Boolean get() = parent.defaultAllowMobile
}
