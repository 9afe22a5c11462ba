/*
 * Carries out each DAOUser call on the RoomDatabase. Writes run one statement inside a
 * transaction. The insert goes through an insertion adapter, and the delete and updates go through
 * shared statements built once in the constructor and reused. Reads take a pooled query, run it,
 * return the first column of the first row or a default when the table is empty, and give the
 * query back. LiveData reads hand the same query work to the invalidation tracker, which runs it
 * again after each change to UserTbl.
 */
package app.pelnevia.knackclock.Database.DAOs;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.pelnevia.knackclock.Database.Entitys.EntityUser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

// Written by hand in the shape Room 2.6.1 generates for DAOUser, because no annotation processor
// runs in this build. Keep every SQL text in line with the @Query/@Insert annotations in DAOUser
// and every column with AppDatabase_Impl. Values always go in as bound parameters.
@SuppressWarnings({"unchecked", "deprecation"})
public final class DAOUser_Impl implements DAOUser {
  // The database every statement and query in this class runs against.
  private final RoomDatabase __db;

  // Turns each EntityUser into one INSERT OR REPLACE row using the bind order below.
  private final EntityInsertionAdapter<EntityUser> __insertionAdapterOfEntityUser;

  // Shared statements hand out a compiled statement on acquire and take it back on release, so
  // repeated calls skip preparing the same SQL again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsLocation;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProfileData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotification;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEmailNotification;

  public DAOUser_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityUser = new EntityInsertionAdapter<EntityUser>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Column order here fixes each field's bind index: userId is 1, firstName is 8 and
        // socialSecurityNo is 21. With OR REPLACE, SQLite deletes any row whose key clashes and
        // inserts the new one, so the insert does not fail on a clash.
        return "INSERT OR REPLACE INTO `UserTbl` (`userId`,`companyId`,`employeId`,`employeCode`,`companyCode`,`companyName`,`type`,`firstName`,`lastName`,`contactNumber`,`imagePath`,`isNotification`,`isEmailNotification`,`isLocation`,`isSupervisor`,`canApproveExpense`,`canAddEmployee`,`displaySSNoField`,`requiredSSnoField`,`drivingLicenseImage`,`socialSecurityNo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final EntityUser entity) {
        // Index 1 is userId. Primitive fields are bound directly and need no null check.
        statement.bindLong(1, entity.getUserId());
        // Each String field binds SQL NULL when it is null, because bindString rejects a null
        // value.
        if (entity.getCompanyId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCompanyId());
        }
        if (entity.getEmployeId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEmployeId());
        }
        if (entity.getEmployeCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEmployeCode());
        }
        if (entity.getCompanyCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCompanyCode());
        }
        if (entity.getCompanyName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCompanyName());
        }
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLastName());
        }
        if (entity.getContactNumber() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getContactNumber());
        }
        if (entity.getImagePath() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getImagePath());
        }
        if (entity.getIsNotification() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getIsNotification());
        }
        if (entity.getIsEmailNotification() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getIsEmailNotification());
        }
        if (entity.getIsLocation() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getIsLocation());
        }
        // Indexes 15 to 19 are int flags bound as long. displaySSNoField and requiredSSnoField are
        // read back as booleans, where any value other than 0 means true.
        statement.bindLong(15, entity.getIsSupervisor());
        statement.bindLong(16, entity.getCanApproveExpense());
        statement.bindLong(17, entity.getCanAddEmployee());
        statement.bindLong(18, entity.getDisplaySSNoField());
        statement.bindLong(19, entity.getRequiredSSnoField());
        // The last two columns, 20 and 21, are nullable text again, in the same order as the
        // column list.
        if (entity.getDrivingLicenseImage() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getDrivingLicenseImage());
        }
        if (entity.getSocialSecurityNo() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSocialSecurityNo());
        }
      }
    };
    this.__preparedStmtOfDeleteUserData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No placeholders, so nothing is bound before it runs.
        final String _query = "DELETE FROM UserTbl";
        return _query;
      }
    };
    // Each update below has one ? per method parameter, bound by that method just before it runs.
    this.__preparedStmtOfUpdateIsLocation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE UserTbl SET isLocation = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProfileData = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Six placeholders, bound 1 to 6 in the order of updateProfileData's parameters. With no
        // WHERE clause, every row changes.
        final String _query = "UPDATE UserTbl SET firstName = ?, lastName = ?, contactNumber = ?, imagePath = ?, drivingLicenseImage = ?, socialSecurityNo = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNotification = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE UserTbl SET isNotification = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmailNotification = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE UserTbl SET isEmailNotification = ?";
        return _query;
      }
    };
  }

  @Override
  public void addUser(final EntityUser... mEntityUser) {
    // Every entity passed in one call is inserted inside a single transaction. If any insert
    // throws, endTransaction runs without setTransactionSuccessful, so none of them are kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes once per entity, reusing one compiled statement.
      __insertionAdapterOfEntityUser.insert(mEntityUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserData() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the statement goes
    // back for reuse even when the delete or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserData.acquire();
    try {
      __db.beginTransaction();
      try {
        // The returned count of deleted rows is dropped, since the method returns void.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteUserData.release(_stmt);
    }
  }

  @Override
  public int getUserId() {
    final String _sql = "SELECT userId FROM UserTbl";
    // The 0 means no arguments are bound. The query comes from a shared pool and must go back
    // there through release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly instead of being copied into memory first. null
    // means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst is false on an empty table, so the result falls back to 0. With several rows,
      // only the first is read.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, inside finally, so both happen even
      // when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateIsLocation(final String isLocation) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsLocation.acquire();
    // Parameter indexes start at 1. A null status binds SQL NULL instead of calling bindString.
    int _argIndex = 1;
    if (isLocation == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, isLocation);
    }
    // Binding happens before the transaction opens, and only the execution runs inside it.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateIsLocation.release(_stmt);
    }
  }

  @Override
  public String isLocation() {
    final String _sql = "SELECT isLocation FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        // Text reads check isNull first, so a stored NULL returns null. No row also returns null,
        // so callers cannot tell the two apart.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateProfileData(final String firstName, final String lastName,
      final String contactNumber, final String imagePath, final String drivingLicenseImage,
      final String socialSecurityNo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfileData.acquire();
    int _argIndex = 1;
    // _argIndex is set to a fixed position before each bind instead of being counted up, so each
    // parameter lands on its own placeholder: lastName on 2, socialSecurityNo on 6.
    if (firstName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, firstName);
    }
    _argIndex = 2;
    if (lastName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastName);
    }
    _argIndex = 3;
    if (contactNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, contactNumber);
    }
    _argIndex = 4;
    if (imagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imagePath);
    }
    _argIndex = 5;
    if (drivingLicenseImage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, drivingLicenseImage);
    }
    _argIndex = 6;
    if (socialSecurityNo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, socialSecurityNo);
    }
    // Any exception from the update still ends the transaction and releases the statement, through
    // the two nested finally blocks.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateProfileData.release(_stmt);
    }
  }

  @Override
  public String getEmployeeId() {
    // The column is text, so the id comes back as a String, or null when no user is stored.
    final String _sql = "SELECT employeId FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getEmployeeCode() {
    // Same text read as getEmployeeId, on the employeCode column.
    final String _sql = "SELECT employeCode FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getCompanyCode() {
    // Same text read on companyCode. An empty table gives null.
    final String _sql = "SELECT companyCode FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getCompanyId() {
    // The company id is also stored as text, so this returns a String and not a number.
    final String _sql = "SELECT companyId FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getCompanyName() {
    // Same text read on companyName. Only the first row's value is returned.
    final String _sql = "SELECT companyName FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCanApproveExpense() {
    // An int read with no isNull check, so only an empty table is turned into 0 here.
    final String _sql = "SELECT canApproveExpense FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getType() {
    // Returns the type text as stored, or null when no user exists.
    final String _sql = "SELECT type FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getIsSupervisor() {
    // Same int read as getCanApproveExpense, on isSupervisor.
    final String _sql = "SELECT isSupervisor FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getFirstName() {
    // A blocking read of firstName. getFirstNameLiveData runs the same SQL through the tracker.
    final String _sql = "SELECT firstName FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getLastName() {
    // Same text read on lastName.
    final String _sql = "SELECT lastName FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getContactNumber() {
    // Same text read on contactNumber, which is also stored as text.
    final String _sql = "SELECT contactNumber FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<String> getFirstNameLiveData() {
    // The query is acquired once and reused by every run of call(), so it is not released after
    // each run.
    final String _sql = "SELECT firstName FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Ties the result to UserTbl. While observed, the callable runs on the database's background
    // executor and runs again after each write that touches UserTbl. false means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"UserTbl"}, false, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run, because the query must outlive every run.
          _cursor.close();
        }
      }

      // The pooled query is given back only when the callable is garbage-collected, because the
      // LiveData may run it again at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<String> getLastNameLiveData() {
    // Same LiveData pattern as getFirstNameLiveData, on lastName.
    final String _sql = "SELECT lastName FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"UserTbl"}, false, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<String> getContactNumberLiveData() {
    // Same LiveData pattern, on contactNumber.
    final String _sql = "SELECT contactNumber FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"UserTbl"}, false, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<String> getDrivingLicenceImage() {
    // Same LiveData pattern, on drivingLicenseImage. It yields null when the column holds NULL or
    // no row exists.
    final String _sql = "SELECT drivingLicenseImage FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"UserTbl"}, false, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public String getSSCode() {
    // A blocking text read of socialSecurityNo, which updateProfileData writes as parameter 6.
    final String _sql = "SELECT socialSecurityNo FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isDisplaySSCode() {
    final String _sql = "SELECT displaySSNoField FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        // The column is read as an int and turned into a boolean. 1 or any other non-zero value
        // gives true, 0 gives false, and no row gives false.
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isRequiredSSCode() {
    // Same int-to-boolean read as isDisplaySSCode, on requiredSSnoField.
    final String _sql = "SELECT requiredSSnoField FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<String> getImagePath() {
    // Same LiveData pattern, on imagePath, so a profile photo change reaches observers.
    final String _sql = "SELECT imagePath FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"UserTbl"}, false, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public String getIsNotification() {
    // Returns the stored text as is, or null. updateNotification writes this column.
    final String _sql = "SELECT isNotification FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getIsEmailNotification() {
    // Returns the stored text, or null. updateEmailNotification writes this column.
    final String _sql = "SELECT isEmailNotification FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateNotification(final String status) {
    __db.assertNotSuspendingTransaction();
    // Same shape as updateNotification on another column: bind one value, then execute in a
    // transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotification.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateNotification.release(_stmt);
    }
  }

  @Override
  public void updateEmailNotification(final String status) {
    __db.assertNotSuspendingTransaction();
    // Bound before the transaction, like every update here. A null status stores SQL NULL.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmailNotification.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateEmailNotification.release(_stmt);
    }
  }

  @Override
  public int getCanAddEmployee() {
    // Same int read as getCanApproveExpense, on canAddEmployee.
    final String _sql = "SELECT canAddEmployee FROM UserTbl";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An empty table gives 0, the same value as a stored 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns no classes, because every column maps to String, int or boolean without a type
    // converter.
    return Collections.emptyList();
  }
}
