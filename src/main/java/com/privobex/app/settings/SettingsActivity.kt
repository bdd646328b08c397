/*
 * Hosts the settings screens and keeps the shown fragment in step with a shared SettingsStore.
 * Screens are swapped through setFragment, and a back-stack listener makes the topmost
 * SettingsFragment the one lastShownFragment points at, then refreshes it. Preference changes
 * write to the store and refresh that same fragment. From onStart to onStop the activity holds one
 * SessionLock from each of the ds1, r4 and r8 managers, and each subscription field is changed
 * only under its own lock through the private lock helper, which also checks lock nesting and
 * reports slow holds.
 */
package com.privobex.app.settings

import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.tasks.DeleteFileRunnable
import app.map.lifecycle.RadarDetectorManager.SessionLock
import app.settings.SettingsStore
import app.ds1.Ds1Connection
import quamemex.QuamemexManager
import r4.R4Manager
import app.settings.screens.MiscScreen
import app.settings.screens.SettingsFragment
import app.alerts.FilePicker
import app.cameras.ExCamHeaderReader
import app.cameras.ExCamReader
import com.privobex.app.R
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.PreferenceUserFile
import com.privobex.app.support.excam.ExCamDataHeader
import java.io.File
import java.io.IOException

@Keep
class SettingsActivity : AppCompatActivity() {

    companion object {

        private val stateLockGroup = LockRegistry(this, "state")
        private val ds1LockGroup = LockRegistry(this, "ds1")
        private val r4LockGroup = LockRegistry(this, "r4")
        private val r8LockGroup = LockRegistry(this, "r8")
    }

    var lastShownFragment: SettingsFragment? = null
    /**
     * Each lock is built from its own group registry, and the helper compares these registries
     * when locks nest.
     */
    val stateLock = LockFactory.createLock(stateLockGroup, stateLockGroup)
    val ds1Lock = LockFactory.createLock(ds1LockGroup, ds1LockGroup)
    val r4Lock = LockFactory.createLock(r4LockGroup, r4LockGroup)
    val r8Lock = LockFactory.createLock(r8LockGroup, r8LockGroup)

    val settingsEv: SettingsStore by lazy { SettingsStore.getInstance() }
    private var ds1Subscription: SessionLock? = null
    private val ds1Manager = Ds1Connection.instance
    private var r4Subscription: SessionLock? = null
    private val r4Manager = R4Manager
    private var r8Subscription: SessionLock? = null
    private val r8Manager = QuamemexManager

    /**
     * Bound to the cameras source file key; the chosen file is shown by its header and stored only
     * after conversion.
     */
    val ufCamerasDatabase: PreferenceUserFile = object : PreferenceUserFile(this@SettingsActivity,
            AppSettings.cameras.source.file.key) {

        override fun resolveDisplayName(file: File, fileName: String): String {
            val header: ExCamDataHeader = ExCamHeaderReader.readHeader(file)
            // A header named N with date D is shown as "N (D)".
            return header.name + " (" + header.date + ")"
        }

        @Throws(IOException::class)
        override fun copyTempFile(rawTempFile: File, destFile: File) {

            // Conversion writes to a fresh temp file first, so destFile is only replaced after
            // ExCamReader.write returns without throwing.
            val tempFile = File.createTempFile("temp_cameras", ".excam")
            ExCamReader.write(rawTempFile, tempFile)
            tempFile.renameTo(destFile)
        }
    }

    val ufLoadLockouts = FilePicker(this, fun(file: File) {
        // The picked file goes to a DeleteFileRunnable on a new thread, so that work stays off the
        // caller's thread.
        Thread(DeleteFileRunnable(file, this, 0)).start()
    })

    /**
     * Runs [block] while holding [lock], tracking the locks held by the current thread
     * and reporting locks that were held for longer than 0.3 s.
     */
    private inline fun <T> lock(lock: LockRegistry.LockEntry, block: () -> T): T {
        // The list of locks this thread holds is used as a stack, and the !! throws if none is
        // set.
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        // Another lock is already held by this thread
        if (previous != null && lock !== previous) {
            // Order is checked only against the innermost held lock, and re-entering that same
            // lock skips the check.
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        // The entry is pushed before waiting for the monitor, and finally pops it even when block
        // throws.
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            return synchronized(lock) { block() }
        } finally {
            // The time includes waiting for the monitor as well as running block: 450 ms gives
            // 0.45 s and is reported, while exactly 300 ms is not.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                        lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    private fun ds1Subscribe() {

        lock (ds1Lock, {
            // The null check keeps one subscription even if onStart runs twice without onStop.
            if (ds1Subscription == null) {
                ds1Subscription = ds1Manager.createLock()
            }
        })
    }

    private fun ds1Unsubscribe() {

        lock (ds1Lock, {
            if (ds1Subscription != null) {
                ds1Subscription!!.releaseLock()
            }
            // Clearing the field lets the next onStart create a fresh lock, and a second call does
            // nothing.
            ds1Subscription = null
        })
    }

    fun forceUpdateScreen(rebuildWidgets: Boolean = false) {
        // Reads lastShownFragment without stateLock, and does nothing when no screen has been
        // shown.
        val currentFragment = lastShownFragment
        currentFragment?.refresh(settingsEv, rebuildWidgets)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.PreferencesTheme)

        // On recreation the fragment manager restores the screens, so a new root is only set the
        // first time.
        if (savedInstanceState == null) {

            // The root is not on the back stack, so going back from it leaves the activity.
            setFragment(MiscScreen(), false)
        }

        val fm = supportFragmentManager

        // Listen for changes in the back stack
        fm.addOnBackStackChangedListener {

            // The last fragment in the list is taken as the visible one, and other fragment types
            // are ignored.
            val frag = fm.fragments.lastOrNull() as? SettingsFragment

            if (frag != null) {

                lock (stateLock, {
                    // setFragment sets lastShownFragment before committing, so pushes skip this
                    // refresh and only pops reach it.
                    if (frag != lastShownFragment) {

                        lastShownFragment = frag
                        frag.refresh(settingsEv, false)
                    }
                })
            }
        }

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {

            // The Up arrow acts exactly like Back.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onPreferenceChange(pref: Preference, newValue: Any): Boolean {

        // The new value is always accepted: it is in the store once this returns.
        return lock (stateLock, {

            // The store write is queued asynchronously, and the refresh runs right after under the
            // same stateLock.
            settingsEv.putValueAsync(newValue, pref.key)

            val currentFragment = lastShownFragment
            currentFragment?.refresh(settingsEv, false)
            true
        })
    }

    /**
     * Subscriptions span only the visible lifetime and are paired with the releases in onStop.
     */
    override fun onStart() {
        super.onStart()

        ds1Subscribe()
        r4Subscribe()
        r8Subscribe()
    }

    override fun onStop() {
        super.onStop()

        ds1Unsubscribe()
        r4Unsubscribe()
        r8Unsubscribe()
    }

    private fun r4Subscribe() {
        lock(r4Lock) {
            if (r4Subscription == null) {
                r4Subscription = r4Manager.createLock()
            }
        }
    }

    private fun r4Unsubscribe() {
        lock(r4Lock) {
            r4Subscription?.releaseLock()
            r4Subscription = null
        }
    }

    private fun r8Subscribe() {

        lock (r8Lock, {
            if (r8Subscription == null) {
                r8Subscription = r8Manager.createLock()
            }
        })
    }

    private fun r8Unsubscribe() {

        lock (r8Lock, {
            if (r8Subscription != null) {
                r8Subscription!!.releaseLock()
            }
            r8Subscription = null
        })
    }

    fun setFragment(frag: SettingsFragment, addToStack: Boolean = true) {

        val fragTrans = supportFragmentManager.beginTransaction()

        fragTrans.replace(android.R.id.content, frag)
        // Without a back-stack entry the screen is replaced, and Back cannot return to the
        // previous one.
        if (addToStack)
            fragTrans.addToBackStack(null)
        lastShownFragment = frag
        fragTrans.commit()
    }
}
