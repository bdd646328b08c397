/*
 * Defines the Room database for radar path and lockout data: five tables, their schema check, one
 * migration and lazily built DAOs. createOpenHelper wraps a delegate whose createAllTables builds
 * a fresh file, whose onValidateSchema checks the live schema after opening or migrating, and
 * whose onOpen turns on foreign keys and starts change tracking. The same five table names appear
 * in createInvalidationTracker, createAllTables, dropAllTables, onValidateSchema and
 * clearAllTables, so adding or renaming a table means changing all of them, along with VERSION and
 * the identity hash. Each DAO accessor builds its instance at most once per database object.
 */
package com.privobex.app.support.db;

import android.content.Context;

import app.lockout.BandTypeConverters;
import app.lockout.BannedExportFilesMigration;
import app.lockout.BannedFileDao;
import app.lockout.BannedFileDaoImpl;
import app.lockout.FrequencyTypeConverters;
import app.lockout.LocalizedLockoutDao;
import app.lockout.LocalizedLockoutDaoImpl;
import app.lockout.LockoutDao;
import app.lockout.LockoutDao2;
import app.lockout.LockoutDaoImpl;
import app.lockout.LockoutTileDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDb_Impl extends AppDb {
    public static final int CLASS_INIT;
    /**
     * Schema version: the BannedExportFiles migration leads from version 1 to this one.
     */
    public static final int VERSION = 2;
    /**
     * Stored in room_master_table by createAllTables and checked on every open.
     */
    private static final String IDENTITY_HASH = "813500b0f1085beb4ecdadd2ab772ef2";
    /**
     * Each DAO field starts null and is set once by its accessor under the database lock; volatile
     * makes the unlocked first read see a fully built instance.
     */
    public volatile BannedFileDaoImpl radarPathDaoInstance;
    public volatile LockoutDaoImpl lockoutDaoInstance;
    public volatile LocalizedLockoutDaoImpl radarPathItemDaoInstance;
    public volatile LockoutTileDao lockoutTileDaoInstance;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so both maps are empty; the varargs list the
        // five tables whose changes observers can watch.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "RadarPath", "RadarPathItem", "BannedExportFiles", "Lockout", "LockoutTile");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built with VERSION, which Room compares with the file's stored version
        // to decide between creating, migrating or opening the file as it is.
        RoomOpenHelper audioLocks = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase aircraftAlert) {
                // IF NOT EXISTS lets this run against a file that already holds some of the tables
                // without failing.
                aircraftAlert.execSQL("CREATE TABLE IF NOT EXISTS `RadarPath` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `band` TEXT NOT NULL)");
                // Deleting a RadarPath deletes its items, while deleting a Lockout only clears
                // lockoutId, which is why that column is nullable. Lockout is created further
                // down; SQLite allows this because foreign keys are checked when rows change, not
                // when the table is created.
                aircraftAlert.execSQL("CREATE TABLE IF NOT EXISTS `RadarPathItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `radarPathId` INTEGER NOT NULL, `lockoutId` INTEGER, `frequency` REAL NOT NULL, `tileNumber` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, FOREIGN KEY(`radarPathId`) REFERENCES `RadarPath`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`lockoutId`) REFERENCES `Lockout`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
                aircraftAlert.execSQL("CREATE INDEX IF NOT EXISTS `index_RadarPathItem_radarPathId` ON `RadarPathItem` (`radarPathId`)");
                aircraftAlert.execSQL("CREATE INDEX IF NOT EXISTS `index_RadarPathItem_lockoutId` ON `RadarPathItem` (`lockoutId`)");
                aircraftAlert.execSQL("CREATE INDEX IF NOT EXISTS `index_RadarPathItem_frequency` ON `RadarPathItem` (`frequency`)");
                aircraftAlert.execSQL("CREATE INDEX IF NOT EXISTS `index_RadarPathItem_tileNumber` ON `RadarPathItem` (`tileNumber`)");
                aircraftAlert.execSQL("CREATE TABLE IF NOT EXISTS `BannedExportFiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `md5` TEXT NOT NULL)");
                // The index is unique, so SQLite rejects a second row with the same md5.
                aircraftAlert.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_BannedExportFiles_md5` ON `BannedExportFiles` (`md5`)");
                aircraftAlert.execSQL("CREATE TABLE IF NOT EXISTS `Lockout` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `band` TEXT NOT NULL, `frequency` REAL NOT NULL, `type` INTEGER NOT NULL, `hitCount` INTEGER NOT NULL, `missCount` INTEGER NOT NULL, `lastHitUpdate` INTEGER NOT NULL, `lastMissUpdate` INTEGER NOT NULL)");
                aircraftAlert.execSQL("CREATE INDEX IF NOT EXISTS `index_Lockout_frequency` ON `Lockout` (`frequency`)");
                aircraftAlert.execSQL("CREATE TABLE IF NOT EXISTS `LockoutTile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lockoutId` INTEGER NOT NULL, `tileNumber` INTEGER NOT NULL, `strength` REAL NOT NULL, FOREIGN KEY(`lockoutId`) REFERENCES `Lockout`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Allows at most one row per lockout and tile pair; for example, lockout 7 can
                // hold tile 1200 only once.
                aircraftAlert.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_LockoutTile_lockoutId_tileNumber` ON `LockoutTile` (`lockoutId`, `tileNumber`)");
                aircraftAlert.execSQL("CREATE INDEX IF NOT EXISTS `index_LockoutTile_lockoutId` ON `LockoutTile` (`lockoutId`)");
                aircraftAlert.execSQL("CREATE INDEX IF NOT EXISTS `index_LockoutTile_tileNumber` ON `LockoutTile` (`tileNumber`)");
                // On open, Room reads the row with id 42 and compares its hash with the one given
                // to RoomOpenHelper; a mismatch makes the open fail instead of using a file with
                // another schema.
                aircraftAlert.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                aircraftAlert.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '813500b0f1085beb4ecdadd2ab772ef2')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `RadarPath`");
                db.execSQL("DROP TABLE IF EXISTS `RadarPathItem`");
                db.execSQL("DROP TABLE IF EXISTS `BannedExportFiles`");
                db.execSQL("DROP TABLE IF EXISTS `Lockout`");
                db.execSQL("DROP TABLE IF EXISTS `LockoutTile`");
            }

            // Nothing extra runs after the tables are first created.
            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
            }

            // The tables reference each other, so foreign keys are switched on for every connection.
            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // Kept as the database's current connection before the tracker is set up on it.
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares change tracking on this connection, so observers of the five tables are
                // told about writes.
                internalInitInvalidationTracker(db);
            }

            // Compares each table's expected schema with the one found in the database
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase aircraftAlert) {
                // Column arguments are name, SQL type, not-null flag and primary key position,
                // where 0 means not part of the key; for example, id is INTEGER, NOT NULL and the
                // first key column.
                HashMap hashMap = new HashMap(2);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("band", new TableInfo.Column("band", "TEXT", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                final TableInfo locationFixSource = new TableInfo("RadarPath", hashMap, hashSet, hashSet2);
                // Reads the table as it exists in the file; equals compares columns, foreign keys
                // and indices, so a missing index also fails validation.
                TableInfo read = TableInfo.read(aircraftAlert, "RadarPath");
                // The first mismatch ends the check, so the message names only that table and
                // later tables go unchecked.
                if (!locationFixSource.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "RadarPath(com.privobex.app.support.db.RadarPath).\n Expected:\n" + locationFixSource + "\n Found:\n" + read);
                }
                HashMap hashMap2 = new HashMap(7);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("radarPathId", new TableInfo.Column("radarPathId", "INTEGER", true, 0, null, 1));
                // The only nullable column in the table, which ON DELETE SET NULL toward Lockout
                // requires.
                hashMap2.put("lockoutId", new TableInfo.Column("lockoutId", "INTEGER", false, 0, null, 1));
                hashMap2.put("frequency", new TableInfo.Column("frequency", "REAL", true, 0, null, 1));
                hashMap2.put("tileNumber", new TableInfo.Column("tileNumber", "INTEGER", true, 0, null, 1));
                hashMap2.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                hashMap2.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
                HashSet hashSet3 = new HashSet(2);
                // ForeignKey arguments are parent table, on-delete action, on-update action, child
                // columns and parent columns.
                hashSet3.add(new TableInfo.ForeignKey("RadarPath", "CASCADE", "NO ACTION", Arrays.asList("radarPathId"), Arrays.asList("id")));
                hashSet3.add(new TableInfo.ForeignKey("Lockout", "SET NULL", "NO ACTION", Arrays.asList("lockoutId"), Arrays.asList("id")));
                HashSet hashSet4 = new HashSet(4);
                // Index arguments are name, unique flag, columns and their sort orders.
                hashSet4.add(new TableInfo.Index("index_RadarPathItem_radarPathId", false, Arrays.asList("radarPathId"), Arrays.asList("ASC")));
                hashSet4.add(new TableInfo.Index("index_RadarPathItem_lockoutId", false, Arrays.asList("lockoutId"), Arrays.asList("ASC")));
                hashSet4.add(new TableInfo.Index("index_RadarPathItem_frequency", false, Arrays.asList("frequency"), Arrays.asList("ASC")));
                hashSet4.add(new TableInfo.Index("index_RadarPathItem_tileNumber", false, Arrays.asList("tileNumber"), Arrays.asList("ASC")));
                final TableInfo locationFixSource2 = new TableInfo("RadarPathItem", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(aircraftAlert, "RadarPathItem");
                if (!locationFixSource2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "RadarPathItem(com.privobex.app.support.db.RadarPathItem).\n Expected:\n" + locationFixSource2 + "\n Found:\n" + read2);
                }
                HashMap hashMap3 = new HashMap(2);
                hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap3.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(1);
                // true marks the index unique; a plain index with the same name would not match.
                hashSet6.add(new TableInfo.Index("index_BannedExportFiles_md5", true, Arrays.asList("md5"), Arrays.asList("ASC")));
                TableInfo locationFixSource3 = new TableInfo("BannedExportFiles", hashMap3, hashSet5, hashSet6);
                TableInfo read3 = TableInfo.read(aircraftAlert, "BannedExportFiles");
                if (!locationFixSource3.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(false, "BannedExportFiles(com.privobex.app.support.db.BannedExportFiles).\n Expected:\n" + locationFixSource3 + "\n Found:\n" + read3);
                }
                HashMap hashMap4 = new HashMap(8);
                hashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap4.put("band", new TableInfo.Column("band", "TEXT", true, 0, null, 1));
                hashMap4.put("frequency", new TableInfo.Column("frequency", "REAL", true, 0, null, 1));
                hashMap4.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap4.put("hitCount", new TableInfo.Column("hitCount", "INTEGER", true, 0, null, 1));
                hashMap4.put("missCount", new TableInfo.Column("missCount", "INTEGER", true, 0, null, 1));
                hashMap4.put("lastHitUpdate", new TableInfo.Column("lastHitUpdate", "INTEGER", true, 0, null, 1));
                hashMap4.put("lastMissUpdate", new TableInfo.Column("lastMissUpdate", "INTEGER", true, 0, null, 1));
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(1);
                hashSet8.add(new TableInfo.Index("index_Lockout_frequency", false, Arrays.asList("frequency"), Arrays.asList("ASC")));
                final TableInfo locationFixSource4 = new TableInfo("Lockout", hashMap4, hashSet7, hashSet8);
                TableInfo read4 = TableInfo.read(aircraftAlert, "Lockout");
                if (!locationFixSource4.equals(read4)) {
                    return new RoomOpenHelper.ValidationResult(false, "Lockout(com.privobex.app.support.db.Lockout).\n Expected:\n" + locationFixSource4 + "\n Found:\n" + read4);
                }
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // Unlike RadarPathItem, lockoutId here is not nullable, since deleting the Lockout
                // deletes the tile row through CASCADE.
                hashMap5.put("lockoutId", new TableInfo.Column("lockoutId", "INTEGER", true, 0, null, 1));
                hashMap5.put("tileNumber", new TableInfo.Column("tileNumber", "INTEGER", true, 0, null, 1));
                hashMap5.put("strength", new TableInfo.Column("strength", "REAL", true, 0, null, 1));
                HashSet hashSet9 = new HashSet(1);
                hashSet9.add(new TableInfo.ForeignKey("Lockout", "CASCADE", "NO ACTION", Arrays.asList("lockoutId"), Arrays.asList("id")));
                HashSet hashSet10 = new HashSet(3);
                // Two columns with two orders, listed in the same order as in the CREATE UNIQUE
                // INDEX statement.
                hashSet10.add(new TableInfo.Index("index_LockoutTile_lockoutId_tileNumber", true, Arrays.asList("lockoutId", "tileNumber"), Arrays.asList("ASC", "ASC")));
                hashSet10.add(new TableInfo.Index("index_LockoutTile_lockoutId", false, Arrays.asList("lockoutId"), Arrays.asList("ASC")));
                hashSet10.add(new TableInfo.Index("index_LockoutTile_tileNumber", false, Arrays.asList("tileNumber"), Arrays.asList("ASC")));
                final TableInfo locationFixSource5 = new TableInfo("LockoutTile", hashMap5, hashSet9, hashSet10);
                TableInfo read5 = TableInfo.read(aircraftAlert, "LockoutTile");
                if (!locationFixSource5.equals(read5)) {
                    return new RoomOpenHelper.ValidationResult(false, "LockoutTile(com.privobex.app.support.db.LockoutTile).\n Expected:\n" + locationFixSource5 + "\n Found:\n" + read5);
                }
                // Reached only when all five tables match their expected form.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // Checked only after the delegate is built, so a null context stops here before any file
        // is opened.
        Context context = configuration.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Null check on the open helper factory
        ((FrameworkSQLiteOpenHelperFactory) configuration.sqliteOpenHelperFactory).getClass();
        // The helper made by the factory calls back into RoomOpenHelper, which runs the delegate
        // above; a null name gives an in-memory database.
        return configuration.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name).callback(audioLocks).build());
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns a new one-element list on each call, which Room applies when the file is at an
        // older version.
        return Arrays.asList(new Migration[]{new BannedExportFilesMigration()});
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration needs a spec object, so Room gets an empty set.
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each listed class to the type converter classes it needs; every list is empty, so
        // none are required.
        HashMap hashMap = new HashMap();
        hashMap.put(BandTypeConverters.class, Collections.emptyList());
        hashMap.put(FrequencyTypeConverters.class, Collections.emptyList());
        hashMap.put(BannedFileDao.class, Collections.emptyList());
        hashMap.put(LockoutDao.class, Collections.emptyList());
        hashMap.put(LocalizedLockoutDao.class, Collections.emptyList());
        hashMap.put(LockoutDao2.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final void clearAllTables() {
        // Throws if called on the main thread, unless the configuration allows main-thread
        // queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failing DELETE rolls back the ones
            // before it.
            beginTransaction();
            // Deferred, so rows can be deleted in any order despite the foreign keys.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `RadarPath`");
            db.execSQL("DELETE FROM `RadarPathItem`");
            db.execSQL("DELETE FROM `BannedExportFiles`");
            db.execSQL("DELETE FROM `Lockout`");
            db.execSQL("DELETE FROM `LockoutTile`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs even after a failure. The checkpoint moves write-ahead log pages into the main
            // file, then VACUUM shrinks it, but only outside an enclosing transaction, where
            // SQLite would reject VACUUM.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final BannedFileDao radarPathDao() {
        // Double-checked locking: once the instance is built, the unlocked read returns it at
        // once. If two threads both see null, the second to take the lock finds the instance the
        // first one created and returns that same object.
        if (this.radarPathDaoInstance != null) {
            return this.radarPathDaoInstance;
        }
        synchronized (this) {
            if (this.radarPathDaoInstance == null) {
                this.radarPathDaoInstance = new BannedFileDaoImpl(this);
            }
            return this.radarPathDaoInstance;
        }
    }

    @Override
    public final LocalizedLockoutDao radarPathItemDao() {
        if (this.radarPathItemDaoInstance != null) {
            return this.radarPathItemDaoInstance;
        }
        synchronized (this) {
            if (this.radarPathItemDaoInstance == null) {
                this.radarPathItemDaoInstance = new LocalizedLockoutDaoImpl(this);
            }
            return this.radarPathItemDaoInstance;
        }
    }

    @Override
    public final LockoutDao lockoutDao() {
        // Same lazy pattern, building a LockoutDaoImpl.
        if (this.lockoutDaoInstance != null) {
            return this.lockoutDaoInstance;
        }
        synchronized (this) {
            if (this.lockoutDaoInstance == null) {
                this.lockoutDaoInstance = new LockoutDaoImpl(this);
            }
            return this.lockoutDaoInstance;
        }
    }

    @Override
    public final LockoutDao2 lockoutTileDao() {
        // Same lazy pattern; the field holds a LockoutTileDao, which is returned as LockoutDao2.
        if (this.lockoutTileDaoInstance != null) {
            return this.lockoutTileDaoInstance;
        }
        synchronized (this) {
            if (this.lockoutTileDaoInstance == null) {
                this.lockoutTileDaoInstance = new LockoutTileDao(this);
            }
            return this.lockoutTileDaoInstance;
        }
    }

    static {
        CLASS_INIT = 0;
    }
}
