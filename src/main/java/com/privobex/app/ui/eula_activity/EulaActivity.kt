package com.privobex.app.ui.eula_activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.settings.callbacks.PreferenceLongClickListener
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import app.ui.eula.EulaClickListener
import app.settings.SettingsStore

class EulaActivity : AppCompatActivity() {

    var pendingResumeCount = 0

    val lazySettingsStore = lazy { SettingsStore.getInstance() }

    companion object {
        const val DEFAULT_COUNT = 0
    }

    fun updateAcceptanceDate() {
        // The cast throws if the stored value is not a String. An empty value means the EULA has
        // not been accepted yet.
        val value = AppSettings.internal.eulaAcceptanceDate.value as String
        findViewById<AppCompatTextView?>(R.id.textViewAcceptanceDate)?.text = "Accepted on $value"
        // The agree button shows only until a date is stored. INVISIBLE keeps its space in the
        // layout.
        findViewById<AppCompatButton?>(R.id.buttonAgree)?.visibility =
            if (value.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_eula)

        findViewById<EulaWebView?>(R.id.webViewEula)?.loadData(
            getString(R.string.eula), "text/html; charset=utf-8", "UTF-8"
        )

        // The button gets its label, enabled state and click listener only once the text is
        // scrolled to the end.
        findViewById<EulaWebView?>(R.id.webViewEula)?.setOnScrollEndListener {
            findViewById<AppCompatButton?>(R.id.buttonAgree)?.let { button ->
                button.text = "Agree"
                button.isEnabled = true
                button.setOnClickListener(app.listeners.EulaClickListener(this, 2))
            }
        }

        findViewById<AppCompatTextView?>(R.id.textViewAcceptanceDate)?.let { textView ->
            textView.setOnClickListener(EulaClickListener(this))
            textView.setOnLongClickListener(PreferenceLongClickListener(this, 1))
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a date stored elsewhere shows up here.
        updateAcceptanceDate()
        pendingResumeCount = DEFAULT_COUNT
    }

}
