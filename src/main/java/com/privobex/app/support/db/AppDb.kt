package com.privobex.app.support.db

import androidx.room.Room
import androidx.room.RoomDatabase
import app.accessibility.AppAccess
import dao.AlertsDao
import dao.BannedFileCacheDao
import app.lockout.LockoutDao
import dao.LockoutTileDao

abstract class AppDb : RoomDatabase() {
    abstract fun alertDao(): AlertsDao
    abstract fun settingsDao(): BannedFileCacheDao
    abstract fun lockoutDao(): LockoutDao
    abstract fun lockoutTileDao(): LockoutTileDao

    companion object {
        /**
         * Built on first access, and lazy's default locking makes concurrent callers share one
         * database. If appContext is still null, that access throws and a later access tries
         * again.
         */
        @JvmField
        val lazyInstance: Lazy<AppDb> = lazy {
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
