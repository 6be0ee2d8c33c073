/*
 * Turns query rows into model objects and deletes rows, both through the DBHelper singleton.
 * select runs the query on a readable database, creates one instance of the given model class per
 * row, and has setField copy each column into the public field of the same name by that field's
 * type. The cursor and database are released in finally whether the query succeeds or fails.
 */
package com.fendatix.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendatix.base.model.base.BaseModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 数据库数据操作类：在 DBHelper 之上把查询结果按列名映射到模型的 public 字段。单例模式
 */
public final class DBDataHelper {

    private static DBDataHelper instance = null;

    private DBDataHelper() {
    }

    /**
     * Synchronized so two threads calling this first at the same moment still end up with one
     * instance; every later call returns that same object.
     */
    public static synchronized DBDataHelper getInstance() {
        if (instance == null) {
            instance = new DBDataHelper();
        }
        return instance;
    }

    /**
     * 查询，每行生成一个 clazz 实例，列值写入同名的 public 字段（没有同名字段的列被忽略）。
     * 出错时返回 null。
     *
     * @param columns 为 null 时查询所有列
     */
    public ArrayList<BaseModel> select(String table, String[] columns, String selection, String[] selectionArgs,
                                       Class<? extends BaseModel> clazz) {
        DBHelper helper = DBHelper.getInstance();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
            ArrayList<BaseModel> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; if creating the instance fails, the
                // exception reaches the catch below and the whole call returns null.
                BaseModel model = clazz.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    setField(model, cursor.getColumnName(i), cursor, i);
                }
                list.add(model);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one while filling a field, drops the rows read so far, so
            // null means an error and an empty list means no matching rows.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase(db);
        }
    }

    /**
     * 删除，返回删除的行数，出错时返回 -1
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return DBHelper.getInstance().delete(table, whereClause, whereArgs);
    }

    private void setField(BaseModel model, String column, Cursor cursor, int index) throws IllegalAccessException {
        Field field;
        try {
            // getField sees only public fields, inherited ones included, and matches the column
            // name exactly, so a column user_id never fills a field named userId.
            field = model.getClass().getField(column);
        } catch (NoSuchFieldException e) {
            return;
        }
        // A NULL column leaves the field with whatever value the constructor gave it.
        if (cursor.isNull(index)) {
            return;
        }
        // Field types not handled below are skipped without error; booleans are read as integers,
        // so a stored 2 becomes true.
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        }
    }
}
