/*
 * Fits the shared scanner button to the R4. getScannerDialog builds a new R4 scanner dialog on
 * every call and never reuses an earlier one.
 */
package com.privobex.app.ui.quamemex.r4_activity.connection

import android.content.Context
import android.util.AttributeSet
import scanner.R4ScannerDialog
import app.quamemex.ui.QuamemexScannerDialog
import app.quamemex.ui.ScannerDialogButton

class R4ConnectionButtonScanView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : ScannerDialogButton(context, attrs) {
        override fun getScannerDialog(): QuamemexScannerDialog = R4ScannerDialog()
    }
