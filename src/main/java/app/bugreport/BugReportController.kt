/*
 * Runs a voice bug report as a state machine (idle, form open, recording, recorded, submitting),
 * where each request event checks the current state under mainLock and then moves it on. A start
 * request captures an alert snapshot, attaches the form view and posts start() to the handler,
 * which beeps and records AMR-WB audio into a temp cache file. The fast heartbeat refreshes the
 * amplitude and ends recording once the 30 s deadline passes; finishing reads the file into memory
 * and deletes it. Confirming hands the snapshot and audio to a low-priority BugReportTask thread,
 * and every path back to idle cancels the voice capture session and releases the view token.
 */
package app.bugreport

import android.media.MediaRecorder
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import app.alerts.AlertSnapshot
import app.alerts.SubscriptionManager
import app.accessibility.AppAccess
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.BaseSubscriber.Companion.logUnprocessed
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import viewmodel.AppRuntime
import runtime.BasePresenter
import app.support.AppUtils
import app.support.AppUtils.logErrorWithCause
import app.support.playBeep
import app.tasks3.BugReportTask
import com.privobex.app.events.types.FastHeartbeatEvent
import com.privobex.app.events.types.bug_reports.BugReportStateChangeEvent
import com.privobex.app.events.types.bug_reports.BugReportSubmittedEvent
import com.privobex.app.events.types.bug_reports.CancelBugReportRequestEvent
import com.privobex.app.events.types.bug_reports.ConfirmSendBugReportRequestEvent
import com.privobex.app.events.types.bug_reports.FinishBugReportRequestEvent
import com.privobex.app.events.types.bug_reports.RetryBugReportRequestEvent
import com.privobex.app.events.types.bug_reports.StartBugReportRequestEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.views.fluid.action_card.bug_report.FluidAcBugReportFormView
import java.io.File
import java.io.FileWriter
import java.util.concurrent.CancellationException

class BugReportController(
	val vm: AppRuntime,
) : BasePresenter(),
	SubscriptionManager.Subscriber,
	ViewLockController.ReleaseHandler {
	/**
	 * Guards every state transition; calls nest here (stop → cancelBugReport → closeForm), so one
	 * thread takes this lock several times in a row.
	 */
	val mainLock = LockFactory.createLock(lockRegistry, lockRegistry)

	override val priority = 30

	sealed class ReportState {
		object IdleState : ReportState()
		object FormOpenState : ReportState()
		class RecordingState(
			val deadline: Long,
			val amplitude: Float,
		) : ReportState() {
			// Share of the 30 s recording window that has elapsed
			val progress: Double = 1.0 - ((deadline - SystemClock.elapsedRealtime()) / 30000.0)
			/**
			 * Also frozen at construction, so the heartbeat acts on the value from the previous
			 * tick, which can lag the deadline by one tick.
			 */
			val finished: Boolean = progress >= 1.0
		}

		class RecordedState(
			val rawData: ByteArray,
		) : ReportState()

		object SubmittingState : ReportState()
	}

	var state: ReportState = ReportState.IdleState
		private set

	val stateLiveData by lazy { MutableLiveData<BugReportController>(null) }
	var voiceCaptureSession: SubscriptionManager.SubscriptionHandle? = null
	private var recordingToken: ViewLockController.Subscription? = null
	private lateinit var snapshot: AlertSnapshot
	private lateinit var tempfile: File
	private var recorder: MediaRecorder? = null

	/**
	 * Submits the change event first and only then assigns the new state.
	 */
	private fun setState(newState: ReportState) {
		BugReportStateChangeEvent().submit()
		state = newState
	}


	override fun getSlots() =
		listOf(
			ClassReceiverSlot(FastHeartbeatEvent::class, QueueType.HIGH),
			ClassReceiverSlot(StartBugReportRequestEvent::class, QueueType.REALTIME),
			ClassReceiverSlot(ConfirmSendBugReportRequestEvent::class, QueueType.REALTIME),
			ClassReceiverSlot(RetryBugReportRequestEvent::class, QueueType.REALTIME),
			ClassReceiverSlot(BugReportSubmittedEvent::class, QueueType.REALTIME),
			ClassReceiverSlot(FinishBugReportRequestEvent::class, QueueType.REALTIME),
			ClassReceiverSlot(CancelBugReportRequestEvent::class, QueueType.REALTIME),
		)

	/**
	 * Reached through the handler post in startBugReport; it only records while the form is open.
	 */
	override fun start() {
		mainLock.withLock {
			startRecordingInForm()
		}
	}

	/**
	 * Cancels whatever stage is active, with the same effect as a cancel request event.
	 */
	override fun stop() {
		mainLock.withLock {
			cancelBugReport()
		}
	}

	override fun onEvent(event: Event) {
		when (event) {
			is FastHeartbeatEvent -> {
				mainLock.withLock {
					// Returns from withLock only, so ticks in any other state are ignored.
					val recordingStateSnapshot = state as? ReportState.RecordingState ?: return@withLock
					val shouldFinish = recordingStateSnapshot.finished
					if (shouldFinish) {
						stopRecorder()
						val audioData = tempfile.readBytes()
						tempfile.delete()
						setState(ReportState.RecordedState(audioData))
					} else {
						// maxAmplitude reports the peak since the previous call, so each tick
						// shows the loudest sample of that interval; with no recorder the value is
						// 0.
						val amplitude = recorder?.maxAmplitude?.toFloat() ?: 0f
						setState(ReportState.RecordingState(recordingStateSnapshot.deadline, amplitude))
					}
				}
			}

			is StartBugReportRequestEvent -> startBugReport()
			is ConfirmSendBugReportRequestEvent -> confirmSend()
			is RetryBugReportRequestEvent -> retryRecording()
			is BugReportSubmittedEvent -> onSubmitted()
			is CancelBugReportRequestEvent -> cancelBugReport()
			is FinishBugReportRequestEvent -> finishRecording()
			else -> logUnprocessed(event)
		}
	}

	private fun startBugReport() {
		val shouldLaunchForm =
			mainLock.withLock {
				// A start request during any active report is ignored and does not restart it.
				if (state !is ReportState.IdleState) return@withLock false

				if (!AppSettings.general.enableBugReporting.value) {
					AppUtils.showToastOnMain("Bug reporting is disabled, please enable in settings")
					return@withLock false
				}

				// Taken before the form opens and kept for confirmSend; it is replaced only on the
				// next start from idle.
				snapshot = AlertSnapshot()
				setState(ReportState.FormOpenState)
				true
			}
		if (!shouldLaunchForm) return

		// Attached outside the lock after the state is already FormOpenState.
		recordingToken =
			vm.viewLockController.attachView(
				{ context -> FluidAcBugReportFormView(context, null) },
				this,
			)

		// Start recording from the main handler
		vm.handler.post { start() }
	}

	private fun releaseToken() {
		val token = recordingToken
		recordingToken = null
		// Clears the view only if this token still owns the component, so a view attached since
		// then is left alone.
		if (token != null && token.component.current === token) {
			token.component.clearView()
		}
	}

	private fun cancelVoiceCapture() {
		val session = voiceCaptureSession
		voiceCaptureSession = null
		session?.cancel()
	}

	private fun confirmSend() {
		mainLock.withLock {
			val recordedState = state as? ReportState.RecordedState ?: return
			val reportSnapshot = snapshot
			val voiceMessage = recordedState.rawData
			// The upload runs off this thread; the state stays SubmittingState until
			// BugReportSubmittedEvent arrives.
			Thread(BugReportTask(1, reportSnapshot, voiceMessage)).apply {
				priority = Thread.MIN_PRIORITY
				start()
			}

			setState(ReportState.SubmittingState)
		}
	}

	/**
	 * Picks the teardown for the current stage; each helper checks the stage again under the lock.
	 */
	private fun cancelBugReport() {
		mainLock.withLock {
			when (state) {
				is ReportState.IdleState -> Unit
				is ReportState.FormOpenState -> closeForm()
				is ReportState.RecordingState -> discardRecording()
				is ReportState.RecordedState -> discardRecordedAudio()
				is ReportState.SubmittingState -> cancelSubmission()
			}
		}
	}

	fun closeForm() {
		mainLock.withLock {
			if (state !is ReportState.FormOpenState) return
			cancelVoiceCapture()
			releaseToken()
			setState(ReportState.IdleState)
		}
	}

	private fun discardRecording() {
		mainLock.withLock {
			if (state !is ReportState.RecordingState) return
			stopRecorder()
			tempfile.delete()
			cancelVoiceCapture()
			releaseToken()
			setState(ReportState.IdleState)
		}
	}

	private fun discardRecordedAudio() {
		mainLock.withLock {
			if (state !is ReportState.RecordedState) return
			cancelVoiceCapture()
			releaseToken()
			setState(ReportState.IdleState)
		}
	}

	private fun cancelSubmission() {
		mainLock.withLock {
			if (state !is ReportState.SubmittingState) return
			cancelVoiceCapture()
			releaseToken()
			setState(ReportState.IdleState)
		}
	}

	/**
	 * Called by the view lock controller and routed through the event queue, so teardown runs on
	 * the same path as a user cancel.
	 */
	override fun release() {
		CancelBugReportRequestEvent().submit()
	}

	/**
	 * Only from a finished recording; the new RecordingState set by startRecording replaces the
	 * held audio.
	 */
	private fun retryRecording() {
		mainLock.withLock {
			if (state !is ReportState.RecordedState) return
			playBeep(viewContext = AppAccess.appContext) {
				startRecording()
			}
		}
	}

	private fun onSubmitted() {
		mainLock.withLock {
			if (state !is ReportState.SubmittingState) return
			cancelVoiceCapture()
			releaseToken()
			setState(ReportState.IdleState)
		}
	}

	private fun startRecordingInForm() {
		mainLock.withLock {
			if (state !is ReportState.FormOpenState) return
			playBeep(viewContext = AppAccess.appContext) {
				startRecording()
			}
		}
	}

	/**
	 * Same ending as the heartbeat timeout, triggered early by the user.
	 */
	private fun finishRecording() {
		mainLock.withLock {
			if (state !is ReportState.RecordingState) return
			stopRecorder()
			val audioData = tempfile.readBytes()
			tempfile.delete()
			setState(ReportState.RecordedState(audioData))
		}
	}

	private fun startRecording() {
		// A new temp file is made for each attempt and reassigned to the lateinit field; the
		// FileWriter leaves it empty before the recorder writes to it.
		tempfile = File.createTempFile("recording_", ".amr", AppAccess.appContext.cacheDir)
		FileWriter(tempfile).close()

		try {
			// Blocks the calling thread for half a second before opening the microphone.
			Thread.sleep(500)
			val newRecorder = MediaRecorder()
			recorder = newRecorder
			newRecorder.apply {
					setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
					setOutputFormat(MediaRecorder.OutputFormat.AMR_WB)
					setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
					// Requests 128 × 1024 = 131072 bits per second, at 16 kHz mono.
					setAudioEncodingBitRate(128 * 1024)
					setAudioSamplingRate(16000)
					setAudioChannels(1)
					setOutputFile(tempfile.absolutePath)
					prepare()
					start()
				}
			setState(
				ReportState.RecordingState(
					deadline = SystemClock.elapsedRealtime() + 30_000L,
					amplitude = 0f,
				),
			)
		} catch (e: CancellationException) {
			// Cancellation is passed on and not reported as a recording failure.
			throw e
		} catch (e: Throwable) {
			logErrorWithCause(this, "Failed to start audio recording", e)
			// Any setup failure frees the partly configured recorder, deletes the file and returns
			// to idle.
			stopRecorder()
			tempfile.delete()
			AppUtils.showToastOnMain("Failed to start audio recording")
			setState(ReportState.IdleState)
		}
	}

	/**
	 * stop and release are guarded separately, so a throwing stop (as MediaRecorder does when no
	 * audio was captured) still lets release run, and recorder is always cleared.
	 */
	private fun stopRecorder() {
		recorder?.apply {
			try {
				stop()
			} catch (e: CancellationException) {
				throw e
			} catch (e: Throwable) {
				logErrorWithCause(recorder, "Exception suppressed", e)
			}
			try {
				release()
			} catch (e: CancellationException) {
				throw e
			} catch (e: Throwable) {
				logErrorWithCause(recorder, "Exception suppressed", e)
			}
		}
		recorder = null
	}

	companion object {
		/**
		 * Lives in the companion, so all controller instances share one registry named "main".
		 */
		private val lockRegistry = LockRegistry(this, "main")
	}
}
