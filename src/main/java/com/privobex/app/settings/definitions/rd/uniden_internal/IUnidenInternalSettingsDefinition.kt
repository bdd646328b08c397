/*
 * Lets any definition in the detector-internal tree report which detector model it belongs to.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

interface IUnidenInternalSettingsDefinition {
    val unidenDetectorType: UnidenDetectorType
}
