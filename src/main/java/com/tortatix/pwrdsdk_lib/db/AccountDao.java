/*
 * Room access to account_info: writes single AccountInfo rows and reads whole rows, by uid, by
 * type 0, or sorted by login count or last login time.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AccountDao {
    /**
     * REPLACE only triggers on a clash with the autoincrement id key; returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(AccountInfo accountInfo);

    @Update
    int update(AccountInfo accountInfo);

    @Delete
    int delete(AccountInfo accountInfo);

    @Query("SELECT * FROM account_info")
    List<AccountInfo> getAll();

    @Query("SELECT * FROM account_info WHERE uid = :uid")
    AccountInfo findByUid(String uid);

    @Query("SELECT * FROM account_info WHERE type = 0")
    List<AccountInfo> getTypeZeroAccounts();

    @Query("SELECT * FROM account_info Order By loginCount DESC")
    List<AccountInfo> getAllByLoginCountDesc();

    @Query("SELECT * FROM account_info Order By lastLoginTime DESC")
    List<AccountInfo> getAllByLastLoginDesc();

    /**
     * Gives just the first row of the ascending order, the oldest lastLoginTime, or null when the
     * table is empty.
     */
    @Query("SELECT * FROM account_info Order By lastLoginTime")
    AccountInfo getEarliestLoggedIn();
}
