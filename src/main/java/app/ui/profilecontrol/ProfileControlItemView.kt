/*
 * Shows one profile's state for a settings group as a row: its name, counts of stored and
 * disallowed values, and block, allow and set buttons. Both profileDef and groupDef must be
 * assigned before the view is attached, because onAttachedToWindow reads them. Each button's
 * listener changes the profile in SettingsStore and then calls refreshStatus. That call recounts
 * the values and shows only the buttons that would still change something.
 */
package app.ui.profilecontrol

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSV
import com.privobex.app.settings.definitions.profiles.SGOneProfile
import app.settings.SettingsStore

@SuppressLint("ViewConstructor")
class ProfileControlItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    lateinit var profileDef: SGOneProfile
    lateinit var groupDef: BaseSG<*>

    init {
        inflate(context, R.layout.settings_profile_control_item, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        findViewById<AppCompatTextView>(R.id.textProfileName)!!.text =
            profileDef.profileName.getValue(SettingsStore.getInstance())

        refreshStatus()

        findViewById<AppCompatImageButton>(R.id.buttonBlock)!!.setOnClickListener(
            ControlClickListener(
                this,
                0
            )
        )


        findViewById<AppCompatImageButton>(R.id.buttonAllow)!!.setOnClickListener(AllowProfileClickListener(this))


        findViewById<AppCompatImageButton>(R.id.buttonSet)!!.setOnClickListener(AddProfileClickListener(this))
    }

    @SuppressLint("SetTextI18n")
    fun refreshStatus() {
        val store = SettingsStore.getInstance()

        // Only values with supportsProfile are counted, and each kept item is cast to BaseSV
        // below, so any other type would throw.
        val valueDefs = groupDef.getAllRecurively(store)
            .filter { it.supportsProfile }
            .toList()

        val skippedCount = valueDefs.count { profileDef.checkBlocked(store, it as BaseSV<*, *, *>) }
        val storedCount = valueDefs.count { profileDef.checkStored(store, it as BaseSV<*, *, *>) }
        val changedCount =
            valueDefs.count { profileDef.checkIsSameValueStored(store, it as BaseSV<*, *, *>) }

        // trimIndent drops the shared indentation, leaving two lines of text.
        findViewById<AppCompatTextView>(R.id.textStatus)!!
            .text = """
            $storedCount values stored
            $skippedCount values disallowed
        """.trimIndent()

        // Example: with 10 values, 4 blocked and 6 matching the stored value, block and allow stay
        // visible and set hides, since 4 + 6 = 10. With no values at all, all three buttons hide.
        findViewById<AppCompatImageButton>(R.id.buttonBlock)!!.visibility =
            if (skippedCount == valueDefs.size) GONE else VISIBLE

        findViewById<AppCompatImageButton>(R.id.buttonAllow)!!.visibility =
            if (skippedCount == 0) GONE else VISIBLE

        findViewById<AppCompatImageButton>(R.id.buttonSet)!!.visibility =
            if (skippedCount + changedCount == valueDefs.size) GONE else VISIBLE
    }

}
