/*
 * Shows the proxy screen in the app theme and, on every resume, runs a UiTaskRunner given this
 * activity on a new thread.
 */
package com.privobex.app.ui.proxy_activity

import app.tasks2.UiTaskRunner
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privobex.app.R

class ProxyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.AppTheme)

        setContentView(R.layout.activity_proxy)
    }

    override fun onResume() {
        super.onResume()
        val deferredTask = UiTaskRunner(this, 6)
        // Each resume starts another thread, and nothing here keeps or stops it.
        Thread(deferredTask).start()
    }

}
