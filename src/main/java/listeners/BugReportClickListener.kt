package listeners

import android.view.View
import com.privobex.app.events.types.bug_reports.StartBugReportRequestEvent

/**
 * Bug-report button of the bottom card: asks the bug report controller to open the report form.
 */
class BugReportClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        StartBugReportRequestEvent().submit()
    }
}
