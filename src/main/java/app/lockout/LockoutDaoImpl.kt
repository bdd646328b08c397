/*
 * Implements LockoutDao for the `Lockout` table on Room's SupportSQLite layer; each row holds a
 * band, a frequency, a type, hit and miss counts, and the times of its last hit and last miss.
 * Every write runs in its own transaction that is ended in finally, so a statement that throws
 * leaves nothing applied. Every public method asserts that it is not inside a suspending
 * transaction before it touches the database. Reads map cursor rows to Lockout by column name, and
 * several of the queries share __queryLockouts. The type column drives the rules: updateHits,
 * updateMisses and updateStatus change counts, times and types, while updateCounts and
 * deleteExpired remove rows based on those fields.
 */
package app.lockout

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.db.SupportSQLiteStatement
import app.lockout.BandConverter
import app.alerts3.LockoutAlert.Band
import com.privobex.app.support.db.AppDb
import com.privobex.app.support.db.Lockout

internal class LockoutDaoImpl(
  private val __db: AppDb
) : LockoutDao {
  /**
   * Turns a Band into the text bound to the band column on insert. Reads use Band.valueOf instead,
   * so a row loads back only if that text is the name of a Band constant.
   */
  private val __converter: BandConverter = BandConverter()

  /**
   * Shared insert statement for Lockout rows, built once in init; insert and insertAll pass each
   * entity through bind below.
   */
  private val __insertionAdapterOfLockout: EntityInsertionAdapter<Lockout>

  /**
   * Shared statements are acquired for each call and must be released afterwards, which deleteById
   * and clear do in finally.
   */
  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  private val __preparedStmtOfClear: SharedSQLiteStatement

  init {
    this.__insertionAdapterOfLockout = object : EntityInsertionAdapter<Lockout>(__db) {
      // nullif(?, 0) turns an id of 0 into NULL, so a Lockout with id 0 is written with no id and
      // the database fills one in; any other id is written as given.
      protected override fun createQuery(): String = "INSERT INTO `Lockout` (`id`,`band`,`frequency`,`type`,`hitCount`,`missCount`,`lastHitUpdate`,`lastMissUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Binds the eight fields in the column order of the query above; type and both counts are
      // widened from Int to Long.
      protected override fun bind(statement: SupportSQLiteStatement, entity: Lockout) {
        statement.bindLong(1, entity.id)
        val _tmpBand: String = this@LockoutDaoImpl.__converter.fromBand(entity.band)
        statement.bindString(2, _tmpBand)
        statement.bindDouble(3, entity.frequency)
        statement.bindLong(4, entity.type.toLong())
        statement.bindLong(5, entity.hitCount.toLong())
        statement.bindLong(6, entity.missCount.toLong())
        statement.bindLong(7, entity.lastHitUpdate)
        statement.bindLong(8, entity.lastMissUpdate)
      }
    }
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "\n" +
          "                DELETE FROM `Lockout` \n" +
          "                WHERE `id` = ?\n" +
          "            "
    }
    this.__preparedStmtOfClear = object : SharedSQLiteStatement(__db) {
      // WHERE 1 is always true, so this statement removes every row.
      protected override fun createQuery(): String = "\n" +
          "        DELETE FROM `Lockout` \n" +
          "        WHERE 1\n" +
          "            "
    }
  }

  public override fun insert(lockout: Lockout): Long {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // Returns the row id that the adapter reports for the new row.
      val _result: Long = __insertionAdapterOfLockout.insertAndReturnId(lockout)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun insertAll(lockouts: ArrayList<Lockout>): ArrayList<Long> {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // All rows go in within one transaction, so either every row is written or, when one fails,
      // none are; the ids come back in the order of lockouts.
      val _result: ArrayList<Long> = ArrayList<Long>(__insertionAdapterOfLockout.insertAndReturnIdsList(lockouts))
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Counts a hit only for rows whose last hit is older than hitInterval, so repeated calls count
   * one hit per interval. Example: lastHitUpdate 10000 and hitInterval 5000 give no change at now
   * 14000, but an update at now 16000. A hit also clears the miss count and time, and, as
   * LockoutDao declares, makes the row a learned lockout (type 0) unless it is a manual one (2).
   */
  public override fun updateHits(
    ids: List<Long>,
    now: Long,
    hitInterval: Long,
  ) {
    __db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        UPDATE \n")
    _stringBuilder.append("            `Lockout` \n")
    _stringBuilder.append("        SET \n")
    _stringBuilder.append("            `hitCount` = `hitCount` + 1, \n")
    _stringBuilder.append("            `missCount` = '0',\n")
    _stringBuilder.append("            `lastHitUpdate` = ?,\n")
    _stringBuilder.append("            `lastMissUpdate` = '0'\n")
    _stringBuilder.append("        WHERE \n")
    _stringBuilder.append("            `id` IN (")
    // The SQL is rebuilt on each call because the IN list needs one placeholder per id. The
    // placeholders are bound in order as now, the ids, hitInterval, then now again.
    val _inputSize: Int = ids.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")\n")
    // A row whose lastHitUpdate is 0 passes this test whenever hitInterval is below now. That
    // includes a row whose hit time updateMisses has reset, so its next hit counts at once.
    _stringBuilder.append("            AND `lastHitUpdate` + ? < ?\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, now)
    _argIndex++
    for (_item: Long? in ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    // The ids start at index 2, after the new hit time.
    _argIndex = 2 + _inputSize
    _stmt.bindLong(_argIndex, hitInterval)
    _argIndex++
    _stmt.bindLong(_argIndex, now)
    // The type changes on the rows that get the hit; it runs first, while their last hit is the
    // one the interval check reads.
    val _typeSql: StringBuilder = StringBuilder("UPDATE `Lockout` SET `type` = CASE WHEN `type`=2 THEN 2 ELSE 0 END WHERE `id` IN (")
    StringUtil.appendPlaceholders(_typeSql, _inputSize)
    _typeSql.append(") AND `lastHitUpdate` + ? < ?")
    val _typeStmt: SupportSQLiteStatement = __db.compileStatement(_typeSql.toString())
    // The type statement has no leading time placeholder, so the ids bind from 1, with hitInterval
    // at n+1 and now at n+2. For ids 7 and 9 the order is 7, 9, hitInterval, now.
    ids.forEachIndexed { _index, _id -> _typeStmt.bindLong(_index + 1, _id) }
    _typeStmt.bindLong(_inputSize + 1, hitInterval)
    _typeStmt.bindLong(_inputSize + 2, now)
    __db.beginTransaction()
    try {
      // Both statements share one transaction, so the type change and the hit count are applied
      // together or not at all.
      _typeStmt.executeUpdateDelete()
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Counts misses for the rows among ids whose last miss is older than hitInterval: missCount goes
   * up by one, lastMissUpdate becomes now and lastHitUpdate is reset to 0, while hitCount and type
   * stay as they are. For example, with lastMissUpdate 2000 and hitInterval 3000, a call at now
   * 4000 changes nothing, but one at now 6000 counts a miss.
   */
  public override fun updateMisses(
    ids: List<Long>,
    now: Long,
    hitInterval: Long,
  ) {
    __db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        UPDATE \n")
    _stringBuilder.append("            `Lockout` \n")
    _stringBuilder.append("        SET \n")
    _stringBuilder.append("            `missCount` = `missCount` + 1, \n")
    _stringBuilder.append("            `lastHitUpdate` = '0',\n")
    _stringBuilder.append("            `lastMissUpdate` = ?\n")
    _stringBuilder.append("        WHERE \n")
    _stringBuilder.append("            `id` IN (")
    val _inputSize: Int = ids.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")\n")
    // A hit sets lastMissUpdate to 0, so the first miss after a hit is counted at once whenever
    // now is greater than hitInterval.
    _stringBuilder.append("            AND `lastMissUpdate` + ? < ?\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, now)
    _argIndex++
    for (_item: Long? in ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    // The ids start at index 2, after the new miss time.
    _argIndex = 2 + _inputSize
    _stmt.bindLong(_argIndex, hitInterval)
    _argIndex++
    _stmt.bindLong(_argIndex, now)
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Among ids, turns each type 2 row whose hitCount has reached missLimit into type 1 and zeroes
   * both of its counts. Rows of other types, and type 2 rows below the limit, are left alone. For
   * example, with missLimit 3 a type 2 row with hitCount 3 changes, but one with hitCount 2 does
   * not. The ids bind from 1 and missLimit binds at n+1.
   */
  public override fun updateStatus(missLimit: Int, ids: List<Long>) {
    __db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        UPDATE \n")
    _stringBuilder.append("            `Lockout` \n")
    _stringBuilder.append("        SET \n")
    _stringBuilder.append("            `type` = '1',\n")
    _stringBuilder.append("            `hitCount` = '0',\n")
    _stringBuilder.append("            `missCount` = '0'\n")
    _stringBuilder.append("        WHERE\n")
    _stringBuilder.append("            `id` IN (")
    val _inputSize: Int = ids.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")\n")
    _stringBuilder.append("            AND `type` = '2'\n")
    _stringBuilder.append("            AND `hitCount` >= ?\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    for (_item: Long? in ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    _argIndex = 1 + _inputSize
    _stmt.bindLong(_argIndex, missLimit.toLong())
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Deletes at most one row. The shared statement is released in finally after the transaction
   * ends, so it goes back even when the delete throws.
   */
  public override fun deleteById(id: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteById.release(_stmt)
    }
  }

  public override fun deleteByIds(ids: List<Long>) {
    __db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM `Lockout` WHERE `id` IN (")
    val _inputSize: Int = ids.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Compiled on each call because the IN list grows with ids; ids that are not in the table are
    // simply not matched.
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    for (_item: Long? in ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun clear() {
    __db.assertNotSuspendingTransaction()
    // Runs the shared WHERE 1 statement, which empties the table in one transaction.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfClear.acquire()
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfClear.release(_stmt)
    }
  }

  /**
   * Loads every row as a Lockout. Column indexes are looked up by name once, before the loop, so
   * the column order of the table does not matter.
   */
  public override fun getAll(): ArrayList<Lockout> {
    val _sql: String = "SELECT * FROM `Lockout`"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false)
    try {
      val _columnIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _columnIndexOfBand: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "band")
      val _columnIndexOfFrequency: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency")
      val _columnIndexOfType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
      val _columnIndexOfHitCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "hitCount")
      val _columnIndexOfMissCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "missCount")
      val _columnIndexOfLastHitUpdate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHitUpdate")
      val _columnIndexOfLastMissUpdate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMissUpdate")
      // The cursor's row count sizes the list up front.
      val _result: ArrayList<Lockout> = ArrayList<Lockout>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: Lockout
        val _tmpId: Long
        _tmpId = _cursor.getLong(_columnIndexOfId)
        val _tmpBand: Band
        val _tmp: String?
        if (_cursor.isNull(_columnIndexOfBand)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(_columnIndexOfBand)
        }
        // A null band makes the !! throw, and text that is not a Band constant name makes valueOf
        // throw, so one bad row fails the whole read.
        _tmpBand = Band.valueOf(_tmp!!)
        val _tmpFrequency: Double
        _tmpFrequency = _cursor.getDouble(_columnIndexOfFrequency)
        val _tmpType: Int
        _tmpType = _cursor.getInt(_columnIndexOfType)
        val _tmpHitCount: Int
        _tmpHitCount = _cursor.getInt(_columnIndexOfHitCount)
        val _tmpMissCount: Int
        _tmpMissCount = _cursor.getInt(_columnIndexOfMissCount)
        val _tmpLastHitUpdate: Long
        _tmpLastHitUpdate = _cursor.getLong(_columnIndexOfLastHitUpdate)
        val _tmpLastMissUpdate: Long
        _tmpLastMissUpdate = _cursor.getLong(_columnIndexOfLastMissUpdate)
        _item = Lockout(_tmpId,_tmpBand,_tmpFrequency,_tmpType,_tmpHitCount,_tmpMissCount,_tmpLastHitUpdate,_tmpLastMissUpdate)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor and the pooled RoomSQLiteQuery are both released in finally, even when mapping
      // a row throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Counts rows per type, since GROUP BY 1 groups by the first selected column, type. For example,
   * rows of types 0, 0 and 2 give (0, 2) and (2, 1). A type with no rows does not appear, and with
   * no ORDER BY the row order is whatever SQLite returns.
   */
  public override fun getTypesStats(): ArrayList<LockoutTypesStatsRow> {
    val _sql: String = "\n" +
        "        SELECT\n" +
        "            `type`,\n" +
        "            count(*) as `count`\n" +
        "        FROM `Lockout`\n" +
        "        GROUP BY 1\n" +
        "    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false)
    try {
      val _result: ArrayList<LockoutTypesStatsRow> = ArrayList<LockoutTypesStatsRow>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: LockoutTypesStatsRow
        val _tmpType: Int
        // The columns are read by position: 0 is the type and 1 is the count.
        _tmpType = _cursor.getInt(0)
        val _tmpCount: Int
        _tmpCount = _cursor.getInt(1)
        _item = LockoutTypesStatsRow(_tmpType,_tmpCount)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns the rows whose id is in ids. Each row comes once even if its id repeats, in the order
   * SQLite returns them rather than the order of ids, and unknown ids are skipped.
   */
  public override fun getByIds(ids: ArrayList<Long>): ArrayList<Lockout> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM `Lockout` WHERE `id` IN (")
    val _inputSize: Int = ids.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _argCount: Int = 0 + _inputSize
    // The pooled query is sized to exactly one argument per id.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: Long? in ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex)
      } else {
        _statement.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false)
    try {
      val _columnIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
      val _columnIndexOfBand: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "band")
      val _columnIndexOfFrequency: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency")
      val _columnIndexOfType: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
      val _columnIndexOfHitCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "hitCount")
      val _columnIndexOfMissCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "missCount")
      val _columnIndexOfLastHitUpdate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHitUpdate")
      val _columnIndexOfLastMissUpdate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMissUpdate")
      val _result: ArrayList<Lockout> = ArrayList<Lockout>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item_1: Lockout
        val _tmpId: Long
        _tmpId = _cursor.getLong(_columnIndexOfId)
        val _tmpBand: Band
        val _tmp: String?
        if (_cursor.isNull(_columnIndexOfBand)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(_columnIndexOfBand)
        }
        _tmpBand = Band.valueOf(_tmp!!)
        val _tmpFrequency: Double
        _tmpFrequency = _cursor.getDouble(_columnIndexOfFrequency)
        val _tmpType: Int
        _tmpType = _cursor.getInt(_columnIndexOfType)
        val _tmpHitCount: Int
        _tmpHitCount = _cursor.getInt(_columnIndexOfHitCount)
        val _tmpMissCount: Int
        _tmpMissCount = _cursor.getInt(_columnIndexOfMissCount)
        val _tmpLastHitUpdate: Long
        _tmpLastHitUpdate = _cursor.getLong(_columnIndexOfLastHitUpdate)
        val _tmpLastMissUpdate: Long
        _tmpLastMissUpdate = _cursor.getLong(_columnIndexOfLastMissUpdate)
        _item_1 = Lockout(_tmpId,_tmpBand,_tmpFrequency,_tmpType,_tmpHitCount,_tmpMissCount,_tmpLastHitUpdate,_tmpLastMissUpdate)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Among ids, deletes the rows whose missCount has reached the limit for their type:
   * missLimitType1 for type 1 and missLimitTypeMin1 for type 0. For example, with
   * missLimitTypeMin1 3 a type 0 row with 3 misses is removed and one with 2 stays. Rows of any
   * type other than 0, 1 and 2 are never removed here.
   */
  public override fun updateCounts(
    ids: List<Long>,
    missLimitType1: Int,
    missLimitTypeMin1: Int,
  ) {
    __db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        DELETE FROM\n")
    _stringBuilder.append("            `Lockout` \n")
    _stringBuilder.append("        WHERE\n")
    _stringBuilder.append("            `id` IN (")
    val _inputSize: Int = ids.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")\n")
    _stringBuilder.append("            AND (\n")
    _stringBuilder.append("                (\n")
    _stringBuilder.append("                    `type` = '2'\n")
    _stringBuilder.append("                    AND `missCount` >= ?\n")
    _stringBuilder.append("                )\n")
    _stringBuilder.append("                OR (\n")
    _stringBuilder.append("                    `type` = '1'\n")
    _stringBuilder.append("                    AND `missCount` >= ?\n")
    _stringBuilder.append("                )\n")
    _stringBuilder.append("                OR (\n")
    _stringBuilder.append("                    `type` = '0'\n")
    _stringBuilder.append("                    AND `missCount` >= ?\n")
    _stringBuilder.append("                )\n")
    _stringBuilder.append("            )\n")
    _stringBuilder.append("    ")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    // The ids take placeholders 1 to n; the limits for types 2, 1 and 0 follow at n+1 to n+3, in
    // the order of the OR groups.
    var _argIndex: Int = 1
    for (_item: Long? in ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    // Type '2' lockouts always use a fixed miss limit of 2.
    _argIndex = 1 + _inputSize
    _stmt.bindLong(_argIndex, 2)
    _argIndex++
    _stmt.bindLong(_argIndex, missLimitType1.toLong())
    _argIndex++
    _stmt.bindLong(_argIndex, missLimitTypeMin1.toLong())
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Type 0 rows whose last hit is not older than their last miss, and every type 2 row.
   */
  public override fun getActive(): ArrayList<Lockout> = __queryLockouts(
    "SELECT * FROM `Lockout` WHERE (`type`=0 AND `lastHitUpdate` >= `lastMissUpdate`) OR (`type`=2)",
    emptyList(),
  )

  /**
   * Each lockout with a tile among [tileNumbers] comes once, however many of its tiles match.
   */
  public override fun getByTileNumbers(tileNumbers: List<Long>): ArrayList<Lockout> {
    // The derived table is named LockoutTile, so the ON clause refers to it and not to the table
    // itself. SELECT * also returns its lockoutId column, which the by-name mapping ignores. The
    // tile numbers bind in order through __queryLockouts.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM `Lockout` JOIN (SELECT DISTINCT `lockoutId` FROM `LockoutTile` WHERE `tileNumber` IN (")
    StringUtil.appendPlaceholders(_stringBuilder, tileNumbers.size)
    _stringBuilder.append(")) `LockoutTile` on `Lockout`.`id` = `LockoutTile`.`lockoutId`")
    return __queryLockouts(_stringBuilder.toString(), tileNumbers)
  }

  /**
   * Keeps type 2 rows; deletes type 1 rows, rows whose misses reached their hits, and rows whose
   * last hit (or, with none, last miss) is before [expirationDate].
   */
  public override fun deleteExpired(expirationDate: Long) {
    __db.assertNotSuspendingTransaction()
    // Both placeholders take expirationDate. The lastHitUpdate != 0 test keeps rows without a hit
    // out of the second clause, where 0 would fall below any positive cutoff; those rows are
    // judged by lastMissUpdate instead. With expirationDate 1000, a type 0 row with 5 hits, 1 miss
    // and last hit 900 is deleted, and the same row with last hit 1200 stays. A row with last hit
    // 0 and last miss 500 is deleted.
    val _stmt: SupportSQLiteStatement = __db.compileStatement(
      "DELETE FROM `Lockout` WHERE (`type`!=2 AND `missCount` >= `hitCount`) " +
        "OR (`lastHitUpdate` != 0 AND `lastHitUpdate` < ? AND `type` != 2) " +
        "OR ((`lastHitUpdate` IS NULL OR `lastHitUpdate` = 0) AND `lastMissUpdate` < ? AND `type` != 2) OR (`type` = 1)"
    )
    _stmt.bindLong(1, expirationDate)
    _stmt.bindLong(2, expirationDate)
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Active lockouts whose band has a `Voucher` row, once per matching voucher row.
   */
  public override fun findByVouchers(): ArrayList<Lockout> = __queryLockouts(
    "SELECT * FROM `Lockout` JOIN `Voucher` ON `Lockout`.`band` = `Voucher`.`band` " +
      "AND ((`type`=0 AND `lastHitUpdate` >= `lastMissUpdate`) OR `type`=2)",
    emptyList(),
  )

  /**
   * Runs [_sql] with [_args] bound in order to its placeholders and reads every row as a Lockout,
   * looking the columns up by name.
   */
  private fun __queryLockouts(_sql: String, _args: List<Long>): ArrayList<Lockout> {
    // The query is sized to the argument count, and every argument is bound with bindLong, so only
    // integer placeholders can be filled.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _args.size)
    _args.forEachIndexed { _index, _arg -> _statement.bindLong(_index + 1, _arg) }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false)
    try {
      val _result: ArrayList<Lockout> = ArrayList<Lockout>(_cursor.count)
      // Unlike getAll, column indexes are looked up again for every row. The band text goes
      // straight to valueOf, so a null or unknown band throws and fails the whole read.
      while (_cursor.moveToNext()) {
        _result.add(
          Lockout(
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
            Band.valueOf(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "band"))),
            _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "frequency")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "type")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "hitCount")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "missCount")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "lastHitUpdate")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "lastMissUpdate")),
          )
        )
      }
      return _result
    } finally {
      // The cursor and the pooled query are released in finally, even when mapping a row throws.
      _cursor.close()
      _statement.release()
    }
  }
}
