/*
 * Scanner button for the DS1 screen; its only override supplies the dialog the base button asks
 * for.
 */
package com.privobex.app.ui.quamemex.ds1_activity.connection

import android.content.Context
import android.util.AttributeSet
import app.quamemex.ui.ScannerDialogButton
import app.quamemex.ui.QuamemexScannerDialog
import app.cache.ConnectionCache

class DS1ConnectionButtonScanView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : ScannerDialogButton(context, attrs) {
	/**
	 * Builds a new ConnectionCache on each call; nothing is kept between calls.
	 */
	override fun getScannerDialog(): QuamemexScannerDialog = ConnectionCache()
}
