/*
 * Run dispatches on kind. Kind 1 turns an AlertSnapshot into a JSON app state, gzips it and
 * uploads it with a voice message as a signed multipart POST, with retries. It then files a crash
 * report carrying either the server's reply or the raw data, and fires BugReportSubmittedEvent.
 * Any other kind shows a long toast on a settings view. first and second are cast according to
 * kind, so a mismatched pair throws ClassCastException. The upload blocks on the network and on
 * Thread.sleep, so kind 1 has to run off the main thread.
 */
package app.tasks3

import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.privobex.app.PrivoBexApplication
import com.privobex.app.events.types.bug_reports.BugReportSubmittedEvent
import com.privobex.app.settings.helpers.SettingsBackup
import com.privobex.app.ui.v1_activity.settings.V1SettingsButtonPushView
import com.privobex.app.utils.DriverInfo
import okhttp3.internal.connection.RealCall
import app.alerts.clustering.CrowdsourcedFetcher
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.alerts.AlertSnapshot
import app.settings.callbacks.JsonCodec
import app.support.AppConstants
import app.support.ByteArrayUtils
import app.support.AppUtils

/**
 * kind 1 uploads a bug report, any other value shows a long toast.
 */
class BugReportTask(private val kind: Int, private val first: Any, private val second: Any): Runnable{
	private fun submitBugReport() {
		val snapshot = this.first as AlertSnapshot
		val voiceMessage = this.second as ByteArray

		// driverInfo becomes JsonNull when the snapshot has none. csaFails holds one object per
		// recorded fetch failure, taken from collectFetchErrors.
		val appState: Map<String, JsonElement> = mapOf(
				"alerts" to JsonArray(
					snapshot.alerts
						.map { it.dumpToJson() }
						.map { JsonObject(it) }
				),
				"driverInfo" to (snapshot.driverInfo?.let { JsonCodec.instance().encodeToJsonElement(DriverInfo.serializer(), it) } ?:
					JsonNull),
				"settings" to JsonCodec.instance().encodeToJsonElement(
					SettingsBackup.SettingsDump.serializer(),
					snapshot.settingsDump
				),
				"csaFails" to JsonArray(
					this.collectFetchErrors().map {
						mapOf(
								"useSabre" to JsonPrimitive(it.isCancelled),
								"time" to JsonPrimitive(it.code),
								"url" to JsonPrimitive(it.url),
								"params" to JsonObject(it.params.mapValues{ (k, v) -> JsonPrimitive(v) }),
								"stack" to JsonPrimitive(it.stack)
						)
					}.map { JsonObject(it) }
				)
		)

		val jsonData = JsonCodec.instance().encodeToString(JsonObject.serializer(), JsonObject(appState))
		// Only the app state is compressed here; the voice message bytes go into both the hash and
		// the upload unchanged.
		val gzipData = ByteArrayUtils.gzipCompress(jsonData.toByteArray())
		var submittedLink: String? = null
		// Up to 10 upload attempts with a growing pause between them
		for(attempt in 1 until 11){
			try{
				// The sig field is SHA-256 over, in this order, the gzipped state, the voice
				// bytes, the same string sent as app_version_code, and
				// AppConstants.signatureSecret prefixed with "|". Changing any part or its order
				// changes the signature.
				val instance = MessageDigest.getInstance("SHA-256")
				instance.update(gzipData)
				instance.update(voiceMessage)
				instance.update("3000107".toByteArray())
				instance.update(("|" + AppConstants.signatureSecret).toByteArray())
				// Each byte becomes two lowercase hex digits, giving a 64-character string.
				val sig = instance.digest().joinToString("") { "%02x".format(it) }
				val binary = "application/binary".toMediaType()
				val body = MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("api_key", "YOUR_API_KEY")
					.addFormDataPart("sig", sig)
					.addFormDataPart("app_version_code", "3000107")
					.addFormDataPart("gz_app_state", "gz_app_state.gz",
							gzipData.toRequestBody(binary)
					)
					.addFormDataPart("gz_config", "gz_config.gz",
							ByteArray(0).toRequestBody(binary)
					)
					.addFormDataPart("voice_message", "voice_message.gz",
							voiceMessage.toRequestBody(binary)
					)
					.build()
				val url = "https://bugreports.example/api/bugs/submit/".toHttpUrl()
				val request = Request.Builder()
					.url(url)
					.method("POST", body)
					.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1")
					.build()
				val client = OkHttpClient()

				val response = RealCall(client, request, false).execute()
				// A non-2xx reply is closed and turned into an exception, so it counts as a failed
				// attempt just like a network error.
				if(response.code < 200 || response.code > 299){
					response.close()
					throw Exception(response.message)
				}
				// The response body text is kept as the link to the submitted report, and a
				// non-null value ends the loop.
				submittedLink = response.body!!.string()
			}catch(e0: CancellationException){
				// Cancellation is rethrown so that it aborts the retries instead of being logged
				// and retried.
				throw e0
			}catch (e: Throwable){
				AppUtils.logErrorWithCause("sendBugReport", "Failed to upload bug report data", e)
				// A failed attempt waits attempt*200 ms here and attempt*500 ms after the catch,
				// so after attempt 3 the pause is 0.6 s + 1.5 s = 2.1 s.
				Thread.sleep(attempt * 200L)
				submittedLink = null
			}
			if(submittedLink != null) break
			Thread.sleep((attempt * 500).toLong())
		}

		val params = mutableMapOf<String, String>()
		// With no successful upload, the data itself goes into the crash report as Base64 without
		// line breaks, and the voice message is gzipped first.
		if(submittedLink == null) {
			params["reportAppState"] = Base64.encodeToString(gzipData, Base64.NO_WRAP)
			params["voiceMessage"] = Base64.encodeToString(
					ByteArrayUtils.gzipCompress(voiceMessage),
					Base64.NO_WRAP
			)
		}else{
			params["reportPage"] = submittedLink
		}

		var reportName = "Version 3.0.1 (update 7) (3000107 bug report)"
		// The suffix marks reports whose upload did not succeed.
		if(submittedLink == null) reportName += " (failed to submit)"
		val exception = Exception(reportName)
		PrivoBexApplication.crashReporter.reportWithData(params, exception)

		// The event is submitted after the crash report, whether or not the upload succeeded.
		BugReportSubmittedEvent().submit()
	}

	// Copies the recorded fetch failures under their lock, tracking lock nesting and warning when it is held too long
	private fun collectFetchErrors(): List<CrowdsourcedFetcher.CrowdsourcedFetchException> {
		// The lock is pushed onto the held-lock list before locking and popped in finally, so the
		// list stays balanced even if copying throws. The order check runs only when a different
		// lock is already on top.
		val errorsLock = CrowdsourcedFetcher.errorLockKey
		val heldLocks = LockRegistry.heldLocks.get()!!
		val lastHeld = heldLocks.lastOrNull()
		if(lastHeld != null && errorsLock !== lastHeld){
			LockLogger.checkOrder(lastHeld.registry, errorsLock.registry)
		}
		heldLocks.add(errorsLock)
		// Timing starts before synchronized, so time spent waiting for the lock also counts. For
		// example, 450 ms gives 0.45 s, which is above 0.3 and logs "took 0.450s".
		val start = SystemClock.elapsedRealtime()
		return try{
			synchronized(errorsLock){
				// toList returns a separate list, so the caller reads it after the lock is
				// released.
				CrowdsourcedFetcher.recentErrors.toList()
			}
		}finally{
			val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
			heldLocks.removeLast()
			if(seconds > 0.3){
				Log.w(
						errorsLock.toString(),
						String.format("Lock %s took %.3fs to execute", LockNames.describe(errorsLock.registry.owner), seconds)
				)
			}
		}
	}

	override fun run() {
		when(this.kind){
			1 -> this.submitBugReport()
			else -> {
				val view = this.first as V1SettingsButtonPushView
				val message = this.second as String
				Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()}
		}
	}
}
