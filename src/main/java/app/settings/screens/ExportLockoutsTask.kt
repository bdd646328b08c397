/*
 * Background job that reads every lockout and tile from the database, serializes them into one
 * JSON object and gzips it. It writes the result as the only file in the export directory, passes
 * its MD5 to radarPathDao().ban, and opens a share chooser for the file. Both database sections
 * share the same bookkeeping: this thread's held-lock list is checked for ordering against its
 * last entry, pushed, popped in finally, and a warning is logged when the section took over 0.3 s.
 * The file is written between the two locked sections, so no lock is held during file I/O.
 */
package app.settings.screens

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.os.SystemClock
import android.text.format.DateFormat
import android.util.Log
import androidx.core.content.FileProvider
import app.accessibility.AppAccess
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.lockout.LockoutManager
import com.privobex.app.settings.SettingsActivity
import app.settings.callbacks.JsonCodec
import app.support.ByteArrayUtils
import com.privobex.app.support.db.Lockout
import com.privobex.app.support.db.LockoutTile
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import java.io.File
import java.util.Date

internal class ExportLockoutsTask(
    private val dialog: AlertDialog,
    private val activity: SettingsActivity,
    private val fragment: LockoutsSettingsGroup
) : Runnable {
    override fun run() {
        val manager = LockoutManager()

        // Read all lockouts and tiles while holding the database lock
        val readLock = manager.lock
        // The !! throws if heldLocks.get() returns null.
        val readHeld = LockRegistry.heldLocks.get()!!
        val readPrevious = readHeld.lastOrNull()
        // Check lock ordering against the lock taken last on this thread
        if (readPrevious != null && readLock !== readPrevious) {
            LockLogger.checkOrder(readPrevious.registry, readLock.registry)
        }
        // Pushed before entering synchronized and popped in finally, so the list stays balanced
        // even when a DAO call throws.
        readHeld.add(readLock)
        val readStart = SystemClock.elapsedRealtime()
        val (lockouts, tileLockouts) = try {
            synchronized(readLock) {
                // Both reads happen in one synchronized block, so lockouts and tiles come from the
                // same locked section.
                Pair(LockoutManager.database().lockoutDao().getAll(), LockoutManager.database().lockoutTileDao().getAll())
            }
        } finally {
            // The time includes waiting to acquire the lock. Example: 450 ms gives 0.45, which is
            // above 0.3, so a warning is logged.
            val elapsed = (SystemClock.elapsedRealtime() - readStart) / 1000.0
            readHeld.removeLast()
            if (elapsed > 0.3) {
                Log.w(
                    readLock.javaClass.simpleName,
                    String.format("Lock %s took %.3fs to execute", LockNames.describe(readLock.registry.owner), elapsed)
                )
            }
        }

        // Export as JSON
        val struct = JsonObject(
            mapOf(
                "lockouts" to JsonArray(lockouts.map { JsonCodec.instance().encodeToJsonElement(Lockout.serializer(), it) }),
                "tiles" to JsonArray(tileLockouts.map { JsonCodec.instance().encodeToJsonElement(LockoutTile.serializer(), it) })
            )
        )
        // This one byte array is both written and hashed, so the hash matches the file's contents.
        val arr = ByteArrayUtils.gzipCompress(JsonCodec.instance().encodeToString(JsonObject.serializer(), struct).toByteArray())

        val exportDir = File(AppAccess.appContext.filesDir, "export")
        // Remove earlier exports
        if (exportDir.exists()) exportDir.deleteRecursively()
        exportDir.mkdirs()
        // Name is lockouts_ plus a local yyyy-MM-dd_HH-mm-ss timestamp and the .hwr_lockouts
        // extension.
        val outName = String.format("lockouts_%s%s", DateFormat.format("yyyy-MM-dd_HH-mm-ss", Date()), ".hwr_lockouts")
        val exportTarget = File(exportDir, outName)
        exportTarget.writeBytes(arr)

        val hash = ByteArrayUtils.md5Hex(arr)

        // Record the hash of the exported data while holding the database lock
        val writeLock = manager.lock
        val writeHeld = LockRegistry.heldLocks.get()!!
        val writePrevious = writeHeld.lastOrNull()
        if (writePrevious != null && writeLock !== writePrevious) {
            LockLogger.checkOrder(writePrevious.registry, writeLock.registry)
        }
        writeHeld.add(writeLock)
        val writeStart = SystemClock.elapsedRealtime()
        try {
            synchronized(writeLock) {
                LockoutManager.database().radarPathDao().ban(hash)
            }
        } finally {
            val elapsed = (SystemClock.elapsedRealtime() - writeStart) / 1000.0
            writeHeld.removeLast()
            if (elapsed > 0.3) {
                Log.w(
                    writeLock.javaClass.simpleName,
                    String.format("Lock %s took %.3fs to execute", LockNames.describe(writeLock.registry.owner), elapsed)
                )
            }
        }

        // Reached only after the file and hash are saved; an exception above leaves the dialog
        // open.
        dialog.cancel()
        // Start FileProvider sharing dialog
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        // The authority must match a FileProvider declared by the app with the export directory in
        // its paths, or getUriForFile throws IllegalArgumentException.
        val exportFile: Uri = FileProvider.getUriForFile(activity, "com.privobex.app.provider", exportTarget)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "application/gzip"
        // Lets the receiving app read the content URI without a storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.putExtra(Intent.EXTRA_STREAM, exportFile)
        fragment.startActivity(Intent.createChooser(shareIntent, "Share File"))
    }
}
