/*
 * Adapts one untyped target to two callbacks: an IME commit-content listener that casts it to a
 * View, and a preference click listener that casts it to a FlashLightTestGroup. onCommitContent
 * requests read permission on API 25+ when the IME grants it, attaches the content info to a
 * copied extras bundle, wraps the URI in a ClipData and passes it to the view's receive-content
 * handling. onPreferenceClick maps the chosen speed to on and off durations, builds a sequence
 * with the configured count and runs it on a new thread.
 */
package app.adapters

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.preference.Preference
import app.accessibility.IntentDispatchTask
import app.alerts.FlashLightSequence
import app.settings.prefs.FlashLightTestGroup
import com.privobex.app.settings.definitions.notifications.components.flash_light.SVFlashLightSpeed

class CallbackAdapter(val target: Any) :
    InputConnectionCompat.OnCommitContentListener, Preference.OnPreferenceClickListener {

    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        val view = target as View
        var extras = bundle
        // Permission is requested only on API 25 or later and only when the IME set the read-grant
        // flag; a failed request rejects the content by returning false.
        if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }

            val info = inputContentInfo.unwrap() as InputContentInfo?
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }

        val data = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
        val builder = ContentInfoCompat.Builder(data, 2)
        builder.setLinkUri(inputContentInfo.linkUri)
        builder.setExtras(extras)

        // performReceiveContent returns the part the view did not consume; null means all of it
        // was taken, which is reported as success.
        return ViewCompat.performReceiveContent(view, builder.build()) == null
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val testGroup = target as FlashLightTestGroup
        // Setting enabled before starting means a click while it is already true starts no second
        // sequence.
        if (!testGroup.enabled) {
            testGroup.enabled = true

            val flashLight = testGroup.group
            val value = flashLight.speed.value
            // Example: MEDIUM gives 0.2 on and 0.15 off; SLOW gives 0.4 and 0.2.
            val onDuration = when (value) {
                SVFlashLightSpeed.Value.FAST -> 0.1
                SVFlashLightSpeed.Value.MEDIUM -> 0.2
                SVFlashLightSpeed.Value.SLOW -> 0.4
            }
            val offDuration = when (value) {
                SVFlashLightSpeed.Value.FAST -> 0.1
                SVFlashLightSpeed.Value.MEDIUM -> 0.15
                SVFlashLightSpeed.Value.SLOW -> 0.2
            }
            // The count is read as any Number and truncated by toInt, so 3.9 becomes 3.
            val count = (flashLight.count.value as Number).toInt()
            val sequence = FlashLightSequence(onDuration, offDuration, count)
            val task = IntentDispatchTask(2, sequence, testGroup)
            // The sequence runs on its own thread, so the click handler returns at once.
            Thread(task).start()
        }
        return true
    }
}
