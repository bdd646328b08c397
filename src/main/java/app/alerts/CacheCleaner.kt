/*
 * Stores cache entries as files in per-group folders under the external cache directory, or the
 * internal one when there is none, and prunes them by age and total size. writeEntry,
 * deleteCacheItem and cleanup each run under cacheLock. A write is skipped for a group whose
 * retention is zero, and about one write in a thousand also runs a full cleanup, which clears
 * internal copies of known groups before cleaning each group folder under the root.
 */
package app.alerts

import android.content.Context
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cache.BaseSGCacheGroup
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.support.AppUtils.logErrorWithCause
import app.support.AppUtils.logInfo
import app.settings.SettingsAccessor
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException

/**
 * Cleans up the cache folders old files and check file/folder usage
 **/
class CacheCleaner(private val context: Context) {

    companion object {
        /**
         * Only these groups are cleaned; folders under the cache root with other names are left
         * alone.
         */
        val cacheGroups = listOf(
            AppSettings.cache.cameras,
            AppSettings.cache.heatMap,
            AppSettings.cache.riskScores,
            AppSettings.cache.roadGraph,
        )

        private val lock = LockRegistry(this, "main")
    }

    /**
     * In writeEntry, Math.random() * 1000 < 1 holds with probability 1/1000 per write.
     */
    private val sampleRate = 1000

    val cacheLock = LockFactory.createLock(lock, lock)

    /**
     * Resolves the root on every call, so a change in external storage availability is picked up.
     * A plain file holding the group name is deleted and replaced by a folder.
     */
    fun groupDir(group: BaseSGCacheGroup): File {
        val cacheRoot = context.externalCacheDir ?: context.cacheDir
        val groupDir = File(cacheRoot, group.name)
        if (!groupDir.isDirectory) {
            if (groupDir.exists())
                groupDir.deleteRecursively()
            groupDir.mkdirs()
        }
        return groupDir
    }

    fun writeEntry(acc: SettingsAccessor, group: BaseSGCacheGroup, key: String, data: ByteArray) {
        cacheLock.withLock {
            // Zero retention disables the group: nothing is written and no cleanup is sampled.
            if (group.retention.getValue(acc) == 0L)
                return

            val groupDir = groupDir(group)
            val file = File(groupDir, key)
            try {
                BufferedOutputStream(FileOutputStream(file)).use {
                    it.write(data)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it reaches the coroutine; other failures are only
                // logged and the entry is dropped.
                throw e
            } catch (e: Throwable) {
                logErrorWithCause(this, "Failed to save cache file", e)
            }

            // rarely cleanup
            if (Math.random() * sampleRate < 1.0) {
                cleanup(acc)
            }
        }
    }

    /**
     * Deletes one entry of the group, so a later read fetches it again.
     */
    fun deleteCacheItem(group: BaseSGCacheGroup, key: String) {
        cacheLock.withLock {
            File(groupDir(group), key).delete()
        }
    }

    fun cleanup(acc: SettingsAccessor) {
        cacheLock.withLock {
            logInfo(this, "Performing cache cleanup")

            // Without external storage this deletes nothing, since the internal cache is then the
            // live root.
            deleteUnknownGroups()

            val cacheRoot = context.externalCacheDir ?: context.cacheDir
            val groupLookup = cacheGroups.associateBy { it.name }

            val groups = cacheRoot.list()
            if (groups != null) {
                for (groupName in groups) {
                    // A folder whose name matches no entry in cacheGroups is skipped and never
                    // deleted.
                    val group = groupLookup[groupName] ?: continue

                    cleanGroup(acc, group)
                }
            }
        }
    }

    // When external storage is available, removes the group folders left in the internal cache
    private fun deleteUnknownGroups() {
        val groupLookup = cacheGroups.associateBy { it.name }
        if (context.externalCacheDir == null) return
        val cacheRoot = context.cacheDir
        val groupNames = cacheRoot.list() ?: return
        // Only known group names are removed; other folders in the internal cache stay.
        groupNames.filter { it in groupLookup }
            .forEach {
                File(cacheRoot, it).deleteRecursively()
            }
    }

    /**
     * First deletes files older than the retention, which is compared in seconds. Then it keeps
     * the newest files while their summed size stays within usageLimit.
     */
    fun cleanGroup(accessor: SettingsAccessor, group: BaseSGCacheGroup) {
        val groupDir = groupDir(group)
        val files = groupDir.list()
        if (files != null) {
            files.map { File(groupDir, it) }
                .filter {
                    // Example: a file modified 7,200,000 ms ago has age 7200 and is deleted when
                    // retention is 3600.
                    val age = ((System.currentTimeMillis() - it.lastModified()) / 1000L).toInt()
                    age > group.retention.getValue(accessor)
                }
                .forEach {
                    it.delete()
                }
        }

        // Listed again so the size pass counts only files that survived the age pass.
        val files2 = groupDir.list()
        if (files2 != null) {
            var usage = 0.0
            files2
                .map { File(groupDir, it) }
                .sortedBy { -it.lastModified() }
                .forEach {
                    val nextUsage = usage + it.length()
                    // A file that would overflow is deleted, but later smaller files may still
                    // fit: with limit 100 and sizes 60, 50, 30, the 60 and 30 files are kept.
                    if (nextUsage > group.usageLimit.getValue(accessor))
                        it.delete()
                    else
                        usage = nextUsage
                }
        }
    }
}
