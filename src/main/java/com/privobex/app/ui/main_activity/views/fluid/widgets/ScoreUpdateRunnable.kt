package com.privobex.app.ui.main_activity.views.fluid.widgets

import android.view.View
import app.support.ThemeAttrs
import com.privobex.app.settings.definitions.AppSettings
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Draws the risk score: "Risk: 3/10 (Low)" shows 3 and /10, and fills the colour bar to 30% in the
 * severity colour of that share. The widget is hidden while risk scoring is off or no score text
 * matches.
 */
class ScoreUpdateRunnable(private val view: FluidWidgetRiskScoreView) : Runnable {
    override fun run() {
        val match = view.getTextValue()?.let { view.textRegex.find(it) }
        if (!AppSettings.riskScore.enable.value || match == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE

        val (current, max, label) = match.destructured
        view.getUiCurrentScore()?.text = current
        view.getUiMaxScore()?.text = "/$max"
        view.contentDescription = label

        val share = (current.toDouble() / max.toDouble().coerceAtLeast(1.0)).coerceIn(0.0, 1.0)
        val bar = view.getUiColorBarFgView()
        bar.layoutParams = bar.layoutParams.apply { width = (view.getUiColorBarBgView().width * share).roundToInt() }
        bar.backgroundTintList = ThemeAttrs.resolveColorStateList(view.context, ThemeAttrs.getSeverityColorAttr(ceil(share * 5).toInt()))
    }
}
