/*
 * Shared base for both mute memory selects, fixing their two choices and the labels shown for
 * them.
 */
package com.privobex.app.settings.definitions.rd.uniden_internal.alerting.muting

import com.privobex.app.settings.definitions.rd.quamemex_internal.BaseSVQuamemexSelectInternalValue

abstract class BaseSVMuteMemoryOption(
    parent: SGMuting
): BaseSVQuamemexSelectInternalValue<BaseSVMuteMemoryOption.Value, SGMuting>(parent) {
    enum class Value {
        X_K,
        X_K_KA
    }

    override fun getEnumValueOf(name: String): Value = Value.valueOf(name)

    override fun getEnumValues(): Array<Value> = Value.values()

    /**
     * The when has no else branch, so a new constant fails to compile until it gets a label here.
     */
    override fun getListItemTitle(value: Value): String {
        return when (value) {
            Value.X_K -> "X & K"
            Value.X_K_KA -> "X & K & Ka"
        }
    }
}
