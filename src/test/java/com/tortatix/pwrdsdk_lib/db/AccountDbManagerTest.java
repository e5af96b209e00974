/*
 * Checks the accounts that AccountDbManager keeps on the device in a Room database. setUp gives
 * AppContextHolder the application and opens the database before each test. Results come back
 * through an RxJava Observer, so query keeps issuing queryAccountsByLoginCount until the list
 * holds the expected uid with the expected login count. Every test reads the store through query.
 * The tests cover the cap of five accounts, tokens encrypted on disk, ordering by login count, and
 * calls on an unknown uid that leave the store unchanged.
 */
package com.tortatix.pwrdsdk_lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.CryptoUtils;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The accounts kept on the device (Room database pwrd_account.db).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDbManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton manager serves every test. initDatabase runs again in each setUp after
     * the context is set.
     */
    private final AccountDbManager manager = AccountDbManager.getInstance();

    @Before
    public void setUp() {
        AppContextHolder.setContext(app);
        manager.initDatabase();
    }

    /**
     * Builds a bean whose token is "token-" plus the uid, e.g. "token-u1", which the encryption
     * test expects to read back.
     */
    private static LoginBean bean(String uid, int type) {
        LoginBean bean = new LoginBean();
        bean.setUid(uid);
        bean.setToken("token-" + uid);
        bean.setLoginType(type);
        return bean;
    }

    /** The stored accounts, by login count, once the list satisfies the check. */
    private List<AccountInfo> query(String mustContainUid, int loginCount) throws Exception {
        // Each round issues a fresh query and looks only at the first list emitted. It returns
        // that list once it contains mustContainUid with exactly loginCount logins. Otherwise it
        // queries again until 10000 ms have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            final List<List<AccountInfo>> got = new ArrayList<>();
            manager.queryAccountsByLoginCount(new Observer<List<AccountInfo>>() {
                public void onSubscribe(Disposable d) {
                }

                public void onNext(List<AccountInfo> accounts) {
                    got.add(accounts);
                }

                public void onError(Throwable e) {
                }

                public void onComplete() {
                }
            });
            // Idles the main looper so an emission delivered there can arrive. It stops at the
            // deadline even if nothing was emitted.
            while (got.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // When nothing was emitted, the loop iterates an empty list and falls through to the
            // timeout check.
            for (AccountInfo account : got.isEmpty() ? new ArrayList<AccountInfo>() : got.get(0)) {
                if (account.getUid().equals(mustContainUid) && account.getLoginCount() == loginCount) {
                    return got.get(0);
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void keepsAtMostFiveAccounts() throws Exception {
        // Saves six accounts, u1 to u6, and waits for each to be stored with one login, so the
        // sixth save happens after five are already kept.
        for (int i = 1; i <= 6; i++) {
            manager.saveLoginAccount(bean("u" + i, 0));
            query("u" + i, 1);
        }
        List<AccountInfo> accounts = query("u6", 1);
        assertEquals(5, accounts.size());
    }

    @Test
    public void storesTokensEncryptedAndListsThemPlain() throws Exception {
        manager.saveLoginAccount(bean("u1", 1));
        assertEquals("token-u1", query("u1", 1).get(0).getToken());

        // Opens the database file directly with SQLiteDatabase, going around the manager, to read
        // the token value as it was written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("pwrd_account.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT token FROM account_info WHERE uid = ?", new String[]{"u1"});
        assertTrue(cursor.moveToFirst());
        String stored = cursor.getString(0);
        cursor.close();
        db.close();
        // The stored column differs from the plain token, yet CryptoUtils.decrypt turns it back
        // into "token-u1", while the manager's list shows it plain.
        assertNotEquals("token-u1", stored);
        assertEquals("token-u1", CryptoUtils.decrypt(stored));
    }

    @Test
    public void listsAccountsByLoginCount() throws Exception {
        manager.saveLoginAccount(bean("u1", 0));
        query("u1", 1);
        manager.saveLoginAccount(bean("u2", 1));
        query("u2", 1);
        // Saving u2 a second time raises its login count to 2, so the list puts it ahead of u1,
        // which has 1.
        manager.saveLoginAccount(bean("u2", 1));
        List<AccountInfo> accounts = query("u2", 2);
        assertEquals("u2", accounts.get(0).getUid());
        assertEquals("u1", accounts.get(1).getUid());
    }

    @Test
    public void updatingOrRemovingAnAccountNotStoredChangesNothing() throws Exception {
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions thrown on background threads would otherwise go unnoticed. The handler
        // collects them, and the finally block restores the previous handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            manager.saveLoginAccount(bean("u1", 0));
            query("u1", 1);
            manager.updateLoginAccount(bean("u2", 1));
            manager.removeAccountByUid("u2");
            // A second save of u1 that reaches 2 logins shows writes still go through after the
            // unknown-uid calls. Size 1 shows no row was added for u2.
            manager.saveLoginAccount(bean("u1", 0));
            assertEquals(1, query("u1", 2).size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals("[]", crashes.toString());
    }
}
