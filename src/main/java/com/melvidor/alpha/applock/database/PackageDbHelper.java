/*
 * Keeps one row per locked-app record (package name, display name, locked flag) in a single SQLite
 * table, with insert, update, delete and query calls on it. It is a lazily created singleton whose
 * context is the LockApplication instance, and every instance operation is synchronized on it.
 * Each write opens the writable database, runs in a transaction and closes the database
 * afterwards. Each read closes its cursor. Exceptions are printed and swallowed, so callers get
 * false, null or an empty or partial list instead of an error.
 */
package com.melvidor.alpha.applock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvidor.alpha.applock.LockApplication;
import com.melvidor.alpha.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackageDbHelper extends SQLiteOpenHelper {
    private static PackageDbHelper instance;

    /**
     * This needs LockApplication.onCreate to have run first, because the constructor uses its
     * instance as the Context.
     */
    public static PackageDbHelper getInstance() {
        if (instance == null) {
            instance = new PackageDbHelper();
        }
        return instance;
    }

    private PackageDbHelper() {
        super(LockApplication.getInstance(), "packages.db", null, 1);
    }

    public synchronized void deleteLockInfo(CommLockInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Matching uses LIKE, so '%' and '_' in a name act as wildcards, ASCII case is
            // ignored, and every matching row is deleted.
            db.delete("tbl_comm_lock_info", "packageName like ?", new String[]{info.getPackageName()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database is closed after each operation, and the next call reopens it through
            // getWritableDatabase.
            db.close();
        }
    }


    public synchronized void updateLockState(String packageName, boolean state) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Stored as 1 or 0. The readers treat only 1 as locked.
            values.put("isLocked", state ? 1 : 0);
            // Every matching row is updated. If the package has no row, nothing is inserted and
            // the call does nothing.
            db.update("tbl_comm_lock_info", values, "packageName like ?", new String[]{packageName});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void deleteLockInfos(List<CommLockInfo> lockInfos) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // All the deletes share one transaction. If one throws, endTransaction runs without
            // success being set and all of them roll back.
            for (CommLockInfo info : lockInfos) {
                db.delete("tbl_comm_lock_info", "packageName like ?", new String[]{info.getPackageName()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    public synchronized boolean isPackageLocked(String packageName) {
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            // The bound string "1" matches the stored integer 1 because the isLocked column has
            // numeric affinity.
            cursor = db.query("tbl_comm_lock_info", null,
                    "packageName like ? and isLocked = ?", new String[]{
                            packageName, "1"}, null, null,
                    null);
            // True when at least one locked row matches.
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the query or cursor step threw.
        return false;
    }

    public synchronized CommLockInfo queryLockInfo(String packageName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("tbl_comm_lock_info", null, "packageName like ?", new String[]{packageName},
                    null, null, null);
            // If there are duplicate rows for a package, only the first is used.
            if (cursor.moveToFirst()) {
                final String pkname = cursor.getString(cursor
                        .getColumnIndexOrThrow("packageName"));
                CommLockInfo info = new CommLockInfo(pkname);
                info.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appName")));
                info.setLocked(cursor.getInt(cursor.getColumnIndexOrThrow("isLocked")) == 1);
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null both when no row matches and when an error occurred.
        return null;
    }

    public synchronized List<CommLockInfo> queryAllLockInfos() {
        List<CommLockInfo> lockInfos = new ArrayList<CommLockInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("tbl_comm_lock_info", null, null, null, null, null, null);
            // Column indexes are looked up once, before the loop.
            int COLUMN_PACKAGE_NAME = cursor.getColumnIndexOrThrow("packageName");
            int COLUMN_APP_NAME = cursor.getColumnIndexOrThrow("appName");
            int COLUMN_IS_LOCKED = cursor.getColumnIndexOrThrow("isLocked");
            CommLockInfo info;
            while (cursor.moveToNext()) {
                info = new CommLockInfo(cursor.getString(COLUMN_PACKAGE_NAME));
                info.setAppName(cursor.getString(COLUMN_APP_NAME));
                info.setLocked(cursor.getInt(COLUMN_IS_LOCKED) == 1);
                lockInfos.add(info);
            }

            // Sorted by app name, ignoring case. A null app name throws here, which is caught
            // below, and the list is then returned without finishing the sort.
            Collections.sort(lockInfos, new Comparator<CommLockInfo>() {
                public int compareByAppName(CommLockInfo lhs, CommLockInfo rhs) {
                    return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
                }

                @Override
                public int compare(CommLockInfo lhs, CommLockInfo rhs) {
                    return compareByAppName(lhs, rhs);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Never null. The list is empty when there are no rows or the query failed.
        return lockInfos;
    }

    public synchronized void insertLockInfo(CommLockInfo lockInfo) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Nothing checks for an existing row, so inserting a package that is already stored
            // adds a second row that the LIKE queries also match.
            values.put("packageName", lockInfo.getPackageName());
            values.put("appName", lockInfo.getAppName());
            values.put("isLocked", lockInfo.isLocked());
            db.insert("tbl_comm_lock_info", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public synchronized void insertLockInfos(List<CommLockInfo> lockInfos) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values;
            for (CommLockInfo lockInfo : lockInfos) {
                values = new ContentValues();
                values.put("packageName", lockInfo.getPackageName());
                values.put("appName", lockInfo.getAppName());
                values.put("isLocked", lockInfo.isLocked());
                // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, so the
                // other rows are still committed together.
                db.insert("tbl_comm_lock_info", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, and isLocked defaults to 0 when a row
        // leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_comm_lock_info(packageName TEXT, appName TEXT, isLocked BIT DEFAULT (0))");
    }

    /**
     * With the version fixed at 1 this is not called. Raising the version would leave the existing
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
