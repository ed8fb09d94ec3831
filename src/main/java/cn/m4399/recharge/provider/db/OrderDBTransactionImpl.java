/*
 * Keeps payment orders in a local SQLite table stored in a file chosen at construction, preferring
 * external storage and falling back to the app's private "databases" directory. The constructor
 * resolves that file and then either creates the table or, if it already exists, deletes rows
 * whose ptime is older than the configured lifetime. mInited records whether that step could open
 * the database. Each public method opens its own handle, checks isDbReady, runs one statement
 * (writes inside a transaction) and closes the handle, while reads return InnerOrder arrays sorted
 * newest ptime first.
 */
package cn.m4399.recharge.provider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.order.InnerOrder;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.provider.PayContext;
import cn.m4399.recharge.utils.common.FtnnIOUtils;
import cn.m4399.recharge.utils.common.FtnnLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class OrderDBTransactionImpl {
    private static final String TAG = "OrderTransactionImpl";
    /**
     * The lifetime setting is in hours and is converted to milliseconds, e.g. 24 hours gives
     * 24*60*60*1000 = 86,400,000.
     */
    private final int ORDER_LIFE_CYLE = RechargeSettings.getSettings()
            .getPorderLifeTime() * 60 * 60 * 1000;
    /**
     * Column order must match the order of values in InnerOrder.toArray, because INSERT_CMD binds
     * values by position; porder is the primary key.
     */
    private final String CREATE_CMD = "CREATE TABLE " + OrderDBEntry.TABLE_NAME
            + " (" //
            + "uid VARCHAR(32), " //
            + "uname VARCHAR(64), " //
            + "gname VARCHAR, " //
            + "gunion VARCHAR(16), " //
            + "server VARCHAR(8), " //
            + "ctype VARCHAR(8), " //
            + "mark VARCHAR(32), " //
            + "pmoney VARCHAR(8), " //
            + "subject VARCHAR, " //
            + "ptime VARCHAR(64), " //
            + "porder VARCHAR(32) PRIMARY KEY, "
            + "state INTEGER" //
            + ")";
    /**
     * There are twelve placeholders, one per column, and INSERT OR IGNORE means a second order
     * with an existing porder is skipped silently and the first row is kept.
     */
    private final String INSERT_CMD = "INSERT OR IGNORE INTO "
            + OrderDBEntry.TABLE_NAME //
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private final String QUERY_CMD = "SELECT * FROM " + OrderDBEntry.TABLE_NAME;
    /**
     * queryOrder appends this after any WHERE clause so that results come back newest first.
     */
    private final String ORDER_CMD = "ORDER BY ptime DESC";
    /**
     * A fair lock hands the lock to waiting threads in arrival order.
     */
    private ReadWriteLock mLock = new ReentrantReadWriteLock(true);
    private Lock mReadLock = mLock.readLock();
    private Lock mWriteLock = mLock.writeLock();
    private final File mDbFile;
    /**
     * When this is false, isDbReady fails for every later call, so writes do nothing and queries
     * return null.
     */
    private final boolean mInited;

    public OrderDBTransactionImpl(String dbName) {
        // The table is only set up once a file is known; a null file makes the constructor throw
        // SQLException instead.
        mDbFile = getDbFile(dbName);
        if (mDbFile == null) {
            throw new SQLException("Create order database failed!");
        }
        mInited = initTable();
    }

    /**
     * Find external file system first, if not exists, use internal file system.
     * 
     * @param fileName the name of database file.
     * @return database file, or null.
     */
    private File getDbFile(String fileName) {
        // A non-null external file is used as returned; only the internal fallback path creates
        // the file itself.
        File file = FtnnIOUtils.getExternalFile(fileName);
        if (null == file) {
            Context ctx = PayContext.getAppContext();
            File dir = ctx.getDir("databases", Context.MODE_PRIVATE);
            file = new File(dir.getAbsoluteFile() + File.separator + fileName);
            // If does not exist, create the file.
            if (!file.exists()) {
                try {
                    // Existence was checked just above, so false here means the file could not be
                    // made; null tells the constructor to throw.
                    boolean created = file.createNewFile();
                    if (!created) {
                        file = null;
                    }
                } catch (IOException e) {
                    FtnnLog.v(TAG, e.getMessage());
                    file = null;
                }
            }
        }
        if (file != null) {
            FtnnLog.v(TAG, file.getAbsolutePath());
        }
        return file;
    }

    private SQLiteDatabase getReadableDataBase() {
        // The lock covers only the open call; the caller uses and closes the returned handle after
        // the lock is released.
        mReadLock.lock();
        try {
            return SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
        } finally {
            mReadLock.unlock();
        }
    }

    private SQLiteDatabase getWritableDataBase() {
        mWriteLock.lock();
        try {
            return SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
        } finally {
            mWriteLock.unlock();
        }
    }

    private boolean initTable() {
        boolean res = false;
        SQLiteDatabase dataBase = getWritableDataBase();
        if (dataBase != null && dataBase.isOpen()) {
            // Looks the table name up in sqlite_master to decide between purging old rows and
            // creating the table.
            Cursor cn = dataBase.rawQuery("SELECT DISTINCT tbl_name from "
                    + "sqlite_master WHERE tbl_name = '"
                    + OrderDBEntry.TABLE_NAME + "'", null);
            if (cn != null) {
                if (cn.getCount() > 0) {
                    // Cutoff is now minus the lifetime, and rows with ptime below it are deleted;
                    // e.g. now 1,000,000,000 and lifetime 86,400,000 give cutoff 913,600,000.
                    final String expireTime = String.valueOf(System
                            .currentTimeMillis() - ORDER_LIFE_CYLE);
                    int num = dataBase
                            .delete(OrderDBEntry.TABLE_NAME,
                                    "ptime<?",
                                    new String[] { expireTime });
                    FtnnLog.v(TAG, "Remove" + num + " expired order: ");
                } else {
                    dataBase.execSQL(CREATE_CMD);
                }
                cn.close();
            } else {
                // A null cursor is handled the same way as a missing table.
                dataBase.execSQL(CREATE_CMD);
            }
            dataBase.close();
            // res is true whenever the database opened, whichever branch ran.
            res = true;
        }
        FtnnLog.v(TAG, "m4399SDK.db is ready?: " + res);
        return res;
    }

    private boolean isDbReady(SQLiteDatabase dataBase) {
        return mInited && dataBase != null && dataBase.isOpen();
    }

    /**
     * condition is inserted verbatim between SELECT and ORDER BY, and args bind any "?" in it; an
     * empty condition returns all rows. The result is null when the database is not ready,
     * otherwise an array with one entry per row, which may be empty.
     */
    private InnerOrder[] queryOrder(String condition, String[] args) {
        InnerOrder[] orders = null;
        SQLiteDatabase dataBase = getReadableDataBase();
        if (isDbReady(dataBase)) {
            StringBuilder sb = new StringBuilder();
            sb.append(QUERY_CMD);
            sb.append(" ");
            sb.append(condition);
            sb.append(" ");
            sb.append(ORDER_CMD);
            Cursor cn = dataBase.rawQuery(sb.toString(), args);
            if (cn != null) {
                // The array is sized from getCount, so each row fills the next slot in cursor
                // order.
                orders = new InnerOrder[cn.getCount()];
                int i = 0;
                while (cn.moveToNext()) {
                    orders[i] = new InnerOrder(cn
                            .getString(cn
                                    .getColumnIndex("uid")),
                            cn.getString(cn
                                    .getColumnIndex("uname")),
                            cn.getString(cn
                                    .getColumnIndex("gname")),
                            cn.getString(cn
                                    .getColumnIndex("gunion")),
                            cn.getString(cn
                                    .getColumnIndex("server")),
                            cn.getString(cn
                                    .getColumnIndex("ctype")),
                            cn.getString(cn
                                    .getColumnIndex("mark")),
                            cn.getString(cn
                                    .getColumnIndex("pmoney")),
                            cn.getString(cn
                                    .getColumnIndex("subject")),
                            cn.getString(cn
                                    .getColumnIndex("ptime")),
                            cn.getString(cn
                                    .getColumnIndex("porder")),
                            cn.getInt(cn
                                    .getColumnIndex("state")));
                    i++;
                }
                cn.close();
            }
            dataBase.close();
        }
        return orders;
    }

    public void addOrder(InnerOrder order) {
        SQLiteDatabase dataBase = getWritableDataBase();
        if (isDbReady(dataBase)) {
            // If the insert throws, the error is only printed and endTransaction runs without the
            // success flag, so the insert is rolled back and the caller is not told.
            dataBase.beginTransaction();
            try {
                dataBase.execSQL(INSERT_CMD, order.toArray());
                FtnnLog.d(TAG, "Add a new order: " + order);
                dataBase.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                dataBase.endTransaction();
            }
            dataBase.close();
        }
    }

    /**
     * Deletes by primary key, so at most one row goes, and an unknown porder deletes nothing.
     */
    public void delete(String porder) {
        SQLiteDatabase dataBase = getWritableDataBase();
        if (isDbReady(dataBase)) {
            dataBase.beginTransaction();
            try {
                FtnnLog.v(TAG, "Delete an order: " + porder);
                dataBase.delete(OrderDBEntry.TABLE_NAME,
                        "porder=?",
                        new String[] { porder });
                dataBase.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                dataBase.endTransaction();
            }
            dataBase.close();
        }
    }

    public InnerOrder[] queryAbnormalOrder() {
        StringBuilder sb = new StringBuilder();
        // Matches rows whose state id is 2 or 3; no arguments are bound.
        sb.append("WHERE ").append("state=3 OR state=2");
        return queryOrder(sb.toString(), null);
    }

    public InnerOrder[] queryOrderAll() {
        return queryOrder("", null);
    }

    public InnerOrder[] queryOrderBy(PayState state) {
        StringBuilder sb = new StringBuilder();
        // The state id is written straight into the SQL text, so args stay null.
        sb.append("WHERE ").append("state")
                .append("=").append(String.valueOf(state.getId()));
        return queryOrder(sb.toString(), null);
    }

    public void updateOrder(InnerOrder order) {
        // Delegates to the id-based overload using the order's porder and its state's id.
        updateOrder(order.getPorder(), order.getState().getId());
    }

    /**
     * Update state of order by newer state.
     * 
     * @param porder The id of order.
     * @param state The new state of local order transation.
     */
    public void updateOrder(String porder, int state) {
        SQLiteDatabase dataBase = getWritableDataBase();
        if (isDbReady(dataBase)) {
            // Only the state column is written; every other column keeps its value, and an unknown
            // porder updates no row.
            ContentValues cv = new ContentValues();
            cv.put("state", state);
            dataBase.beginTransaction();
            try {
                dataBase.update(OrderDBEntry.TABLE_NAME, cv,
                        "porder=?",
                        new String[] { porder });
                dataBase.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                dataBase.endTransaction();
            }
            dataBase.close();
        }
    }
}
