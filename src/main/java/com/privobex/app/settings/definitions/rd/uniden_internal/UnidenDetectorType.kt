/*
 * The two detector models; the when expressions in this code list both with no else branch.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal

enum class UnidenDetectorType {
    R4,
    R8,
}
