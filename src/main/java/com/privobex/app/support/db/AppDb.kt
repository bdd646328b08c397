/*
 * Defines the Room database that hands out the four lockout-related DAOs, built once through a
 * shared lazy holder using the context from AppAccess.
 */
package com.privobex.app.support.db

import androidx.room.Room
import androidx.room.RoomDatabase
import app.accessibility.AppAccess
import app.lockout.BannedFileDao
import app.lockout.LocalizedLockoutDao
import app.lockout.LockoutDao
import app.lockout.LockoutDao2

internal abstract class AppDb : RoomDatabase() {
    abstract fun radarPathDao(): BannedFileDao
    abstract fun radarPathItemDao(): LocalizedLockoutDao
    abstract fun lockoutDao(): LockoutDao
    abstract fun lockoutTileDao(): LockoutDao2

    companion object {
        @JvmField
        val lazyInstance: Lazy<AppDb> = lazy {
            // Room uses this as the database file name.
            val dbName = "main"
            val builder = Room.databaseBuilder<AppDb>(
                AppAccess.appContext ?: throw IllegalArgumentException("Cannot provide null context for the database."),
                AppDb::class.java,
                dbName,
            )

            builder.build()
        }
    }
}
