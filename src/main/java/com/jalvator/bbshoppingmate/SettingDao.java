/*
 * Reads and writes key/value rows in a CONFIG table, and asks SQLite for the current date and
 * time. Each method runs inside synchronized(lock), so calls on the same lock run one at a time.
 * Errors are printed and rethrown, and cursors are closed in finally blocks. setConfigProperty
 * first reads the key to decide between an update and an insert.
 */
package com.jalvator.bbshoppingmate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvator.android.common.util.DatabaseManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SettingDao extends AbstractDao {
    /**
     * Returns the value of the first matching row, or null when no row exists or the stored value
     * is NULL. The DEL_YN column is not checked.
     */
    public String getConfigProperty(String key) throws Exception {
        synchronized (lock) {
            Cursor c = null;
            try {
                String query = "SELECT * FROM CONFIG WHERE CONFIG_KEY = ?";
                SQLiteDatabase db = DatabaseManager.getDatabase();
                c = db.rawQuery(query, new String[]{key});

                if (c.moveToNext()) {
                    return c.getString(c.getColumnIndex("CONFIG_VALUE"));
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                DatabaseManager.close(c);
            }
        }
    }

    public Map getDateTime() throws Exception {
        synchronized (lock) {
            Cursor c = null;
            try {
                // With no time argument, SQLite uses the current moment in UTC. PAY_DATE is eight
                // digits as year, month and day, PAY_TIME is six digits as hour, minute and
                // second, and UPD_DATE has the form YYYY-MM-DD HH:MM:SS.
                String query = "SELECT strftime('%Y%m%d') AS PAY_DATE, strftime('%H%M%S') AS PAY_TIME, datetime('now') AS UPD_DATE";
                SQLiteDatabase db = DatabaseManager.getDatabase();
                c = db.rawQuery(query, null);

                return DatabaseManager.toMap(c);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                DatabaseManager.close(c);
            }
        }
    }

    public void setConfigProperty(String key, String value) throws Exception {
        synchronized (lock) {
            try {
                // The lock is re-entrant, so this nested read is safe. A key with a row, even one
                // holding an empty value, is updated; only a key with no row gets a new row.
                String val = getConfigProperty(key);

                SQLiteDatabase db = DatabaseManager.getDatabase();

                if (val != null) {
                    // Resets DEL_YN to 'N', so rewriting a key revives a row flagged as deleted.
                    // Every row with this key is updated.
                    String query = "UPDATE CONFIG SET CONFIG_VALUE = ?, DEL_YN = 'N', UPD_DATE = ? WHERE CONFIG_KEY = ?";
                    db.execSQL(query, new Object[] {value, new Date(), key});
                } else {
                    String query = "INSERT INTO CONFIG (CONFIG_VALUE, CONFIG_KEY, DEL_YN, UPD_DATE) VALUES (?, ?, 'N', ?)";
                    db.execSQL(query, new Object[] {value, key, new Date()});
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a map of every CONFIG row, whatever its DEL_YN value. It returns an empty map for an
     * empty table.
     */
    public Map getConfigProperties() throws Exception {
        synchronized (lock) {
            Cursor c = null;

            Map ret = new HashMap();

            try {
                String query = "SELECT * FROM CONFIG ";
                SQLiteDatabase db = DatabaseManager.getDatabase();
                c = db.rawQuery(query, null);

                while (c.moveToNext()) {
                    // If a key occurs in more than one row, the row read last overwrites the
                    // earlier ones in the map.
                    ret.put(c.getString(c.getColumnIndex("CONFIG_KEY")), c.getString(c.getColumnIndex("CONFIG_VALUE")));
                }

                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                DatabaseManager.close(c);
            }
        }
    }
}
