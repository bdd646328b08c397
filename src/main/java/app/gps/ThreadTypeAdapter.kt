/*
 * Parses a JSON object into an AudioTrackConfig and looks up the app's installer package name,
 * with static helpers for null checks and string building. readThread streams the object's fields,
 * keeping name, importance and frames and skipping every other key. It then rejects the result
 * unless all three fields were seen.
 */
package app.gps

import android.content.Context
import android.util.JsonReader

import androidx.appcompat.widget.a2_2

import app.components.ThreadSource
import app.parsers.RetryPolicy
import app.reportmodel.AudioTrackConfig
import app.reportmodel.Frames
import app.reports.InstallerSource
import app.settings.SettingsAccessor

import com.google.firebase.FirebaseCommonRegistrar
import com.privobex.app.settings.SettingsActivity

import kotlin.jvm.internal.Intrinsics

class ThreadTypeAdapter : ThreadSource.Extractor, InstallerSource.Parser {

    companion object {
        @JvmStatic
        fun firstElement(
            activity: SettingsActivity?,
            arg1: String?,
            accessor: SettingsAccessor?,
            arg2: String?,
            list1: List<*>?,
            arg3: String?,
            list2: List<*>,
            arg4: String?
        ): Any {
            // Each nullable argument is checked against the name passed after it. The first
            // element of list2 is returned, and the call fails on an empty list or a null first
            // element.
            Intrinsics.checkNotNullParameter(activity, arg1)
            Intrinsics.checkNotNullParameter(accessor, arg2)
            Intrinsics.checkNotNullParameter(list1, arg3)
            return list2.first() ?: throw NullPointerException(arg4)
        }

        @JvmStatic
        fun startBuilder(message: String?): StringBuilder = StringBuilder().append(message)

        @JvmStatic
        fun joinIntAndString(number: Int, suffix: String?): String = "$number$suffix"
    }

    override fun readThread(reader: JsonReader): Any {
        reader.beginObject()
        var name: String? = null
        var level: Int? = null
        var frames: Frames? = null
        // A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            val fieldName = reader.nextName()
            if ("name" != fieldName) {
                if ("importance" == fieldName) level = reader.nextInt()
                else if ("frames" == fieldName) frames = InstallerSource.readArray(reader, RetryPolicy(2))
                else reader.skipValue()
            } else {
                name = reader.nextString()
                if (name == null) throw NullPointerException("Null name")
            }
        }
        reader.endObject()
        // Names every absent field; for example, when only importance is missing the message is
        // Missing required properties: importance.
        var missing = if (name == null) " name" else ""
        if (level == null) missing = missing + " importance"
        if (frames == null) missing = a2_2.c(missing, " frames")
        if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
        return AudioTrackConfig(name!!, level!!, frames!!)
    }

    override fun getInstallerName(context: Context): String {
        // Android returns null when no installer is recorded, which maps to an empty string.
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        return if (installerPackageName != null) {
            FirebaseCommonRegistrar.a(installerPackageName)
        } else {
            ""
        }
    }
}
