package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The SDK's Room database "pwrd_account.db"; its implementation is SdkDataBase_Impl.
 */
@Database(entities = {AccountInfo.class}, version = 1, exportSchema = false)
public abstract class SdkDataBase extends RoomDatabase {
    // Room generates this DAO; AccountInfo is the only table, at schema version 1.
    public abstract AccountDao accountDao();
}
