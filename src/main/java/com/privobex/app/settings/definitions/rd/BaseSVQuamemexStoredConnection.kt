/*
 * Base for a stored device connection setting. It keeps a name and address as JSON in a string
 * preference, or null when nothing is stored. Subclasses supply the connection type it belongs to,
 * its title and the control activity. The setting is visible only while the sibling connection
 * type in SGRd matches that type, and its widget opens the control activity when clicked. Writing
 * stores null as an empty string, which reads back as null, and unreadable JSON is logged and also
 * read as null.
 */
package com.privobex.app.settings.definitions.rd

import android.content.Intent

import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.common.BaseSVString
import app.settings.SettingsAccessor
import app.settings.callbacks.JsonCodec
import app.settings.prefs.BasePreferenceDef
import app.support.AppUtils
import quamemex.BaseQuamemexControlActivity

import java.util.concurrent.CancellationException

import kotlin.reflect.KClass

import kotlinx.serialization.Serializable

abstract class BaseSVQuamemexStoredConnection(parent: SGRd) : BaseSVString<BaseSVQuamemexStoredConnection.Value?, SGRd>(parent) {
    abstract val expectedConnectionType: SVConnectionType.Value

    abstract override fun getTitle(acc: SettingsAccessor): String

    abstract val controlActivityClass: KClass<out BaseQuamemexControlActivity>

    /**
     * Encoded and decoded by JsonCodec below, so the property names here become the stored JSON
     * keys.
     */
    @Serializable
    data class Value(
        val name: String,
        val address: String
    )

    override fun getIsVisible(acc: SettingsAccessor): Boolean {
        return (parent as SGRd).connectionType.getValue(acc) == expectedConnectionType
    }

    override val supportsProfile: Boolean = false

    override val defaultValue: Value? = null

    override fun getValueDescription(acc: SettingsAccessor, value: Value?): String {
        return value?.name ?: "Not connected"
    }

    override fun prefValueToValue(value: String?): Value? {
        return if (value.isNullOrBlank()) {
            null
        } else {
            try {
                JsonCodec.instance().decodeFromString(Value.serializer(), value)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                AppUtils.logErrorWithCause(TAG, "Failed to parse stored JSON", e)
                null
            }
        }
    }

    override fun valueToPrefValue(value: Value?): String {
        return if (value == null) {
            ""
        } else {
            JsonCodec.instance().encodeToString(Value.serializer(), value)
        }
    }

    /**
     * False both when nothing is stored and when the stored JSON failed to parse.
     */
    fun isNotEmpty(acc: SettingsAccessor): Boolean {
        return getValue(acc) != null
    }

    override fun getWidget(acc: SettingsAccessor): BasePreferenceDef {
        // The title is fixed from getTitle(acc) when the widget is built. Visibility is delegated
        // to the outer setting, so the widget hides together with it.
        return object: BasePreferenceDef(key, getTitle(acc), iconResId = R.drawable.ic_bluetooth) {
            override fun getIsVisible(acc: SettingsAccessor): Boolean {
                return this@BaseSVQuamemexStoredConnection.getIsVisible(acc)
            }

            override fun onClick(activity: SettingsActivity) {
                activity.startActivity(Intent(activity, controlActivityClass.java))
            }

        }
    }

    val TAG = "BaseSVAtwStoredConn"
}
