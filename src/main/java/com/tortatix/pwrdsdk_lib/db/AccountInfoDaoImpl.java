/*
 * Implements AccountDao on a RoomDatabase for the account_info table. The constructor builds three
 * reusable statement adapters for insert, delete and update, and each write method runs its
 * adapter inside a transaction. Each read method acquires a RoomSQLiteQuery, runs it, copies every
 * selected row into an AccountInfo by column index, then closes the cursor and releases the query
 * in finally. Values go in and come out as given; the token column holds whatever string the
 * caller sets.
 */
package com.tortatix.pwrdsdk_lib.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *  描述:账号存储Dao层
 */
public final class AccountInfoDaoImpl implements AccountDao {
  /**
   * Every adapter and query runs on this database, synchronously on the calling thread, which is
   * why AccountDbManager calls these methods from worker threads.
   */
  private final RoomDatabase __db;

  /**
   * Wraps the insert statement. Its createQuery supplies the SQL and its bind fills the parameters
   * from one entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccountInfo;

  /**
   * Builds a DELETE keyed on id. Its handle returns the number of rows removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAccountInfo;

  /**
   * Builds an UPDATE keyed on id. Its handle returns the number of rows changed.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAccountInfo;

  /**
   * The adapters are created once per DAO and reused for every call.
   */
  public AccountInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with a unique constraint be replaced instead of
        // failing the insert. nullif(?, 0) sends an id of 0 as NULL rather than 0.
        return "INSERT OR REPLACE INTO `account_info`(`id`,`uid`,`token`,`avatar`,`name`,`type`,`createTime`,`lastLoginTime`,`loginCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        // Parameter positions follow the column list: 1 id, 2 uid, 3 token, 4 avatar, 5 name, 6
        // type, 7 createTime, 8 lastLoginTime, 9 loginCount.
        stmt.bindLong(1, value.getId());
        // String fields bind NULL explicitly when null, because Android's bindString rejects a
        // null value.
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // type, createTime, lastLoginTime and loginCount are read through primitive getters, so
        // they always bind as numbers.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getLastLoginTime());
        stmt.bindLong(9, value.getLoginCount());
      }
    };
    this.__deletionAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed entity play no part in which row
        // goes.
        return "DELETE FROM `account_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // Writes every column, including id, and finds the row by id. OR ABORT makes a constraint
        // conflict abort this statement.
        return "UPDATE OR ABORT `account_info` SET `id` = ?,`uid` = ?,`token` = ?,`avatar` = ?,`name` = ?,`type` = ?,`createTime` = ?,`lastLoginTime` = ?,`loginCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        // Same positions 1 to 9 as the insert, plus the WHERE id at position 10.
        stmt.bindLong(1, value.getId());
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getLastLoginTime());
        stmt.bindLong(9, value.getLoginCount());
        // Position 10 takes the same getId value as position 1, so the id column is rewritten with
        // its own value.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public Long insert(AccountInfo accountInfo) {
    // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
    // then rolls the transaction back.
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the written row.
      Long result = __insertionAdapterOfAccountInfo.insertAndReturnId(accountInfo);
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(AccountInfo accountInfo) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle yields 0 when no row has this id, so deleting an entity that was never stored
      // changes nothing and returns 0.
      _total += __deletionAdapterOfAccountInfo.handle(accountInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(AccountInfo accountInfo) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has the entity's id, for example for an entity built fresh and never
      // inserted.
      _total += __updateAdapterOfAccountInfo.handle(accountInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AccountInfo> getAll() {
    final String _sql = "SELECT * FROM account_info";
    // acquire takes a pooled query object sized for 0 arguments; release in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor starts before the first row, so the first moveToNext lands on row one.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once per query instead of once per row.
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks one of these
      // columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      // The list is created with capacity equal to the row count, so adding rows never has to grow
      // it.
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        final int _tmpId;
        // id is read as an int, the type setId takes.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        // getString returns null for a NULL column, which matches how bind writes null strings.
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpCreateTime;
        // Times are read as long, the same width they were bound with.
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      // An empty table gives an empty list, not null.
      return _result;
    } finally {
      // Closing the cursor and releasing the query sit in finally, so they run even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccountInfo> getAllByLoginCountDesc() {
    // Highest loginCount first. Rows with equal counts come back in no fixed order.
    final String _sql = "SELECT * FROM account_info Order By loginCount DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      // Reads rows and copies them to AccountInfo exactly as getAll does; only the ORDER BY
      // differs.
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccountInfo> getAllByLastLoginDesc() {
    // Largest lastLoginTime first, so the most recent login leads the list.
    final String _sql = "SELECT * FROM account_info Order By lastLoginTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      // Same row copy as getAll.
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccountInfo findByUid(String uid) {
    final String _sql = "SELECT * FROM account_info WHERE uid = ?";
    // Sized for one argument, the uid at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL, and uid = NULL is never true in SQL, so the method then returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final AccountInfo _result;
      // Reads at most the first matching row. Further rows with the same uid are ignored, and no
      // match gives null.
      if(_cursor.moveToFirst()) {
        _result = new AccountInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setToken(_tmpToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _result.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        // loginCount comes back as stored, so AccountDbManager can add one to it on the next save.
        _result.setLoginCount(_tmpLoginCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every exit path, including an exception thrown during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccountInfo> getTypeZeroAccounts() {
    // The type value 0 is fixed in the SQL, so the query takes no arguments.
    final String _sql = "SELECT * FROM account_info WHERE type = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      // Same row copy as getAll, for the type 0 rows only.
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item.setLoginCount(_tmpLoginCount);
        _result.add(_item);
      }
      // Empty when no row has type 0, so the caller's delete loop runs zero times.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccountInfo getEarliestLoggedIn() {
    // Ascending lastLoginTime, so the first row holds the smallest value. Among equal smallest
    // times, which row comes first is not fixed.
    final String _sql = "SELECT * FROM account_info Order By lastLoginTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final AccountInfo _result;
      // Only the first row is read; the remaining rows of the full-table result are left unread
      // and freed by close.
      if(_cursor.moveToFirst()) {
        _result = new AccountInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _result.setToken(_tmpToken);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _result.setLastLoginTime(_tmpLastLoginTime);
        final int _tmpLoginCount;
        _tmpLoginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _result.setLoginCount(_tmpLoginCount);
      } else {
        // An empty table gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
