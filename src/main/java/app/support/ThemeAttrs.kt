package app.support

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import androidx.annotation.AttrRes
import com.privobex.app.R

/**
 * Reads colour attributes from a context's theme, and names the theme attribute of each alert
 * severity.
 */
object ThemeAttrs {
    private val severityColorAttrs = intArrayOf(
        R.attr.colorSev0, R.attr.colorSev1, R.attr.colorSev2,
        R.attr.colorSev3, R.attr.colorSev4, R.attr.colorSev5,
    )
    private val onSeverityColorAttrs = intArrayOf(
        R.attr.colorOnSev0, R.attr.colorOnSev1, R.attr.colorOnSev2,
        R.attr.colorOnSev3, R.attr.colorOnSev4, R.attr.colorOnSev5,
    )

    /**
     * The data of [attr] in the theme of [context], references resolved: the ARGB value for a
     * colour attribute.
     */
    fun resolveAttrData(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /**
     * The colour of [attr] in the theme of [context] as a single-colour tint list.
     */
    fun resolveColorStateList(context: Context, @AttrRes attr: Int): ColorStateList =
        ColorStateList.valueOf(resolveAttrData(context, attr))

    /**
     * The colour attribute for severity 0 (none) to 5 (highest).
     */
    @AttrRes
    fun getSeverityColorAttr(severity: Int): Int = severityColorAttrs[severity]

    /**
     * The attribute of the colour drawn on top of [getSeverityColorAttr] for the same severity.
     */
    @AttrRes
    fun getOnSeverityColorAttr(severity: Int): Int = onSeverityColorAttrs[severity]
}
