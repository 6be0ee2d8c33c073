/*
 * SQLiteOpenHelper for the local database "zcp2p.db" at version 1. On first open, onCreate builds
 * four tables in one transaction, each with an autoincrement _id, the listed columns and a
 * trailing text "time" column. The delete, insert and update helpers each open a writable
 * database, run one operation and close it in finally, returning -1 or false on failure instead of
 * throwing. getInstance lazily builds a shared helper on the core application context. onUpgrade
 * is empty, so raising DATABASE_VERSION runs no migration and existing tables keep their columns.
 */
package com.fendatix.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendatix.corelib.ZRouterApplication;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 数据库帮助类，用于创建数据库，管理数据库的版本，管理数据库表。单例模式
 */
public final class DBHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "zcp2p.db";
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    private static Context mContext = null;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static DBHelper helper = null;

    public static final String ID = "_id";
    /**
     * The type strings begin with a space so they can be appended to a column name, e.g. "fdcode"
     * + " TEXT" gives "fdcode TEXT".
     */
    public static final String INTEGER_TYPE = " integer";
    public static final String TEXT_TYPE = " TEXT";
    public static final String DESC = " DESC";

    /**
     * Appended as the last column of every table by createTable.
     */
    public static final String TIME = "time";

    public static final String TICK = "tick";

    /**
     * The fund list and fund browse tables are built with the same four columns.
     */
    public static final String FUND_LIST_TABLE = "fundListTable";

    public static final String FUND_BROWSE_TABLE = "fundBrowseTable";

    /**
     * 基金代号
     */
    public static final String FUND_CODE = "fdcode";

    /**
     * 基金缩写
     */
    public static final String FUND_ABBREV = "abbrev";

    /**
     * 基金拼音
     */
    public static final String FUND_SPELL = "spell";

    /**
     * 基金类型
     */
    public static final String FUND_TYPE = "type";
    public static final String THIRD_LOGIN_TABLE = "thirdLoginTable";

    public static final String USER_ID = "userId";
    public static final String USER_NAME = "name";
    public static final String MOBILE = "mobile";
    public static final String PHOTO_URL = "photoUrl";
    public static final String PLATFORM = "platform";

    public static final String USER_INFO_TABLE = "userInfoTable";

    public static final String USER_CSM_ID = "csmId";
    public static final String USER_TOKEN = "token";
    /**
     * Same text as MOBILE; the two are used in different tables.
     */
    public static final String USER_MOBILE = "mobile";
    public static final String USER_HEADER = "header";
    public static final String USER_NICKNAME = "nickname";
    /**
     * Balance is declared TEXT like the other user columns, so SQLite stores it with text
     * affinity.
     */
    public static final String USER_BALANCE = "balance";

    /**
     * 无参构造函数，只能在类内部使用
     */
    private DBHelper() {
        // Used only by getInstance, so the shared helper is bound to the core application context.
        super(ZRouterApplication.getCoreApplication(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 有参构造函数
     *
     * @param context Context对象
     */
    public DBHelper(Context context) {
        // Helpers made here are separate objects from the one getInstance returns.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建数据库的所有表
     *
     * @param db SQLiteDatabase对象
     */
    private void createAllTables(SQLiteDatabase db) {
        createTable(db, FUND_LIST_TABLE, new String[]{
                FUND_CODE + TEXT_TYPE,
                FUND_ABBREV + TEXT_TYPE,
                FUND_SPELL + TEXT_TYPE,
                FUND_TYPE + INTEGER_TYPE
        });

        createTable(db, FUND_BROWSE_TABLE, new String[]{
                FUND_CODE + TEXT_TYPE,
                FUND_ABBREV + TEXT_TYPE,
                FUND_SPELL + TEXT_TYPE,
                FUND_TYPE + INTEGER_TYPE
        });

        createTable(db, THIRD_LOGIN_TABLE, new String[]{
                USER_ID + TEXT_TYPE,
                USER_NAME + TEXT_TYPE,
                MOBILE + TEXT_TYPE,
                PLATFORM + INTEGER_TYPE
        });

        createTable(db, USER_INFO_TABLE, new String[]{
                USER_CSM_ID + TEXT_TYPE,
                USER_TOKEN + TEXT_TYPE,
                USER_MOBILE + TEXT_TYPE,
                USER_HEADER + TEXT_TYPE,
                USER_NICKNAME + TEXT_TYPE,
                USER_BALANCE + TEXT_TYPE
        });

    }

    /**
     * 创建一个表
     *
     * @param db        SQLiteDatabase对象
     * @param tableName 表名
     * @param items     表的所有表项
     */
    private void createTable(SQLiteDatabase db, String tableName, String[] items) {
        // For thirdLoginTable this builds "create table if not exists thirdLoginTable(_id Integer
        // primary key autoincrement,userId TEXT,name TEXT,mobile TEXT,platform integer,time
        // text)"; 170 is only the starting capacity and the buffer grows as needed.
        StringBuffer buf = new StringBuffer(170);
        buf.append("create table if not exists ").append(tableName).append('(');
        buf.append(ID + " Integer primary key autoincrement").append(',');
        for (String item : items) {
            buf.append(item);
            // Every item ends with a comma, which is valid because the time column always follows.
            buf.append(',');
        }
        buf.append(TIME).append(" text");
        buf.append(')');
        // A failing statement is caught here, so onCreate still commits the tables that did
        // succeed.
        try {
            db.execSQL(buf.toString());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    //获取DBHelper的instance，如果还没有实例化就实例化它
    public static synchronized DBHelper getInstance() {
        if (helper == null) {
            helper = new DBHelper();
        }
        return helper;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public void closeDatabase(SQLiteDatabase db) {
        // Skips null, which the helpers pass when getWritableDatabase threw, and already closed
        // handles.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            // The first call may run onCreate to build the tables.
            db = getWritableDatabase();
            return db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 separates a failure from a delete that matched 0 rows.
            return -1;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row or an exception is caught.
     */
    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            return -1;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Inserts all rows in one transaction and stops at the first rejected row; without
     * setTransactionSuccessful, endTransaction rolls back the earlier rows. With three values and
     * the second rejected, nothing is kept and false is returned; an empty list returns true.
     */
    public synchronized boolean insert(String table, String nullColumnHack, ArrayList<ContentValues> valuesList) {
        boolean isSuccess = true;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            Iterator<ContentValues> iterator = valuesList.iterator();
            while (iterator.hasNext()) {
                if (db.insert(table, nullColumnHack, iterator.next()) < 0) {
                    isSuccess = false;
                    break;
                }
            }
            if (isSuccess) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            if (db != null) {
                // The transaction must end before the database is closed; db is null if
                // getWritableDatabase threw.
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return isSuccess;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            createAllTables(db);
            // Reached even when one table failed, since createTable catches its own errors.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Returns the number of rows changed, 0 when none match, or -1 on an exception.
            return db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase(db);
        }
    }

}
