/*
 * Binds a settings preference to a file the user picks and keeps a copy of it in app storage,
 * described by a JSON-serializable Value. fromUri reads the picked Uri, names the copy by a hash
 * of its bytes and copies only when that name is free. getFile and delete reach the copy through
 * PrefFileLocator while holding a timed, order-checked lock.
 */
package com.privobex.app.support

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.alerts.PrefFileLocator
import com.privobex.app.settings.SettingsActivity
import app.settings.binders.DirectoryPickListener
import app.settings.callbacks.JsonCodec
import app.support.AppUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.serialization.Serializable

open class PreferenceUserFile(val settingsActivity: SettingsActivity, val preferenceKey: String) {
    open val mimeType = "*/*"

    open fun resolveDisplayName(file: File, fileName: String): String {
        return fileName
    }

    /**
     * The default copyTo does not overwrite and throws when destFile exists, so fromUri checks for
     * an existing destination before calling this.
     */
    open fun copyTempFile(rawTempFile: File, destFile: File) {
        rawTempFile.copyTo(destFile)
    }

    companion object {
        fun refreshSettingsScreen(userFile: PreferenceUserFile) {
            userFile.settingsActivity.forceUpdateScreen()
        }
    }

    @Keep
    @Serializable
    data class Value(val displayName: String, val storeName: String) {
        fun dump(): String {
            return JsonCodec.instance().encodeToString(serializer(), this);
        }

        /**
         * A delegated property, so kotlinx.serialization leaves it out of the JSON; it is created
         * on the first getFile call.
         */
        private val mainLock by lazy { LockFactory.createLock(mainLockGroup, mainLockGroup) }

        fun getFile(context: Context): File? {
            val lock = mainLock
            val heldLocks = LockRegistry.heldLocks.get()!!
            val outerLock = heldLocks.lastOrNull()
            // Check the acquisition order when nesting inside another held lock
            if (outerLock != null && lock !== outerLock) {
                LockLogger.checkOrder(outerLock.registry, lock.registry)
            }
            // Pushed before synchronized and popped in finally, so the held list stays balanced
            // whether the body returns or throws.
            heldLocks.add(lock)
            // Timing starts before the monitor is taken, so time spent waiting for another holder
            // counts toward the slow-lock threshold.
            val startTime = SystemClock.elapsedRealtime()
            try {
                synchronized(lock) {
                    val locatedRes = PrefFileLocator(context).fileFor(storeName)
                    return if (locatedRes.exists() && locatedRes.isFile)
                        locatedRes
                    else
                        null
                }
            } finally {
                // For example, 450 ms gives 0.45, which is above 0.3 and is logged as 0.450s;
                // exactly 300 ms is not logged.
                val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
                heldLocks.removeLast()
                // Report locks that were held for too long
                if (seconds > 0.3) {
                    LockLogger.slowLock(
                        lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                    )
                }
            }
        }

        fun delete(context: Context): Boolean? {
            // Null when no stored file exists; deleting also removes the file for any other Value
            // with the same storeName.
            return getFile(context)?.deleteRecursively()
        }

        companion object {
            val mainLockGroup = LockRegistry(this, "main")

            fun fromJson(rawStr: String): Value? {
                // Empty input returns null without logging; malformed JSON is logged and also
                // returns null.
                if (rawStr.isEmpty()) return null
                return try {
                    JsonCodec.instance().decodeFromString(serializer(), rawStr)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    AppUtils.logErrorWithCause("PreferenceUserFile", "Failed to decode JSON", e)
                    null
                }
            }

            fun fromUri(userFile: PreferenceUserFile, uri: Uri): Value? {
                val context = userFile.settingsActivity
                val fileName = if (uri.scheme == "content") {
                    val cursor = context.contentResolver.query(uri, null, null, null, null)
                    cursor?.use {
                        if (it.moveToFirst()) {
                            val nameIndex =
                                it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (nameIndex >= 0
                            ) {
                                val displayName: String = it.getString(nameIndex)
                                displayName
                            } else null
                        } else null
                    }
                } else null
                val finalFileName = fileName ?: uri.path?.split('/')?.lastOrNull() ?: "Unnamed"

                // A null stream returns null before any temp file is made.
                val inputStream = context.contentResolver.openInputStream(uri)
                return if (inputStream != null) {
                    val contentBytes = inputStream.use {
                        it.readBytes()
                    }
                    val tempFile =
                        File.createTempFile("temp_pref_user_file", ".bin", context.cacheDir)
                    tempFile.writeBytes(contentBytes)

                    // The temp file is deleted once it is no longer needed, and is also marked
                    // for removal at VM exit.
                    tempFile.deleteOnExit()

                    // Stored files are named after a hash of their contents
                    val locator = PrefFileLocator(context)
                    val fileHashName = PrefFileLocator.FileNameHasher.hashName(contentBytes)
                    val destFile = locator.fileFor(fileHashName)

                    // Built before the copy because resolveDisplayName may read tempFile, which
                    // both paths below delete.
                    val result = Value(
                        displayName = userFile.resolveDisplayName(tempFile, finalFileName),
                        destFile.name
                    )

                    // When the same hash name is already stored, the existing file is reused and
                    // nothing is copied.
                    if (destFile.exists()) {
                        tempFile.delete()
                        return result
                    }
                    userFile.copyTempFile(tempFile, destFile)
                    tempFile.delete()
                    result
                } else {
                    null
                }
            }
        }
    }

    /**
     * Registered during construction; AndroidX requires registration before the activity is
     * started, so instances must be built early. Picker results go to DirectoryPickListener.
     */
    open val filePicker = settingsActivity.registerForActivityResult(
        ActivityResultContracts.GetContent(),
        DirectoryPickListener(this)
    )
}
