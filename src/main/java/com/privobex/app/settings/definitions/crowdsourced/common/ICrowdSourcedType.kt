package com.privobex.app.settings.definitions.crowdsourced.common

import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import com.privobex.app.settings.definitions.common.BaseSVSwitch

/*
 * This is an interface for the common types of the crowdsourced alert types.
 */
interface ICrowdSourcedType : ISettingsGroupDefinition {

    /**
     * Shared switch; other settings in the group read it to decide whether they are shown.
     */
    val enable : BaseSVSwitch<*>
}
