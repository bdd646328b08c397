/*
 * Implements findLocalized in two passes over one tile cursor, inside a single transaction. The
 * first pass collects the distinct lockoutIds. The helper then loads those Lockout rows in batches
 * of at most 999 ids. The second pass builds one LocalizedLockout per tile row from the filled
 * map. The helper only fills the map it is given; it opens no transaction of its own.
 */
package app.lockout

import android.database.Cursor
import androidx.collection.LongSparseArray
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import app.lockout.BandConverter
import app.alerts3.LockoutAlert
import com.privobex.app.support.db.AppDb
import com.privobex.app.support.db.Lockout
import com.privobex.app.support.db.LockoutTile

internal class LocalizedLockoutDaoImpl(private val __db: AppDb) : LocalizedLockoutDao {
    private val __bandConverter: BandConverter

    init {
        this.__bandConverter = BandConverter()
    }

    override fun findLocalized(tileNumbers: ArrayList<Long?>): ArrayList<LocalizedLockout> {
        // The IN list is left open here so that one placeholder per tile number can be appended.
        val str = "\n        SELECT \n            * \n        FROM \n            `LockoutTile` \n        WHERE `tileNumber` IN ("

        val _stringBuilder: StringBuilder = StringBuilder(str)
        val _inputSize: Int = tileNumbers.size
        // For example, three tile numbers give "?,?,?", and the argument count below is also
        // three.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")\n    ")
        val _sql: String = _stringBuilder.toString()
        val _argCount: Int = 0 + _inputSize
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
        var _argIndex = 1
        for (_item in tileNumbers) {
            // A null entry is bound as SQL NULL; NULL never equals a tileNumber, so it matches no
            // row.
            if (_item == null) {
                _statement.bindNull(_argIndex)
            } else {
                _statement.bindLong(_argIndex, _item)
            }
            _argIndex++
        }
        __db.assertNotSuspendingTransaction()
        // The transaction spans both the tile query and the Lockout fetch, so the lockouts belong
        // to the same state as the tiles.
        __db.beginTransaction()
        return try {
            val _cursor: Cursor = DBUtil.query(__db, _statement, true, null)
            try {
                val _cursorIndexOfId: Int =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                val _cursorIndexOfLockoutId: Int =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "lockoutId")
                val _cursorIndexOfTileNumber: Int =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "tileNumber")
                val _cursorIndexOfStrength: Int =
                    CursorUtil.getColumnIndexOrThrow(_cursor, "strength")
                // Keys are the distinct lockoutIds, all starting with a null value; a repeated id
                // adds only one key.
                val _collectionLockout: LongSparseArray<Lockout?> =
                    LongSparseArray<Lockout?>()
                while (_cursor.moveToNext()) {
                    _collectionLockout.put(_cursor.getLong(_cursorIndexOfLockoutId), null)
                }
                // Rewinds to before the first row so the second loop sees every row again.
                _cursor.moveToPosition(-1)
                // Replaces each null value with the Lockout row whose id matches; ids with no row
                // stay null.
                __fetchRelationshiplockoutAscomPrivobexAppSupportDbLockout(_collectionLockout)
                // Capacity is one entry per tile row, since each row yields exactly one result.
                val _result: ArrayList<LocalizedLockout> = ArrayList<LocalizedLockout>(
                    _cursor.getCount()
                )
                while (_cursor.moveToNext()) {
                    var _tmpTile: LockoutTile?
                    if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLockoutId) && _cursor.isNull(
                            _cursorIndexOfTileNumber
                        ) && _cursor.isNull(_cursorIndexOfStrength)
                    ) {
                        _tmpTile = null
                    } else {
                        val _tmpId: Long = _cursor.getLong(_cursorIndexOfId)
                        val _tmpLockoutId: Long = _cursor.getLong(_cursorIndexOfLockoutId)
                        val _tmpTileNumber: Long = _cursor.getLong(_cursorIndexOfTileNumber)
                        val _tmpStrength: Double = _cursor.getDouble(_cursorIndexOfStrength)
                        _tmpTile = LockoutTile(
                            _tmpId,
                            _tmpLockoutId,
                            _tmpTileNumber,
                            _tmpStrength
                        )
                    }
                    // The lockout is looked up by this row's lockoutId in the map filled before
                    // the second pass.
                    var _tmpLockout: Lockout? = _collectionLockout.get(_cursor.getLong(_cursorIndexOfLockoutId))
                    val _item_1: LocalizedLockout =
                        LocalizedLockout(_tmpTile!!, _tmpLockout!!)

                    _result.add(_item_1)
                }
                // Marked successful only after every row has been built, so an exception ends the
                // transaction without success.
                __db.setTransactionSuccessful()
                _result
            } finally {
                // The cursor is closed and the query released before endTransaction runs in the
                // outer finally.
                _cursor.close()
                _statement.release()
            }
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Fills _map in place: each key is a Lockout id, and its value becomes that row, or stays null
     * if no row exists.
     */
    private fun __fetchRelationshiplockoutAscomPrivobexAppSupportDbLockout(
        _map: LongSparseArray<Lockout?>
    ) {
        // No keys means there is nothing to query, and no empty IN list is built.
        if (_map.isEmpty()) {
            return
        }
        // Large key sets are loaded in chunks of 999 bound arguments
        if (_map.size() > 999) {
            // For example, 2,500 keys are loaded as chunks of 999 and 999 inside the loop, then
            // 502 in the remainder step below.
            var _tmpInnerMap: LongSparseArray<Lockout?> =
                LongSparseArray<Lockout?>(999)
            var _mapIndex: Int = 0
            var _tmpIndex: Int = 0
            val _limit: Int = _map.size()

            while (_mapIndex < _limit) {
                // Each chunk holds at most 999 keys, so the recursive call always takes the
                // single-query branch.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), null)
                _mapIndex++
                _tmpIndex++
                if (_tmpIndex == 999) {
                    __fetchRelationshiplockoutAscomPrivobexAppSupportDbLockout(
                        _tmpInnerMap
                    )
                    val _innerSize: Int = _tmpInnerMap.size()
                    var _innerIndex: Int = 0
                    while (_innerIndex < _innerSize) {
                        // Copies the chunk's results back; all keys already exist in _map, so only
                        // their values change.
                        _map.put(_tmpInnerMap.keyAt(_innerIndex), _tmpInnerMap.valueAt(_innerIndex))
                        _innerIndex++
                    }

                    // A new chunk is allocated rather than cleared, because the previous one has
                    // just been copied out.
                    _tmpInnerMap = LongSparseArray<Lockout?>(999)
                    _tmpIndex = 0
                }
            }

            // Loads the last partial chunk, which has fewer than 999 keys.
            if (_tmpIndex > 0) {
                __fetchRelationshiplockoutAscomPrivobexAppSupportDbLockout(_tmpInnerMap)
                val _innerSize: Int = _tmpInnerMap.size()
                var _innerIndex: Int = 0
                while (_innerIndex < _innerSize) {
                    _map.put(_tmpInnerMap.keyAt(_innerIndex), _tmpInnerMap.valueAt(_innerIndex))
                    _innerIndex++
                }
            }
            return
        } else {
            val _stringBuilder: StringBuilder = StringBuilder()
            // The explicit column list fixes the order that the hard-coded indexes 0 to 7 below
            // depend on.
            val str = "SELECT `id`,`band`,`frequency`,`type`,`hitCount`,`missCount`,`lastHitUpdate`,`lastMissUpdate` FROM `Lockout` WHERE `id` IN ("
            _stringBuilder.append(str)
            val _inputSize: Int = _map.size()
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
            _stringBuilder.append(")")
            var _sql: String = _stringBuilder.toString()
            val _argCount: Int = 0 + _inputSize
            val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
            // Binds each key in map order, one for each placeholder.
            var _argIndex = 1
            var _tmpIndex: Int = 0
            val _limit: Int = _map.size()

            while (_tmpIndex < _limit) {
                val _item: Long = _map.keyAt(_tmpIndex)
                _stmt.bindLong(_argIndex, _item)
                _argIndex++
                _tmpIndex++
            }
            val _cursor: Cursor = DBUtil.query(__db, _stmt, false, null)
            try {
                val _itemKeyIndex: Int = CursorUtil.getColumnIndex(_cursor, "id")
                // Without an id column, no values are filled and every key stays null.
                if (_itemKeyIndex == -1) {
                    return
                }
                val _cursorIndexOfId: Int = 0
                val _cursorIndexOfBand: Int = 1
                val _cursorIndexOfFrequency: Int = 2
                val _cursorIndexOfType: Int = 3
                val _cursorIndexOfHitCount: Int = 4
                val _cursorIndexOfMissCount: Int = 5
                val _cursorIndexOfLastHitUpdate: Int = 6
                val _cursorIndexOfLastMissUpdate: Int = 7
                while (_cursor.moveToNext()) {
                    val _key: Long = _cursor.getLong(_itemKeyIndex)
                    // Rows whose id is not a requested key are ignored.
                    if (_map.containsKey(_key)) {
                        val _tmpId: Long = _cursor.getLong(_cursorIndexOfId)
                        var _tmpBand: LockoutAlert.Band
                        val _tmp: String?
                        if (_cursor.isNull(_cursorIndexOfBand)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfBand)
                        }
                        // band is stored as an enum constant name, which LockoutInsertAdapter
                        // writes; a NULL or unknown name throws here.
                        _tmpBand = LockoutAlert.Band.valueOf(_tmp!!)
                        val _tmpFrequency: Double = _cursor.getDouble(_cursorIndexOfFrequency)
                        val _tmpType: Int = _cursor.getInt(_cursorIndexOfType)
                        val _tmpHitCount: Int = _cursor.getInt(_cursorIndexOfHitCount)
                        val _tmpMissCount: Int = _cursor.getInt(_cursorIndexOfMissCount)
                        val _tmpLastHitUpdate: Long = _cursor.getLong(_cursorIndexOfLastHitUpdate)
                        val _tmpLastMissUpdate: Long = _cursor.getLong(_cursorIndexOfLastMissUpdate)
                        val _item_1: Lockout = Lockout(
                            _tmpId,
                            _tmpBand,
                            _tmpFrequency,
                            _tmpType,
                            _tmpHitCount,
                            _tmpMissCount,
                            _tmpLastHitUpdate,
                            _tmpLastMissUpdate
                        )
                        // Replaces the null placeholder for this id with the loaded row.
                        _map.put(_key, _item_1)
                    }
                }
            } finally {
                _cursor.close()
            }
        }
    }
}
