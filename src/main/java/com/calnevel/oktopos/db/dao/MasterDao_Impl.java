/*
 * Stores and reads MasterEntity rows in master_table through a RoomDatabase. Writes use three
 * statements built once in the constructor: an insert-or-replace adapter shared by both save
 * overloads, an update adapter keyed on id, and a shared statement that sets terminal_time and
 * gate for rows with a given roro_global_id. Each write runs in its own transaction, which commits
 * only if the statement returns without throwing. The two list queries return LiveData whose
 * callable maps all 28 columns to MasterEntity in the same way, and it reruns when master_table is
 * invalidated. Four converter instances are used by both writes and reads; they turn the
 * warehouse, data, truck_activity and trips objects into strings and back.
 */
package com.calnevel.oktopos.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calnevel.oktopos.db.converter.BargeDataConverter;
import com.calnevel.oktopos.db.converter.TripConverter;
import com.calnevel.oktopos.db.converter.TruckConverter;
import com.calnevel.oktopos.db.converter.WarehouseEntityConvert;
import com.calnevel.oktopos.db.entity.MasterEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements MasterDao against one RoomDatabase. The positional placeholders in every SQL string
 * are tied to fixed bind indexes, so a column added to master_table must be added to the insert
 * text, the update text, both bind methods and both cursor mappers, in the same order.
 */
@SuppressWarnings("unchecked")
public final class MasterDao_Impl implements MasterDao {
  /**
   * Database that every method uses for transactions, shared statements and invalidation tracking;
   * set once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement holding 28 placeholders, one per column in the order listed in its SQL;
   * save(MasterEntity) and save(List) both go through it.
   */
  private final EntityInsertionAdapter<MasterEntity> __insertionAdapterOfMasterEntity;

  /**
   * Update statement with 29 placeholders: 28 SET values plus the id in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<MasterEntity> __updateAdapterOfMasterEntity;

  /**
   * Single reusable UPDATE for terminal_time and gate. updateTerminal must acquire it before
   * binding and release it afterwards so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTerminal;

  /**
   * Converter for the warehouse column; toString is used when binding and toWarehouse when
   * reading, so the two directions must agree on the string format.
   */
  private final WarehouseEntityConvert __warehouseEntityConvert = new WarehouseEntityConvert();

  /**
   * Converter for the data column: toString on write, toBargeDetails on read.
   */
  private final BargeDataConverter __bargeDataConverter = new BargeDataConverter();

  /**
   * Converter for the truck_activity column: toString on write, toMasterTruck on read.
   */
  private final TruckConverter __truckConverter = new TruckConverter();

  /**
   * Converter for the trips column: toString on write, toTrip on read.
   */
  private final TripConverter __tripConverter = new TripConverter();

  /**
   * Builds all three write statements against the given database; no SQL runs here. The SQL text
   * is only requested later, when a statement is first prepared.
   */
  public MasterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery and bind together define the insert; insert(model) and
    // insert(list) prepare the query and call bind once per entity.
    this.__insertionAdapterOfMasterEntity = new EntityInsertionAdapter<MasterEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when the new row conflicts with an existing one on a
        // uniqueness constraint, the old row is deleted and the new one is written, so calling
        // save twice with the same id overwrites rather than fails.
        return "INSERT OR REPLACE INTO `master_table` (`id`,`window_id`,`arrival`,`roro_global_id`,`warehouse`,`trucks_no`,`image`,`seal`,`gate`,`container_type`,`roro_type`,`activity_status`,`data`,`terminal_time`,`ApmtOut`,`ApmtIn`,`GdnlIn`,`GdnlOut`,`IltIn`,`portGateOut`,`warehouse_id`,`truck_activity_id`,`operation_type`,`truck_activity`,`NpaGateIn_time`,`NpaGateOut_time`,`direct_trucking_id`,`trips`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the 28 fields in the column order of the INSERT text. Each nullable field becomes
      // SQL NULL when absent, never a default such as 0 or an empty string. Integer fields use
      // bindLong and text fields use bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, MasterEntity value) {
        // id goes to placeholder 1; a null id binds NULL rather than being skipped, so the column
        // list and the placeholder count stay fixed at 28.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getWindow_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWindow_id());
        }
        if (value.getArrival() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArrival());
        }
        if (value.getRoro_global_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getRoro_global_id());
        }
        // The warehouse object is stored as the converter's string; if the converter returns null
        // the column gets NULL.
        final String _tmp;
        _tmp = __warehouseEntityConvert.toString(value.getWarehouse());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getTrucks_no() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTrucks_no());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        if (value.getSeal() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeal());
        }
        if (value.getGate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGate());
        }
        if (value.getContainer_type() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContainer_type());
        }
        if (value.getRoro_type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoro_type());
        }
        if (value.getActivity_status() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getActivity_status());
        }
        // The data object is flattened to a string by the barge converter before binding; a null
        // result stores NULL.
        final String _tmp_1;
        _tmp_1 = __bargeDataConverter.toString(value.getData());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.getTerminal_time() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTerminal_time());
        }
        if (value.getApmtOut() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getApmtOut());
        }
        if (value.getApmtIn() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getApmtIn());
        }
        if (value.getGdnlIn() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGdnlIn());
        }
        if (value.getGdnlOut() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGdnlOut());
        }
        if (value.getIltIn() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIltIn());
        }
        if (value.getPortGateOut() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPortGateOut());
        }
        if (value.getWarehouse_id() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWarehouse_id());
        }
        if (value.getTruck_activity_id() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTruck_activity_id());
        }
        if (value.getOperation_type() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOperation_type());
        }
        // truck_activity is likewise flattened by the truck converter into placeholder 24.
        final String _tmp_2;
        _tmp_2 = __truckConverter.toString(value.getTruck_activity());
        if (_tmp_2 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_2);
        }
        if (value.getNpaGateIn_time() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getNpaGateIn_time());
        }
        if (value.getNpaGateOut_time() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNpaGateOut_time());
        }
        if (value.getDirect_trucking_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDirect_trucking_id());
        }
        // trips is the last column, placeholder 28; its converter output or NULL closes the
        // binding list and must stay last to match the column order.
        final String _tmp_3;
        _tmp_3 = __tripConverter.toString(value.getTrips());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_3);
        }
      }
    };
    // Update adapter used by update(entity); handle binds the entity and runs the statement once.
    this.__updateAdapterOfMasterEntity = new EntityDeletionOrUpdateAdapter<MasterEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rolls back just this statement on a constraint violation and throws,
        // which skips setTransactionSuccessful in update() and rolls back its transaction. Rows
        // are matched only by id, and every other column is overwritten, including with NULL for
        // absent fields.
        return "UPDATE OR ABORT `master_table` SET `id` = ?,`window_id` = ?,`arrival` = ?,`roro_global_id` = ?,`warehouse` = ?,`trucks_no` = ?,`image` = ?,`seal` = ?,`gate` = ?,`container_type` = ?,`roro_type` = ?,`activity_status` = ?,`data` = ?,`terminal_time` = ?,`ApmtOut` = ?,`ApmtIn` = ?,`GdnlIn` = ?,`GdnlOut` = ?,`IltIn` = ?,`portGateOut` = ?,`warehouse_id` = ?,`truck_activity_id` = ?,`operation_type` = ?,`truck_activity` = ?,`NpaGateIn_time` = ?,`NpaGateOut_time` = ?,`direct_trucking_id` = ?,`trips` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MasterEntity value) {
        // Binding for the SET part mirrors the insert binding index for index (1 to 28); only
        // placeholder 29 differs.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getWindow_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWindow_id());
        }
        if (value.getArrival() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArrival());
        }
        if (value.getRoro_global_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getRoro_global_id());
        }
        final String _tmp;
        _tmp = __warehouseEntityConvert.toString(value.getWarehouse());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getTrucks_no() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTrucks_no());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        if (value.getSeal() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSeal());
        }
        if (value.getGate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGate());
        }
        if (value.getContainer_type() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContainer_type());
        }
        if (value.getRoro_type() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoro_type());
        }
        if (value.getActivity_status() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getActivity_status());
        }
        final String _tmp_1;
        _tmp_1 = __bargeDataConverter.toString(value.getData());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.getTerminal_time() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTerminal_time());
        }
        if (value.getApmtOut() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getApmtOut());
        }
        if (value.getApmtIn() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getApmtIn());
        }
        if (value.getGdnlIn() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getGdnlIn());
        }
        if (value.getGdnlOut() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGdnlOut());
        }
        if (value.getIltIn() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getIltIn());
        }
        if (value.getPortGateOut() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPortGateOut());
        }
        if (value.getWarehouse_id() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getWarehouse_id());
        }
        if (value.getTruck_activity_id() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTruck_activity_id());
        }
        if (value.getOperation_type() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOperation_type());
        }
        final String _tmp_2;
        _tmp_2 = __truckConverter.toString(value.getTruck_activity());
        if (_tmp_2 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_2);
        }
        if (value.getNpaGateIn_time() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getNpaGateIn_time());
        }
        if (value.getNpaGateOut_time() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNpaGateOut_time());
        }
        if (value.getDirect_trucking_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDirect_trucking_id());
        }
        final String _tmp_3;
        _tmp_3 = __tripConverter.toString(value.getTrips());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_3);
        }
        // Placeholder 29 repeats the id for WHERE, so SET id = ? writes back the same value and
        // the key never changes. A null id makes the condition id = NULL, which is never true, so
        // nothing is updated.
        if (value.getId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getId());
        }
      }
    };
    // Shared statement for updateTerminal; it is compiled lazily and reused across calls as long
    // as each caller releases it.
    this.__preparedStmtOfUpdateTerminal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The second placeholder writes the gate column and is filled from the parameter named
        // gate; the third selects rows by roro_global_id. Every matching row is changed, and a
        // null globalId matches no row.
        final String _query = "UPDATE master_table   SET terminal_time=? , gate=? where roro_global_id=?";
        return _query;
      }
    };
  }

  /**
   * Writes one entity with insert-or-replace semantics.
   */
  @Override
  public void save(MasterEntity model) {
    // Throws if called from inside a suspending transaction, where this blocking transaction could
    // not run correctly.
    __db.assertNotSuspendingTransaction();
    // The transaction wraps the single insert so that a thrown exception leaves the table
    // unchanged: setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMasterEntity.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs on every path; it commits only when setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  /**
   * Writes a whole list in one transaction, all or nothing: if the third of five entities throws,
   * the first two are rolled back too. An empty list commits an empty transaction.
   */
  @Override
  public void save(List<MasterEntity> collectionList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one prepared statement and rebinds it for each element in list order,
      // so a later duplicate id replaces an earlier one from the same list.
      __insertionAdapterOfMasterEntity.insert(collectionList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row whose id equals entity.getId(). The count of changed rows is
   * discarded, so a caller cannot tell whether any row matched.
   */
  @Override
  public void update(MasterEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and executes the update once inside the surrounding transaction.
      __updateAdapterOfMasterEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets terminal_time and gate on every row whose roro_global_id equals globalId, binding each
   * argument as text or NULL. Null terminal_time or gate clears that column on the matching rows.
   */
  @Override
  public void updateTerminal(String terminal_time, String gate, String globalId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement. All three values are bound before the
    // transaction opens, and the binding order must match the three placeholders in the query.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTerminal.acquire();
    int _argIndex = 1;
    if (terminal_time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, terminal_time);
    }
    _argIndex = 2;
    if (gate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gate);
    }
    _argIndex = 3;
    if (globalId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, globalId);
    }
    // The update runs in its own transaction; an exception from executeUpdateDelete skips
    // setTransactionSuccessful and rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, whether or not the update
      // threw, so the next call can acquire it again.
      __preparedStmtOfUpdateTerminal.release(_stmt);
    }
  }

  /**
   * Returns live lists of rows with a given operation_type and activity_status below a bound,
   * highest id first. The query is bound once here and then held by the LiveData for every rerun.
   */
  @Override
  public LiveData<List<MasterEntity>> getList(final Integer operation_type,
      final Integer activity_status) {
    // Because comparisons with NULL are never true in SQL, a null operation_type or
    // activity_status argument yields an empty list, and rows whose activity_status is NULL are
    // never returned. Example: activity_status 3 keeps rows with status 0, 1 or 2 but drops 3 and
    // above.
    final String _sql = "SELECT * FROM master_table as M  WHERE M.operation_type=? and M.activity_status < ?  ORDER BY M.id DESC ";
    // Takes a pooled query object sized for two arguments; it is not released after one run
    // because the LiveData reuses it, and it is handed back only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (operation_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, operation_type);
    }
    _argIndex = 2;
    if (activity_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, activity_status);
    }
    // Observes master_table, so any committed write through this DAO (save, update or
    // updateTerminal) invalidates it and the callable runs again for active observers. The false
    // argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"master_table"}, false, new Callable<List<MasterEntity>>() {
      @Override
      public List<MasterEntity> call() throws Exception {
        // Runs the bound query with no cancellation signal; the finally block closes the cursor
        // even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run instead of once per row; a missing
          // column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWindowId = CursorUtil.getColumnIndexOrThrow(_cursor, "window_id");
          final int _cursorIndexOfArrival = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival");
          final int _cursorIndexOfRoroGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "roro_global_id");
          final int _cursorIndexOfWarehouse = CursorUtil.getColumnIndexOrThrow(_cursor, "warehouse");
          final int _cursorIndexOfTrucksNo = CursorUtil.getColumnIndexOrThrow(_cursor, "trucks_no");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfSeal = CursorUtil.getColumnIndexOrThrow(_cursor, "seal");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "container_type");
          final int _cursorIndexOfRoroType = CursorUtil.getColumnIndexOrThrow(_cursor, "roro_type");
          final int _cursorIndexOfActivityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_status");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfTerminalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_time");
          final int _cursorIndexOfApmtOut = CursorUtil.getColumnIndexOrThrow(_cursor, "ApmtOut");
          final int _cursorIndexOfApmtIn = CursorUtil.getColumnIndexOrThrow(_cursor, "ApmtIn");
          final int _cursorIndexOfGdnlIn = CursorUtil.getColumnIndexOrThrow(_cursor, "GdnlIn");
          final int _cursorIndexOfGdnlOut = CursorUtil.getColumnIndexOrThrow(_cursor, "GdnlOut");
          final int _cursorIndexOfIltIn = CursorUtil.getColumnIndexOrThrow(_cursor, "IltIn");
          final int _cursorIndexOfPortGateOut = CursorUtil.getColumnIndexOrThrow(_cursor, "portGateOut");
          final int _cursorIndexOfWarehouseId = CursorUtil.getColumnIndexOrThrow(_cursor, "warehouse_id");
          final int _cursorIndexOfTruckActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "truck_activity_id");
          final int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_type");
          final int _cursorIndexOfTruckActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "truck_activity");
          final int _cursorIndexOfNpaGateInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NpaGateIn_time");
          final int _cursorIndexOfNpaGateOutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NpaGateOut_time");
          final int _cursorIndexOfDirectTruckingId = CursorUtil.getColumnIndexOrThrow(_cursor, "direct_trucking_id");
          final int _cursorIndexOfTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "trips");
          // getCount only presizes the list; if no rows match, the loop never runs and an empty
          // list is returned, never null.
          final List<MasterEntity> _result = new ArrayList<MasterEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MasterEntity _item;
            _item = new MasterEntity();
            final Integer _tmpId;
            // The isNull check is needed because getInt returns 0 for a NULL column, so without it
            // a stored NULL id would come back as 0 instead of null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpWindow_id;
            // getString returns null for a NULL column, so text fields keep their null state
            // without an explicit check.
            _tmpWindow_id = _cursor.getString(_cursorIndexOfWindowId);
            _item.setWindow_id(_tmpWindow_id);
            final String _tmpArrival;
            _tmpArrival = _cursor.getString(_cursorIndexOfArrival);
            _item.setArrival(_tmpArrival);
            final Integer _tmpRoro_global_id;
            if (_cursor.isNull(_cursorIndexOfRoroGlobalId)) {
              _tmpRoro_global_id = null;
            } else {
              _tmpRoro_global_id = _cursor.getInt(_cursorIndexOfRoroGlobalId);
            }
            _item.setRoro_global_id(_tmpRoro_global_id);
            final String _tmpWarehouse;
            _tmpWarehouse = _cursor.getString(_cursorIndexOfWarehouse);
            // The warehouse text goes back through the same converter used when binding; a NULL
            // column hands null to toWarehouse.
            _item.setWarehouse(__warehouseEntityConvert.toWarehouse(_tmpWarehouse));
            final String _tmpTrucks_no;
            _tmpTrucks_no = _cursor.getString(_cursorIndexOfTrucksNo);
            _item.setTrucks_no(_tmpTrucks_no);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpSeal;
            _tmpSeal = _cursor.getString(_cursorIndexOfSeal);
            _item.setSeal(_tmpSeal);
            final String _tmpGate;
            _tmpGate = _cursor.getString(_cursorIndexOfGate);
            _item.setGate(_tmpGate);
            final String _tmpContainer_type;
            _tmpContainer_type = _cursor.getString(_cursorIndexOfContainerType);
            _item.setContainer_type(_tmpContainer_type);
            final String _tmpRoro_type;
            _tmpRoro_type = _cursor.getString(_cursorIndexOfRoroType);
            _item.setRoro_type(_tmpRoro_type);
            final Integer _tmpActivity_status;
            if (_cursor.isNull(_cursorIndexOfActivityStatus)) {
              _tmpActivity_status = null;
            } else {
              _tmpActivity_status = _cursor.getInt(_cursorIndexOfActivityStatus);
            }
            _item.setActivity_status(_tmpActivity_status);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            // The data column is rebuilt into its object form by toBargeDetails.
            _item.setData(__bargeDataConverter.toBargeDetails(_tmp));
            final String _tmpTerminal_time;
            _tmpTerminal_time = _cursor.getString(_cursorIndexOfTerminalTime);
            _item.setTerminal_time(_tmpTerminal_time);
            final String _tmpApmtOut;
            _tmpApmtOut = _cursor.getString(_cursorIndexOfApmtOut);
            _item.setApmtOut(_tmpApmtOut);
            final String _tmpApmtIn;
            _tmpApmtIn = _cursor.getString(_cursorIndexOfApmtIn);
            _item.setApmtIn(_tmpApmtIn);
            final String _tmpGdnlIn;
            _tmpGdnlIn = _cursor.getString(_cursorIndexOfGdnlIn);
            _item.setGdnlIn(_tmpGdnlIn);
            final String _tmpGdnlOut;
            _tmpGdnlOut = _cursor.getString(_cursorIndexOfGdnlOut);
            _item.setGdnlOut(_tmpGdnlOut);
            final String _tmpIltIn;
            _tmpIltIn = _cursor.getString(_cursorIndexOfIltIn);
            _item.setIltIn(_tmpIltIn);
            final String _tmpPortGateOut;
            _tmpPortGateOut = _cursor.getString(_cursorIndexOfPortGateOut);
            _item.setPortGateOut(_tmpPortGateOut);
            final String _tmpWarehouse_id;
            _tmpWarehouse_id = _cursor.getString(_cursorIndexOfWarehouseId);
            _item.setWarehouse_id(_tmpWarehouse_id);
            final String _tmpTruck_activity_id;
            _tmpTruck_activity_id = _cursor.getString(_cursorIndexOfTruckActivityId);
            _item.setTruck_activity_id(_tmpTruck_activity_id);
            final String _tmpOperation_type;
            _tmpOperation_type = _cursor.getString(_cursorIndexOfOperationType);
            _item.setOperation_type(_tmpOperation_type);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTruckActivity);
            // The truck_activity column is rebuilt by toMasterTruck, the read-side counterpart of
            // the truckConverter toString used in bind.
            _item.setTruck_activity(__truckConverter.toMasterTruck(_tmp_1));
            final String _tmpNpaGateIn_time;
            _tmpNpaGateIn_time = _cursor.getString(_cursorIndexOfNpaGateInTime);
            _item.setNpaGateIn_time(_tmpNpaGateIn_time);
            final String _tmpNpaGateOut_time;
            _tmpNpaGateOut_time = _cursor.getString(_cursorIndexOfNpaGateOutTime);
            _item.setNpaGateOut_time(_tmpNpaGateOut_time);
            final String _tmpDirect_trucking_id;
            _tmpDirect_trucking_id = _cursor.getString(_cursorIndexOfDirectTruckingId);
            _item.setDirect_trucking_id(_tmpDirect_trucking_id);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfTrips);
            // trips is rebuilt by toTrip. The finished item is added in cursor order, which keeps
            // the descending id order from the query.
            _item.setTrips(__tripConverter.toTrip(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor here, rather than leaving it to the LiveData, keeps no cursor open
          // between reruns.
          _cursor.close();
        }
      }

      // Returns the pooled query only when this callable is garbage collected, because every
      // invalidation rerun needs the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same as getList but filters on roro_type instead of operation_type. A null roro_type or
   * activity_status gives an empty list, and rows with a NULL activity_status are excluded.
   */
  @Override
  public LiveData<List<MasterEntity>> getRList(final Integer roro_type,
      final Integer activity_status) {
    // No table alias is used here, but the column names, filtering by activity_status < ? and
    // ORDER BY id DESC match getList, so both methods return rows in the same shape and order.
    final String _sql = "SELECT * FROM master_table WHERE roro_type=? and activity_status < ?  ORDER BY id DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roro_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, roro_type);
    }
    _argIndex = 2;
    if (activity_status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, activity_status);
    }
    // Also keyed to master_table: the same writes that refresh getList refresh this list, and each
    // rerun maps every matching row again from scratch.
    return __db.getInvalidationTracker().createLiveData(new String[]{"master_table"}, false, new Callable<List<MasterEntity>>() {
      @Override
      public List<MasterEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWindowId = CursorUtil.getColumnIndexOrThrow(_cursor, "window_id");
          final int _cursorIndexOfArrival = CursorUtil.getColumnIndexOrThrow(_cursor, "arrival");
          final int _cursorIndexOfRoroGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "roro_global_id");
          final int _cursorIndexOfWarehouse = CursorUtil.getColumnIndexOrThrow(_cursor, "warehouse");
          final int _cursorIndexOfTrucksNo = CursorUtil.getColumnIndexOrThrow(_cursor, "trucks_no");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfSeal = CursorUtil.getColumnIndexOrThrow(_cursor, "seal");
          final int _cursorIndexOfGate = CursorUtil.getColumnIndexOrThrow(_cursor, "gate");
          final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "container_type");
          final int _cursorIndexOfRoroType = CursorUtil.getColumnIndexOrThrow(_cursor, "roro_type");
          final int _cursorIndexOfActivityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_status");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfTerminalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "terminal_time");
          final int _cursorIndexOfApmtOut = CursorUtil.getColumnIndexOrThrow(_cursor, "ApmtOut");
          final int _cursorIndexOfApmtIn = CursorUtil.getColumnIndexOrThrow(_cursor, "ApmtIn");
          final int _cursorIndexOfGdnlIn = CursorUtil.getColumnIndexOrThrow(_cursor, "GdnlIn");
          final int _cursorIndexOfGdnlOut = CursorUtil.getColumnIndexOrThrow(_cursor, "GdnlOut");
          final int _cursorIndexOfIltIn = CursorUtil.getColumnIndexOrThrow(_cursor, "IltIn");
          final int _cursorIndexOfPortGateOut = CursorUtil.getColumnIndexOrThrow(_cursor, "portGateOut");
          final int _cursorIndexOfWarehouseId = CursorUtil.getColumnIndexOrThrow(_cursor, "warehouse_id");
          final int _cursorIndexOfTruckActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "truck_activity_id");
          final int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operation_type");
          final int _cursorIndexOfTruckActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "truck_activity");
          final int _cursorIndexOfNpaGateInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NpaGateIn_time");
          final int _cursorIndexOfNpaGateOutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "NpaGateOut_time");
          final int _cursorIndexOfDirectTruckingId = CursorUtil.getColumnIndexOrThrow(_cursor, "direct_trucking_id");
          final int _cursorIndexOfTrips = CursorUtil.getColumnIndexOrThrow(_cursor, "trips");
          // Row mapping from here to the end is the same as in getList, field for field. A change
          // to one mapper needs the same change in the other, or the two lists will differ for the
          // same row.
          final List<MasterEntity> _result = new ArrayList<MasterEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MasterEntity _item;
            _item = new MasterEntity();
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpWindow_id;
            _tmpWindow_id = _cursor.getString(_cursorIndexOfWindowId);
            _item.setWindow_id(_tmpWindow_id);
            final String _tmpArrival;
            _tmpArrival = _cursor.getString(_cursorIndexOfArrival);
            _item.setArrival(_tmpArrival);
            final Integer _tmpRoro_global_id;
            if (_cursor.isNull(_cursorIndexOfRoroGlobalId)) {
              _tmpRoro_global_id = null;
            } else {
              _tmpRoro_global_id = _cursor.getInt(_cursorIndexOfRoroGlobalId);
            }
            _item.setRoro_global_id(_tmpRoro_global_id);
            final String _tmpWarehouse;
            _tmpWarehouse = _cursor.getString(_cursorIndexOfWarehouse);
            // Warehouse text is decoded by toWarehouse exactly as in getList.
            _item.setWarehouse(__warehouseEntityConvert.toWarehouse(_tmpWarehouse));
            final String _tmpTrucks_no;
            _tmpTrucks_no = _cursor.getString(_cursorIndexOfTrucksNo);
            _item.setTrucks_no(_tmpTrucks_no);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpSeal;
            _tmpSeal = _cursor.getString(_cursorIndexOfSeal);
            _item.setSeal(_tmpSeal);
            final String _tmpGate;
            _tmpGate = _cursor.getString(_cursorIndexOfGate);
            _item.setGate(_tmpGate);
            final String _tmpContainer_type;
            _tmpContainer_type = _cursor.getString(_cursorIndexOfContainerType);
            _item.setContainer_type(_tmpContainer_type);
            final String _tmpRoro_type;
            _tmpRoro_type = _cursor.getString(_cursorIndexOfRoroType);
            _item.setRoro_type(_tmpRoro_type);
            final Integer _tmpActivity_status;
            if (_cursor.isNull(_cursorIndexOfActivityStatus)) {
              _tmpActivity_status = null;
            } else {
              _tmpActivity_status = _cursor.getInt(_cursorIndexOfActivityStatus);
            }
            _item.setActivity_status(_tmpActivity_status);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            _item.setData(__bargeDataConverter.toBargeDetails(_tmp));
            final String _tmpTerminal_time;
            _tmpTerminal_time = _cursor.getString(_cursorIndexOfTerminalTime);
            _item.setTerminal_time(_tmpTerminal_time);
            final String _tmpApmtOut;
            _tmpApmtOut = _cursor.getString(_cursorIndexOfApmtOut);
            _item.setApmtOut(_tmpApmtOut);
            final String _tmpApmtIn;
            _tmpApmtIn = _cursor.getString(_cursorIndexOfApmtIn);
            _item.setApmtIn(_tmpApmtIn);
            final String _tmpGdnlIn;
            _tmpGdnlIn = _cursor.getString(_cursorIndexOfGdnlIn);
            _item.setGdnlIn(_tmpGdnlIn);
            final String _tmpGdnlOut;
            _tmpGdnlOut = _cursor.getString(_cursorIndexOfGdnlOut);
            _item.setGdnlOut(_tmpGdnlOut);
            final String _tmpIltIn;
            _tmpIltIn = _cursor.getString(_cursorIndexOfIltIn);
            _item.setIltIn(_tmpIltIn);
            final String _tmpPortGateOut;
            _tmpPortGateOut = _cursor.getString(_cursorIndexOfPortGateOut);
            _item.setPortGateOut(_tmpPortGateOut);
            final String _tmpWarehouse_id;
            _tmpWarehouse_id = _cursor.getString(_cursorIndexOfWarehouseId);
            _item.setWarehouse_id(_tmpWarehouse_id);
            final String _tmpTruck_activity_id;
            _tmpTruck_activity_id = _cursor.getString(_cursorIndexOfTruckActivityId);
            _item.setTruck_activity_id(_tmpTruck_activity_id);
            final String _tmpOperation_type;
            _tmpOperation_type = _cursor.getString(_cursorIndexOfOperationType);
            _item.setOperation_type(_tmpOperation_type);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfTruckActivity);
            _item.setTruck_activity(__truckConverter.toMasterTruck(_tmp_1));
            final String _tmpNpaGateIn_time;
            _tmpNpaGateIn_time = _cursor.getString(_cursorIndexOfNpaGateInTime);
            _item.setNpaGateIn_time(_tmpNpaGateIn_time);
            final String _tmpNpaGateOut_time;
            _tmpNpaGateOut_time = _cursor.getString(_cursorIndexOfNpaGateOutTime);
            _item.setNpaGateOut_time(_tmpNpaGateOut_time);
            final String _tmpDirect_trucking_id;
            _tmpDirect_trucking_id = _cursor.getString(_cursorIndexOfDirectTruckingId);
            _item.setDirect_trucking_id(_tmpDirect_trucking_id);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfTrips);
            _item.setTrips(__tripConverter.toTrip(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on success and on any exception thrown while mapping.
          _cursor.close();
        }
      }

      // Releases the two-argument pooled query once this LiveData's callable is collected; until
      // then every rerun reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
