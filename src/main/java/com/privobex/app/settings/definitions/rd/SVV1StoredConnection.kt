/*
 * Holds one saved V1 connection (name, address and an LE or SPP type) as a single JSON string
 * setting under the SGRd group, where null means nothing is saved. valueToPrefValue and
 * prefValueToValue convert between Value and the stored string, and a blank or unparsable string
 * reads back as null. migrate builds the value from three older separate keys. The widget is
 * visible only when the group's connection type is V1G2, and tapping it opens V1ControlActivity
 * instead of editing the value here.
 */
package com.privobex.app.settings.definitions.rd

import android.content.Intent

import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSVString
import com.privobex.app.ui.v1_activity.V1ControlActivity

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.JsonCodec
import app.settings.prefs.BasePreferenceDef
import app.support.AppUtils

import java.util.concurrent.CancellationException

import kotlinx.serialization.Serializable

class SVV1StoredConnection(parent: SGRd):BaseSVString<SVV1StoredConnection.Value?, SGRd>(parent) {
    @Serializable
    data class Value(val name: String, val address: String, val rawType: String)  {
        enum class ConnectionType {LE,SPP}
        /**
         * valueOf throws IllegalArgumentException unless rawType is exactly "LE" or "SPP", so a
         * lowercase "spp" in stored JSON fails here.
         */
        fun getType(): ConnectionType = ConnectionType.valueOf(rawType)

        companion object {
            fun create(name: String, address: String, type: ConnectionType): Value {
                return Value(name,address,type.name);
            }
        }
    }

    override val supportsProfile = false
    val TAG = "SVV1StoredConnection"
    override val name: String = "stored_connection"
    override fun getTitle(acc: SettingsAccessor): String = "V1 connection manager"
    override val legacyKeys: List<String> get() = listOf(legacyKeyAddress,legacyKeyName,legacyKeyType)
    /**
     * Returns without writing if any of the three legacy keys is missing or not a String.
     */
    override fun migrate(ev: SettingsStore){
        val addr = ev.get(legacyKeyAddress) as? String ?: return
        val name = ev.get(legacyKeyName) as? String ?: return
        val rawType = ev.get(legacyKeyType) as? String ?: return
        // Any value other than exactly "SPP" becomes LE, so "spp" or an empty string migrates as
        // LE.
        val type = if(rawType == "SPP") Value.ConnectionType.SPP else Value.ConnectionType.LE
        putValue(ev,Value.create(name,addr,type))
    }

    override fun getValueDescription(acc: SettingsAccessor, value: Value?): String = value?.name ?: "Not connected";

    fun isNotEmpty(acc: SettingsAccessor): Boolean = getValue(acc) != null

    override val defaultValue: Nothing? get() = null
    val legacyKeyAddress = "v1AutoConnectAddress";
    val legacyKeyName = "v1AutoConnectName";
    val legacyKeyType = "v1AutoConnectConnectionType";

    override fun valueToPrefValue(value: Value?): String {
        // The empty string stands for null here, and prefValueToValue turns a blank string back
        // into null.
        if(value == null) return "";
        return JsonCodec.instance().encodeToString(Value.serializer(),value)
    }

    override fun prefValueToValue(value: String?): Value? {
        if(value == null || value.isBlank()) return null;
        // CancellationException is rethrown so coroutine cancellation still propagates; any other
        // failure is logged and the setting reads as null, shown as "Not connected".
        try { return JsonCodec.instance().decodeFromString(Value.serializer(),value); } catch (e: CancellationException){
            throw e;
        } catch (e: Throwable){
            AppUtils.logErrorWithCause(TAG,"Failed to parse stored JSON",e);
        }
        return null;
    }

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        val connectionType = (parent as SGRd).connectionType.getValue(acc);
        return connectionType == SVConnectionType.Value.V1G2;
    }

    override fun getWidget(acc: SettingsAccessor): BasePreferenceDef {
        return object : BasePreferenceDef(key, getTitle(acc), iconResId = R.drawable.ic_bluetooth) {
            /**
             * Delegates to the setting's own visibility rule so both follow the same V1G2 check.
             */
            override fun getIsVisible(acc: SettingsAccessor): Boolean = this@SVV1StoredConnection.getIsVisible(acc)
            override fun onClick(activity: SettingsActivity) {
                activity.startActivity(Intent(activity,V1ControlActivity::class.java));
            }
        }
    }
}
