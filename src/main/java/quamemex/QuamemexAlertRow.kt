/*
 * One row of the alert table, showing an alert's icon, band name, strength dots and frequency.
 * showAlert fills the inflated child views from the alert's fs fields. currentType and
 * currentDirection remember the last icon choice, so the drawable is reloaded only when either
 * changes.
 */
package quamemex

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.map.lifecycle.FsBackedRecord
import app.map.lifecycle.FsBackedRecord.AlertType
import app.map.lifecycle.FsBackedRecord.Direction
import com.privobex.app.R
import graphics.DrawableLoader

class QuamemexAlertRow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
	var currentType: AlertType? = null
	private var currentDirection: Direction? = null

	/**
	 * Each getter looks the view up again on every access. If the lookup returns null, the safe
	 * calls in showAlert leave that field untouched.
	 */
	private val uiIcon get() = findViewById<AppCompatImageView>(R.id.imageViewIcon)
	private val uiBand get() = findViewById<AppCompatTextView>(R.id.textViewBandName)
	private val uiStrength get() = findViewById<AppCompatTextView>(R.id.textViewStrengthDots)
	private val uiFrequency get() = findViewById<AppCompatTextView>(R.id.textViewFrequency)

	init {
		inflate(context, R.layout.view_quamemex_alerts_row, this)
		// The row fills its parent's width (-1) and wraps its content's height (-2).
		layoutParams = LayoutParams(-1, -2)
	}

	fun showAlert(alert: FsBackedRecord) {
		// The icon and its rotation are reloaded only when the alert type or direction differs
		// from the one shown last.
		if (currentType != alert.fs.alertType || currentDirection != alert.fs.direction) {
			currentType = alert.fs.alertType
			currentDirection = alert.fs.direction
			// Laser alerts always get the laser icon; every other type picks its icon from the
			// direction.
			uiIcon?.setImageDrawable(DrawableLoader.load(context, when (alert.fs.alertType) {
				AlertType.LASER -> R.drawable.ic_laser
				else -> when (alert.fs.direction) {
					Direction.FRONT -> R.drawable.ic_police_radar
					Direction.NOT_AVAILABLE -> R.drawable.ic_arrow_up
					Direction.SIDE -> R.drawable.ic_arrow_up
					Direction.REAR -> R.drawable.ic_arrow_side
				}
			}))
			// Rear non-laser alerts show the side arrow turned 180 degrees; every other case is
			// unrotated.
			uiIcon?.rotation = if (alert.fs.alertType != AlertType.LASER && alert.fs.direction == Direction.REAR) 180f else 0f
		}
		uiBand?.text = when (alert.fs.alertType) {
			AlertType.X -> "X band"
			AlertType.K -> "K band"
			AlertType.KA -> "Ka band"
			AlertType.LASER -> "Laser"
			AlertType.POP -> "POP"
			AlertType.MRCD -> "MRCD"
			AlertType.MRCT -> "MRCT"
			AlertType.GT3 -> "Gatso 3"
			AlertType.GT4 -> "Gatso 4"
		}
		// Shows one circle per unit of alertRssi, so 3 gives three circles; zero or a negative
		// value gives empty text.
		uiStrength?.text = (0 until alert.fs.alertRssi).joinToString("") { resources.getString(R.string.sev_circle) }
		uiFrequency?.text = "%.3f".format(alert.fs.frequency)
	}
}
