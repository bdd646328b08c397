/*
 * Serves the byte entries of one cache group from files and downloads an entry from the network
 * when it is missing. readCache looks up the file under the shared cache lock and sorts the
 * outcome into data, a stored not-found marker or a miss. Only a miss calls fetchRemote. Its
 * result is then written back through the CacheCleaner, so later reads find the file.
 */
package app.alerts

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.settings.SettingsStore
import app.support.AppUtils
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.result.Result
import com.privobex.app.settings.definitions.cache.BaseSGCacheGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.util.concurrent.CancellationException

class CacheReader<TCacheKey : StringableBase> (context: Context, cacheCategory: BaseSGCacheGroup, cacheManager: CacheCleaner) {
	private val applicationContext = context
	val cacheGroup = cacheCategory
	private val cacheManager = cacheManager // save a "cache" reference (not group)
	/**
	 * Stored as an entry's content when the server answered 404, so a later read within retention
	 * returns Fallback without a download; an entry equal to it is never returned as data.
	 */
	private val notFoundMarker: ByteArray = "@@@SPECIAL_NOT_FOUND@@@".toByteArray()

	suspend fun readCache(cacheKey: TCacheKey, runtimeSettings: SettingsStore): CacheResult {
		val cacheId: String = cacheKey.describe()
		val lock: LockRegistry.LockEntry = cacheManager.cacheLock

		// Record the lock order for the current thread before taking the lock
		val heldLocks = LockRegistry.heldLocks.get()!!
		// The lock this thread pushed most recently is compared with this one, so LockLogger can
		// check the acquisition order; taking the same lock again skips the check.
		val previousLock = heldLocks.lastOrNull()
		if (previousLock != null && lock !== previousLock) {
			LockLogger.checkOrder(previousLock.registry, lock.registry)
		}
		// Pushed here and popped in the finally below, which keeps the per-thread stack balanced
		// even when the read throws.
		heldLocks.add(lock)
		val lockStart = SystemClock.elapsedRealtime()

		val cacheResult: ByteArray? = try {
			synchronized(lock) {
				// the cache entry file of this key
				val cacheDir = File(cacheManager.groupDir(cacheGroup), cacheId)
				if (!cacheDir.exists()) {
					AppUtils.logInfo(
						CacheCleaner::class.simpleName.toString(),
						"Cache entry ${cacheGroup.name}/${cacheId} doesn't exist"
					);
					return@synchronized null
				}

				val offsetMilis = BootClock.offsetMillis;
				// Age in milliseconds since the file was last modified. For example, 90,000 ms
				// gives 90 seconds and 0 days by integer division, and with a retention of 60 the
				// entry is deleted and treated as a miss.
				val fileTime = System.currentTimeMillis() - cacheDir.lastModified();
				val timeSpanSeconds = ((fileTime) / 1000).toInt()
				val timeSpanDays = ((fileTime) / 86400000).toInt();

				if (timeSpanSeconds >= this.cacheGroup.retention.getValue(runtimeSettings)) {
					AppUtils.logInfo(
						CacheCleaner::class.simpleName.toString(),
						"Cache entry ${cacheGroup.name}/${cacheId} is rotten (${timeSpanDays} days old), removing"
					)
					cacheDir.delete()
					return@synchronized null
				}

				// The buffer is sized from the file length, and one read call fills it.
				val inputData = cacheDir.length().toInt();

				val cacheResultInner = ByteArray(inputData)
				try {
					BufferedInputStream(cacheDir.inputStream()).use { cacheEntry ->
						cacheEntry.read(cacheResultInner, 0, inputData)
					}

					AppUtils.logInfo(
						CacheCleaner::class.simpleName.toString(),
						"Cache entry ${cacheGroup.name}/${cacheId} successfully retrieved (${timeSpanDays} days old))"
					)
				} catch (ex: CancellationException) {
					// Cancellation is rethrown rather than logged, so a cancelled coroutine stops
					// instead of reporting a miss.
					throw ex
				} catch (ex: Throwable) {
					AppUtils.logErrorWithCause(
						cacheManager,
						"Failed to read cache file",
						ex
					)
					return@synchronized null
				}
				cacheResultInner
			}
		} finally {
			val lockSeconds = (SystemClock.elapsedRealtime() - lockStart) / 1000.0
			heldLocks.removeLast()
			// The measured time covers waiting for the lock as well as reading, and anything over
			// 0.3 seconds is logged as an error.
			if (lockSeconds > 0.3) {
				AppUtils.logError(
					lock,
					"Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), lockSeconds)
				)
			}
		};

		val operationResult = when
		{
			cacheResult == null -> CacheResult.Failure
			cacheResult.contentEquals(notFoundMarker) -> CacheResult.Fallback // cache valid but no cache data
			else -> CacheResult.Success(data = cacheResult)
		}

		// Only a missing, expired or unreadable entry triggers a download; a stored marker yields
		// Fallback directly.
		if(operationResult is CacheResult.Failure)
		{
			val actualResult = this.fetchRemote(cacheKey, runtimeSettings);

			if(actualResult is CacheResult.Success) {
				cacheManager.writeEntry(runtimeSettings, cacheGroup, cacheKey.describe(), actualResult.data)
			}
			else if(actualResult is CacheResult.Fallback){
				// The marker is cached instead of data, so repeated lookups of an absent resource
				// stay local.
				cacheManager.writeEntry(runtimeSettings, cacheGroup, cacheKey.describe(), notFoundMarker)
			}

			// A Failure writes nothing, so the next read tries the network again.
			return actualResult;
		}

		return operationResult;
	}

	suspend fun fetchRemote(cacheKey: TCacheKey, runtimeSettings: SettingsStore): CacheResult {
		val connectivityManager: ConnectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;

		// On a metered network the group's allowMobile setting decides, and when it is false the
		// result is Failure without any request.
		if(connectivityManager.isActiveNetworkMetered) {
			val mobileFetch = this.cacheGroup.allowMobile.getValue(runtimeSettings);
			if(!mobileFetch) return CacheResult.Failure;
		}

		val requestUrl = cacheKey.identifier()
		val sRequest = Fuel.get(requestUrl)
		val deserializer = ByteArrayDeserializer()

		// Fuel's response call blocks, so it runs on the IO dispatcher.
		val (_, response, result) = withContext(Dispatchers.IO) {
			sRequest.response(deserializer)
		}

		val resData = when(result) {
			is Result.Success -> CacheResult.Success(result.value);
			is Result.Failure -> {
				val ex = result.error;

				// 404?
				if(ex.message?.contains("HTTP Exception 404") == true) {
					CacheResult.Fallback
				}
				else {
					AppUtils.logError(
						this,
						"When querying ${requestUrl} an error of type ${ex.exception} happened: ${ex.message}"
					);

					CacheResult.Failure
				}
			}
		}

		return resData;
	}
}
