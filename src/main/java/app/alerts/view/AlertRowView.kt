/*
 * Shows one alert as a list row with a direction arrow, band name, strength circles and frequency.
 * The constructor inflates the row layout into the view itself and gives it full width and
 * wrap-content height. bindAlert may run many times on the same view. The arrow drawable is
 * reloaded only when the direction differs from currentDirection, while the other three fields are
 * rewritten on every call. Each child is looked up on every bind and skipped when it is not found.
 */
package app.alerts.view

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.privobex.app.R

import kotlin.math.max

import graphics.DrawableLoader
import radio.sweep.ChannelFrame
import radio.sweep.Direction
import sweep.EBand

class AlertRowView : ConstraintLayout {
//region ================ Creation ===============================================================
    constructor(context: Context) : super(context, null, 0) {
        View.inflate(context, R.layout.view_v1_alerts_row, this)
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }
//endregion Creation

//region ================ UIs ====================================================================
    private fun getUiFrequency() = findViewById<AppCompatTextView?>(R.id.textViewFrequency)
    private fun getUiStrength() = findViewById<AppCompatTextView?>(R.id.textViewStrengthDots)
    private fun getUiArrow() = findViewById<AppCompatImageView?>(R.id.imageViewArrow)
    private fun getUiBand() = findViewById<AppCompatTextView?>(R.id.textViewBandName)
//endregion UIs

//region ================ Variables ==============================================================
    var currentDirection: Direction? = null
//endregion Variables

//region ================ Binding ================================================================
    fun bindAlert(alert: ChannelFrame) {
        // currentDirection starts null, so the first bind always sets the arrow, and later binds
        // with the same direction keep the drawable already shown.
        if (currentDirection != alert.direction) {
            currentDirection = alert.direction

            getUiArrow()?.setImageDrawable(
                DrawableLoader.load(context,
                    when (alert.direction) {
                        Direction.Front -> R.drawable.ic_v1_arrow_up
                        Direction.Side -> R.drawable.ic_v1_arrow_side
                        Direction.Rear -> R.drawable.ic_v1_arrow_down
                        Direction.Invalid -> R.drawable.ic_close_white
                    }
                )
            )
        }

        // alert.band is read as 1-based, so band 1 selects the first EBand constant; 0, or a value
        // past the last constant, throws ArrayIndexOutOfBoundsException.
        getUiBand()?.setText(
            when (EBand.values()[alert.band - 1]) {
                EBand.X -> "X band"
                EBand.Ku -> "Ku band"
                EBand.K -> "K band"
                EBand.KA -> "Ka band"
                EBand.LASER -> "Laser"
                EBand.NO_BAND -> "Invalid band"
            }
        )
        getUiStrength()?.let {
            // Direction.Invalid gets a range index of 0, so no strength circles are shown.
            val rangeIndex = when (alert.direction) {
                Direction.Front -> {
                    // Bytes are signed in Kotlin, so masking with 0xFF turns a raw -56 into 200
                    // before the range lookup.
                    val forwardStrength = alert.data[3].toInt() and 0xFF
                    ChannelFrame.getRangeIndex(alert.band, forwardStrength)
                }

                Direction.Rear -> {
                    val rearStrength = alert.data[4].toInt() and 0xFF
                    ChannelFrame.getRangeIndex(alert.band, rearStrength)
                }

                Direction.Side -> {
                    val forwardStrength = alert.data[3].toInt() and 0xFF
                    val rearStrength = alert.data[4].toInt() and 0xFF
                    // Side alerts use the stronger of the two readings, so forward 40 and rear 90
                    // give 90.
                    val strength = max(forwardStrength, rearStrength)
                    ChannelFrame.getRangeIndex(alert.band, strength)
                }

                else -> 0
            }
            // Repeats the sev_circle string once per range step with no separator, so an index of
            // 3 gives three circles and 0 gives empty text.
            it.text = (0 until rangeIndex).joinToString(separator = "") {
                resources.getString(R.string.sev_circle)
            }
        }
        getUiFrequency()?.let {
            // Scales by 0.001 and keeps three decimals, so 24150 is shown as 24.150.
            it.text = String.format("%.3f", alert.frequency * 0.001)
        }
    }
//endregion Binding
}
