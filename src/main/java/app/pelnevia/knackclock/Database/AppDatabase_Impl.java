/*
 * Concrete Room database for AppDatabase. It defines the version-5 UserTbl schema, creates that
 * table on a fresh install, checks it after migrations and lazily builds the user DAO.
 * createOpenHelper wires a RoomOpenHelper callback into the helper factory taken from the
 * builder's configuration, so creation, migration and validation run only when the database is
 * first opened. onOpen records the open handle and starts invalidation tracking over UserTbl,
 * which lets LiveData queries refresh after writes.
 */
package app.pelnevia.knackclock.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.pelnevia.knackclock.Database.DAOs.DAOUser;
import app.pelnevia.knackclock.Database.DAOs.DAOUser_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so the unlocked first read in mDaoUser sees a fully built DAO that another thread
   * published.
   */
  private volatile DAOUser _dAOUser;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 5. The first hash is written into room_master_table by
    // createAllTables and compared with the stored value when an existing file opens; a mismatch
    // stops Room from opening the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list has to match validateMigration exactly, including NOT NULL on userId
        // and on the five integer flag columns. userId is the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserTbl` (`userId` INTEGER NOT NULL, `companyId` TEXT, `employeId` TEXT, `employeCode` TEXT, `companyCode` TEXT, `companyName` TEXT, `type` TEXT, `firstName` TEXT, `lastName` TEXT, `contactNumber` TEXT, `imagePath` TEXT, `isNotification` TEXT, `isEmailNotification` TEXT, `isLocation` TEXT, `isSupervisor` INTEGER NOT NULL, `canApproveExpense` INTEGER NOT NULL, `canAddEmployee` INTEGER NOT NULL, `displaySSNoField` INTEGER NOT NULL, `requiredSSnoField` INTEGER NOT NULL, `drivingLicenseImage` TEXT, `socialSecurityNo` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row keyed by id 42, even if table creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"17c76e4c90172cf57cf99dfeb2ded816\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place; its row is overwritten when createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `UserTbl`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The null check covers the case where no callbacks were added on the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the registered callbacks run, so they can already query through
        // this database.
        mDatabase = _db;
        // Installs the change tracking for UserTbl that LiveData DAO queries use to re-run after
        // writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations. It builds the expected shape of UserTbl and compares it with what
        // SQLite reports, so a migration that misses or mistypes a column fails when the database
        // opens. The capacity of 21 matches the 21 columns.
        final HashMap<String, TableInfo.Column> _columnsUserTbl = new HashMap<String, TableInfo.Column>(21);
        // The last argument is the position in the primary key: 1 for userId and 0 for every
        // column outside the key.
        _columnsUserTbl.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1));
        _columnsUserTbl.put("companyId", new TableInfo.Column("companyId", "TEXT", false, 0));
        _columnsUserTbl.put("employeId", new TableInfo.Column("employeId", "TEXT", false, 0));
        _columnsUserTbl.put("employeCode", new TableInfo.Column("employeCode", "TEXT", false, 0));
        _columnsUserTbl.put("companyCode", new TableInfo.Column("companyCode", "TEXT", false, 0));
        _columnsUserTbl.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0));
        _columnsUserTbl.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsUserTbl.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsUserTbl.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsUserTbl.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", false, 0));
        _columnsUserTbl.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0));
        _columnsUserTbl.put("isNotification", new TableInfo.Column("isNotification", "TEXT", false, 0));
        _columnsUserTbl.put("isEmailNotification", new TableInfo.Column("isEmailNotification", "TEXT", false, 0));
        _columnsUserTbl.put("isLocation", new TableInfo.Column("isLocation", "TEXT", false, 0));
        // Expected to be NOT NULL, which is why MIGRATION_1_2 adds isSupervisor with NOT NULL
        // DEFAULT 0; a nullable column here would fail the comparison.
        _columnsUserTbl.put("isSupervisor", new TableInfo.Column("isSupervisor", "INTEGER", true, 0));
        _columnsUserTbl.put("canApproveExpense", new TableInfo.Column("canApproveExpense", "INTEGER", true, 0));
        _columnsUserTbl.put("canAddEmployee", new TableInfo.Column("canAddEmployee", "INTEGER", true, 0));
        _columnsUserTbl.put("displaySSNoField", new TableInfo.Column("displaySSNoField", "INTEGER", true, 0));
        _columnsUserTbl.put("requiredSSnoField", new TableInfo.Column("requiredSSnoField", "INTEGER", true, 0));
        _columnsUserTbl.put("drivingLicenseImage", new TableInfo.Column("drivingLicenseImage", "TEXT", false, 0));
        _columnsUserTbl.put("socialSecurityNo", new TableInfo.Column("socialSecurityNo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserTbl = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserTbl = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserTbl = new TableInfo("UserTbl", _columnsUserTbl, _foreignKeysUserTbl, _indicesUserTbl);
        final TableInfo _existingUserTbl = TableInfo.read(_db, "UserTbl");
        // Compares columns, foreign keys and indices. Any difference throws, for example
        // canAddEmployee missing after the 4→5 step was skipped.
        if (! _infoUserTbl.equals(_existingUserTbl)) {
          throw new IllegalStateException("Migration didn't properly handle UserTbl(app.pelnevia.knackclock.Database.Entitys.EntityUser).\n"
                  + " Expected:\n" + _infoUserTbl + "\n"
                  + " Found:\n" + _existingUserTbl);
        }
      }
    }, "17c76e4c90172cf57cf99dfeb2ded816", "37099f245f4100cbe45f468b5d2a9ffb");
    // Takes the file name from the builder, KnackClock in AppDatabase, and routes open events
    // through the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder; the file is only opened when the helper's database is
    // first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to the tables named here notify observers; UserTbl is the only one.
    return new InvalidationTracker(this, "UserTbl");
  }

  @Override
  public void clearAllTables() {
    // Rejects the main thread unless the builder enabled main-thread queries, which AppDatabase
    // does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so observers see a single change and a failure rolls
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UserTbl`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint folds the write-ahead log into the main file so VACUUM can shrink it.
      // SQLite cannot vacuum inside a transaction, so the vacuum is skipped while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DAOUser mDaoUser() {
    // Returns without locking once the DAO exists.
    if (_dAOUser != null) {
      return _dAOUser;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both passed the first check build only
        // one DAOUser_Impl.
        if(_dAOUser == null) {
          _dAOUser = new DAOUser_Impl(this);
        }
        return _dAOUser;
      }
    }
  }
}
