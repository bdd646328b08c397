/*
 * A scanner-dialog button whose getScannerDialog builds a new BleConnectionScanner on every call
 * rather than reusing one, so each call yields a separate dialog instance.
 */
package com.privobex.app.ui.quamemex.r8_activity.connection

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui.QuamemexScannerDialog
import app.quamemex.ui.ScannerDialogButton
import scanner.BleConnectionScanner
import kotlin.jvm.JvmOverloads

class R8ConnectionButtonScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    ScannerDialogButton(context, attrs)
{
    override fun getScannerDialog(): QuamemexScannerDialog = BleConnectionScanner()
}
