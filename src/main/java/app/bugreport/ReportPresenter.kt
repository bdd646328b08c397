/*
 * Turns report-button clicks and page-change requests into report form pages attached through the
 * runtime's view lock controller. Every change goes through showFormPage, which updates formPage
 * and attaches a card for that page. The skipNextClose flag makes the next release call be ignored
 * once instead of closing the form. Back presses submit page-change events rather than calling
 * showFormPage directly.
 */
package app.bugreport

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.accessibility.AppAccess
import com.privobex.app.events.types.ui.ReportButtonClickEvent
import com.privobex.app.events.types.ui.ReportFormPageChangeRequestEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.general.SVReportButtonAction
import com.privobex.app.utils.DriverInfo
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.altelio.DriverInfoProvider
import app.bugreport.ViewLockController.ReleaseHandler
import app.bugreport.ViewLockController.Subscription
import report.cards.AccidentReportCard
import report.cards.HazardReportCard
import report.cards.PoliceReportCard
import report.cards.TypeSelectReportCard
import viewmodel.AppRuntime
import app.components.BackPressHandler
import runtime.BasePresenter
import app.sabre.SabreDiscoveryController
import app.support.AppUtils

/**
 * Показывает страницы формы отчёта и переключает их.
 */
class ReportPresenter(
    private val vm: AppRuntime
) : BasePresenter(), ReleaseHandler, BackPressHandler {

    private var subscription: Subscription? = null
    /**
     * Set by every showFormPage call and cleared by the next release call, which then returns
     * without running showFormPage(null).
     */
    private var skipNextClose = false

    /**
     * Currently shown form page; null if no report is in progress.
     */
    private var formPage: FormPage? = null
    /**
     * Driver info captured when switching from an already shown form page.
     */
    var driverInfo: DriverInfo? = null
        private set

    /**
     * Form page for the appropriate report type.
     */
    enum class FormPage {
        INDEX, POLICE, HAZARD, ACCIDENT
    }

    override fun getSlots() = listOf(
        ClassReceiverSlot(ReportButtonClickEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(ReportFormPageChangeRequestEvent::class, QueueType.REALTIME)
    )

    override fun onEvent(event: Event) {
        when (event) {
            is ReportButtonClickEvent -> when (AppSettings.general.reportButtonAction.value) {
                SVReportButtonAction.Value.REPORT_SABRE ->
                    showFormPage(FormPage.INDEX)
                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK; any other setting value leaves the click unhandled.
                SVReportButtonAction.Value.LAUNCH_WAZE ->
                    AppAccess.appContext.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul"))
                            .setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_NO_USER_ACTION
                            )
                    )
                else -> {
                    // do nothing
                }
            }
            is ReportFormPageChangeRequestEvent ->
                showFormPage(event.formPage)
            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    private fun showFormPage(page: FormPage?) {
        skipNextClose = true
        // The checks run only when a page is already shown and another one is asked for, so opening
        // the first page and closing the form skip them.
        // On failure the method returns before formPage changes, and the current page stays.
        if (page != null) formPage?.let {
            if (!SabreDiscoveryController.getInstance().isActive()) {
                AppUtils.showToastOnMain("Unable to start report as SABRE isn't available")
                return
            }
            driverInfo = DriverInfoProvider.current() ?: run {
                AppUtils.showToastOnMain("No GPS fix, unable to start report")
                return
            }
        }
        formPage = page

        if (page == null) {
            // Clears the view only while the controller's current subscription is still this one,
            // so a view attached later by another handler stays; subscription itself is not reset.
            subscription?.run {
                if (component.current === this)
                    component.clearView()
            }
            return
        }

        // The factory receives a Context and builds one card per page, and the presenter passes
        // itself as the release handler.
        subscription = vm.viewLockController.attachView({ context: Context ->
            when (page) {
                FormPage.INDEX -> TypeSelectReportCard(context, null)
                FormPage.POLICE -> PoliceReportCard(context, null)
                FormPage.HAZARD -> HazardReportCard(context, null)
                FormPage.ACCIDENT -> AccidentReportCard(context, null)
            }
        }, this)
    }

    override val priority = 200

    /**
     * Returns false only when no page is shown, leaving the press to other handlers. From INDEX it
     * requests closing, and from any other page it requests INDEX. Going back to INDEX passes the
     * SABRE and GPS checks in showFormPage; if they fail, the page stays, yet the press still
     * counts as handled.
     */
    override fun handleBackPress(): Boolean {
        when (formPage) {
            null -> return false
            FormPage.INDEX -> ReportFormPageChangeRequestEvent(null).submit()
            else -> ReportFormPageChangeRequestEvent(FormPage.INDEX).submit()
        }
        return true
    }

    /**
     * Called when the attached view is released; it consumes a pending skipNextClose once, and
     * otherwise closes the form through the null page.
     */
    override fun release() {
        if (skipNextClose)
            skipNextClose = false
        else
            showFormPage(null)
    }
}
