/*
 * Builds a settings section for a single group, with one ProfileControlItemView for each profile
 * returned by getProfilesSG. Three buttons apply allow, disallow or set to every row at once. The
 * group must be assigned to groupDef before attachment. Each attach rebuilds the rows from
 * SettingsStore and hands that group to every row.
 */
package app.ui.profilecontrol

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privobex.app.R
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import app.settings.SettingsStore

@SuppressLint("ViewConstructor")
class ProfilesSettingsView @JvmOverloads constructor(
    context: SettingsActivity,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    lateinit var groupDef: BaseSG<*>

    init {
        View.inflate(context, R.layout.settings_profile_control, this)
    }

    /**
     * The container is looked up on every access rather than cached, and the !! throws if the
     * layout lacks the id.
     */
    val container: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutItems)!!

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Clearing first keeps a re-attach from adding a second set of rows.
        container.removeAllViews()
        AppSettings.profiles.getProfilesSG(SettingsStore.getInstance())
            .forEach {
                container.addView(
                    ProfileControlItemView(context, null).apply {
                        profileDef = it
                        groupDef = this@ProfilesSettingsView.groupDef
                    }
                )
            }

        findViewById<AppCompatButton>(R.id.buttonAllowForAll)!!.setOnClickListener(
            ProfilesAllowClickListener(
                this,
                0
            )
        )

        findViewById<AppCompatButton>(R.id.buttonDisallowForAll)!!.setOnClickListener(
            MiscClickListener(
                this,
                0
            )
        )

        findViewById<AppCompatButton>(R.id.buttonSetForAll)!!.setOnClickListener(ProfilesAddClickListener(this, 0))

        // A null title is shown as empty text.
        findViewById<AppCompatTextView>(R.id.textPreferenceName)!!.text = groupDef.getTitle(SettingsStore.getInstance()) ?: ""
    }
}
