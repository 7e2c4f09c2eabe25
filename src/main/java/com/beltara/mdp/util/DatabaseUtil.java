package com.beltara.mdp.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.misc.JavaxPersistence;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.util.Arrays;
import java.util.List;

public class DatabaseUtil {

    public enum OPERATION_TYPE {
        ADD,
        DELETE
    }

    /**
     * Any exception is printed and swallowed. Because setTransactionSuccessful is then never
     * reached, endTransaction rolls the whole migration back and the original table keeps its
     * name.
     */
    public static <T> void migrateTable(SQLiteDatabase database, ConnectionSource connectionSource, Class<T> classType, OPERATION_TYPE operationType) {

        String tableName = getTableName(classType);

        database.beginTransaction();

        try {
            String tempTableName = tableName + "_temp";
            String renameSql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
            LogUtil.i("ALCT", "Begin excute sql: " + renameSql);
            database.execSQL(renameSql);

            try {
                List<String> statements = TableUtils.getCreateTableStatements(connectionSource, classType);
                // Only the first generated statement is run. If building or running it fails,
                // TableUtils.createTable creates the table instead.
                String createSql = statements.get(0);
                LogUtil.i("ALCT", "Begin excute sql: " + createSql);
                database.execSQL(createSql);
            } catch (Exception e) {
                e.printStackTrace();
                TableUtils.createTable(connectionSource, classType);
            }

            // ADD copies the old table's columns, DELETE copies the new table's columns
            String columnNames;
            // Taking the list from the side with fewer columns keeps every named column present in
            // both tables. Example: an old table with (id, name) and a new age column gives ADD
            // the list "id, name", taken from the temp table's "[id, name]" with the brackets
            // stripped.
            if (operationType == OPERATION_TYPE.ADD) {
                columnNames = Arrays.toString(getColumnNames(database, tempTableName));
                columnNames = columnNames.replace("[", "").replace("]", "");
            } else if (operationType == OPERATION_TYPE.DELETE) {
                columnNames = Arrays.toString(getColumnNames(database, tableName));
                columnNames = columnNames.replace("[", "").replace("]", "");
            } else {
                throw new IllegalArgumentException("OPERATION_TYPE error");
            }

            String copySql = "INSERT INTO " + tableName + " (" + columnNames + ") " + " SELECT " + columnNames + " FROM " + tempTableName;
            LogUtil.i("ALCT", "Begin excute sql: " + copySql);
            database.execSQL(copySql);

            String dropSql = "DROP TABLE IF EXISTS " + tempTableName;
            LogUtil.i("ALCT", "Begin excute sql: " + dropSql);
            database.execSQL(dropSql);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    private static <T> String getTableName(Class<T> classType) {
        String tableName;
        DatabaseTable databaseTable = classType.getAnnotation(DatabaseTable.class);
        if (databaseTable != null && databaseTable.tableName().length() > 0) {
            tableName = databaseTable.tableName();
        } else {
            tableName = JavaxPersistence.getEntityName(classType);
            if (tableName == null) {
                tableName = classType.getSimpleName().toLowerCase();
            }
        }
        return tableName;
    }

    private static String[] getColumnNames(SQLiteDatabase database, String tableName) {
        String[] columnNames = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                int nameColumnIndex = cursor.getColumnIndex("name");
                if (nameColumnIndex != -1) {
                    columnNames = new String[cursor.getCount()];
                    int i = 0;
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        columnNames[i++] = cursor.getString(nameColumnIndex);
                    }
                    return columnNames;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return columnNames;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
