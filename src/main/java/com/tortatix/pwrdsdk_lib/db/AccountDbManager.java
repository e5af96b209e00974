/*
 * Keeps a small local list of logged-in accounts in a Room database and offers save, update,
 * query, delete and sort operations on it. initDatabase must run first, because every other
 * database call goes through the static accountDao that it assigns. Writes run on new plain
 * threads and return at once, so their effects land later. The two queries run on the RxJava io
 * scheduler and deliver to the observer on the Android main thread. Tokens are encrypted with
 * CryptoUtils before every write and decrypted by the two query methods before delivery.
 */
package com.tortatix.pwrdsdk_lib.db;

import android.text.TextUtils;

import androidx.room.Room;

import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.CryptoUtils;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountDbManager {
    /**
     * Shared by every instance and null until initDatabase runs, so a call made earlier fails on
     * its worker thread, or in a query's subscribe, where RxJava passes the error to the
     * observer's onError.
     */
    private static AccountDao accountDao;

    /**
     * The holder class loads on the first getInstance call, so the single instance is made lazily,
     * and JVM class initialization keeps concurrent first calls from making two.
     */
    private static class SingletonHolder {
        private static AccountDbManager instance = new AccountDbManager();
    }

    public static AccountDbManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 账户数据库初始化
     */
    public void initDatabase() {
        // Each call builds a new database object on the application context and replaces
        // accountDao, so later calls use the newest one.
        SdkDataBase sdkDataBase = Room.databaseBuilder(AppContextHolder.getContext().getApplicationContext(),
                SdkDataBase.class, "pwrd_account.db").build();
        accountDao = sdkDataBase.accountDao();
    }

    /**
     * 保存登录数据
     */
    public void saveLoginAccount(LoginBean bean) {
        // A null bean or an empty uid is logged and dropped, since uid is the key used to find an
        // existing row.
        if (bean == null || TextUtils.isEmpty(bean.getUid())) {
            Logger.error("DBManager loginInsert data null or uid is empty");
            return;
        }
        // Fields are copied on the calling thread before the worker starts. Null name and avatar
        // become empty strings, and lastLoginTime is the current time in seconds from TimeUtils.
        final AccountInfo account = new AccountInfo();
        account.setUid(bean.getUid());
        account.setToken(bean.getToken());
        account.setName(bean.getUsername() != null ? bean.getUsername() : "");
        account.setAvatar(bean.getAvatar() != null ? bean.getAvatar() : "");
        account.setType(bean.getLoginType());
        account.setLastLoginTime(TimeUtils.currentTimeSeconds());
        account.setCreateTime(bean.getCreateTime());

        new Thread(new Runnable() {
            @Override
            public void run() {
                // For a known uid, the stored id is reused so the DAO update, which matches on id,
                // hits the same row, and loginCount grows by one, e.g. 3 becomes 4.
                AccountInfo localAccount = accountDao.findByUid(account.getUid());
                if (localAccount != null) {
                    account.setId(localAccount.getId());
                    account.setLoginCount(localAccount.getLoginCount() + 1);
                    // The token is encrypted in both branches, so rows read straight from the DAO,
                    // as findByUid and getAll return them, still hold it encrypted.
                    account.setToken(CryptoUtils.encrypt(account.getToken()));
                    accountDao.update(account);
                } else {
                    // Caps the list at five. With five rows stored, the row with the smallest
                    // lastLoginTime is deleted first, so five rows remain after the insert.
                    if (accountDao.getAll().size() >= 5) {
                        AccountInfo deleteAccount = accountDao.getEarliestLoggedIn();
                        accountDao.delete(deleteAccount);
                    }
                    // A new uid starts its count at 1.
                    account.setLoginCount(1);
                    account.setToken(CryptoUtils.encrypt(account.getToken()));
                    accountDao.insert(account);
                }
            }
        }).start();
    }

    /**
     * 更新账号数据
     */
    public void updateLoginAccount(final LoginBean bean) {
        // The bean is read only on the worker thread, so the caller returns before the row
        // changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // id and loginCount are kept from the stored row, and all other fields are
                // overwritten from the bean. A uid with no stored row has nothing to update.
                AccountInfo updateInfo = accountDao.findByUid(bean.getUid());
                if (updateInfo == null) {
                    return;
                }
                updateInfo.setUid(bean.getUid());
                updateInfo.setToken(CryptoUtils.encrypt(bean.getToken()));
                updateInfo.setName(bean.getUsername() != null ? bean.getUsername() : "");
                updateInfo.setAvatar(bean.getAvatar() != null ? bean.getAvatar() : "");
                updateInfo.setType(bean.getLoginType());
                updateInfo.setLastLoginTime(TimeUtils.currentTimeSeconds());
                updateInfo.setCreateTime(bean.getCreateTime());
                accountDao.update(updateInfo);
            }
        }).start();
    }


    /**
     * 查询账号数据，按登录次数降序
     */
    public void queryAccountsByLoginCount(Observer<List<AccountInfo>> observer) {
        // The DAO read and token decryption run in subscribe on an io thread, and observeOn moves
        // onNext and onComplete to the main thread. An exception thrown by the read or by
        // decryption reaches the observer's onError.
        Observable.create(new ObservableOnSubscribe<List<AccountInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AccountInfo>> emitter) throws Exception {
                // The order comes from the SQL: highest loginCount first.
                List<AccountInfo> result = accountDao.getAllByLoginCountDesc();
                for (AccountInfo account : result) {
                    account.setToken(CryptoUtils.decrypt(account.getToken()));
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 查询账号数据，按最近登录时间降序
     */
    public void queryAccountsByLastLogin(Observer<List<AccountInfo>> observer) {
        Observable.create(new ObservableOnSubscribe<List<AccountInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AccountInfo>> emitter) throws Exception {
                // Most recent lastLoginTime first. After this loop the tokens are plaintext,
                // unlike the tokens in lists taken straight from the DAO.
                List<AccountInfo> result = accountDao.getAllByLastLoginDesc();
                for (AccountInfo account : result) {
                    account.setToken(CryptoUtils.decrypt(account.getToken()));
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 删除账号数据
     */
    public void removeAccount(final AccountInfo account) {
        // The DAO deletes by id alone, so only the account's id matters here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                accountDao.delete(account);
            }
        }).start();

    }

    /**
     * 按uid删除账号数据
     */
    public void removeAccountByUid(final String uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looks the row up first because the DAO deletes by id, not by uid. An unknown uid
                // does nothing.
                AccountInfo account = accountDao.findByUid(uid);
                if (account != null) {
                    accountDao.delete(account);
                }
            }
        }).start();

    }

    /**
     * 删除type=0的账号信息
     */
    public void removeTypeZeroAccounts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each delete runs in its own transaction, so a failure partway leaves the earlier
                // deletes in place.
                List<AccountInfo> typeZeroAccounts = accountDao.getTypeZeroAccounts();
                for (int i = 0; i < typeZeroAccounts.size(); i++) {
                    accountDao.delete(typeZeroAccounts.get(i));
                }
            }
        }).start();
    }

    /**
     * Written from a worker thread in getEarliestAccount. It stays null until a query that finds
     * five or more rows has finished.
     */
    AccountInfo cachedAccount;
    /**
     * 账号满5个时在后台线程查询最早登录的账号并缓存，返回当前缓存的账号
     */
    public AccountInfo getEarliestAccount(){
        // The method returns without waiting for this thread, so it hands back whatever an earlier
        // call's query cached. The first call returns null. With fewer than five rows the cache
        // keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (accountDao.getAll().size() >= 5) {
                    cachedAccount = accountDao.getEarliestLoggedIn();
                }
            }
        }).start();
        return cachedAccount;
    }

    /**
     * 对数据进行排序获取最新的一条
     */
    public AccountInfo pickMostRecent(List<AccountInfo> accounts){
        // Sorts the caller's list in place, so its order changes. An empty list throws
        // IndexOutOfBoundsException at get(0).
        sortByLastLoginTime(accounts);
        return accounts.get(0);
    }

    /**
     * 按最近登录时间排序
     */
    public void sortByLastLoginTime(List<AccountInfo> list){
        // Sorts in place, newest first: lastLoginTime values 100, 300, 200 become 300, 200, 100.
        // Collections.sort is stable, so equal times keep their input order.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByLastLoginTime((AccountInfo) o1, (AccountInfo) o2);
            }

            // An entry with a larger lastLoginTime sorts ahead. Equal times compare as 0.
            public int compareByLastLoginTime(AccountInfo a, AccountInfo b) {
                if (a.getLastLoginTime() > b.getLastLoginTime()) {
                    return -1;
                } else if (a.getLastLoginTime() < b.getLastLoginTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }
}
