/*
 * Reads monthly purchase statistics and payment history from SQLite and deletes single payments,
 * always for the user whose UID is '0'. Every method runs inside a synchronized block on the lock
 * inherited from AbstractDao, so calls from different threads run one at a time. Query results are
 * turned into lists by DatabaseManager.toList, and the cursor is closed in finally even when the
 * query fails. Exceptions are printed and then rethrown to the caller.
 */
package com.jalvator.bbshoppingmate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvator.android.common.util.DatabaseManager;

import java.util.List;

public class GoodsStatDao extends AbstractDao {

  /**
   * Returns one row per category for the month in date, which is compared with the first six
   * characters of PAY_DATE, so it should be a YYYYMM string.
   */
  public List getGoodsList(String date, String sortCd) throws Exception {
    synchronized (lock) {
      Cursor cursor = null;
      try {
        // The inner query counts and sums payments per category. Zero-price payments are left out
        // unless sorting by count, so the count ranking includes free items. The LEFT OUTER JOIN
        // keeps categories that have no CATEGORY row; their CATEGORY_NM comes back null.
        String query = "SELECT " +
                "  b.CATEGORY_NM " +
                "  , a.UID " +
                "  , a.CATEGORY " +
                "  , a.GOODS_CNT " +
                "  , a.GOODS_SUM " +
                "FROM ( " +
                "  SELECT " +
                "    c.UID " +
                "    , c.CATEGORY " +
                "    , COUNT(a.GOODS_ID) AS GOODS_CNT " +
                "    , SUM(a.PRICE) AS GOODS_SUM " +
                "  FROM " +
                "    GOODS_PAY a " +
                "    INNER JOIN GOODS c ON a.UID = c.UID AND a.GOODS_ID = c.GOODS_ID " +
                "  WHERE " +
                "    SUBSTR(a.PAY_DATE, 1, 6) = ? " +
                (!"GOODS_CNT".equalsIgnoreCase(sortCd) ? "    AND a.PRICE > 0 " : "") +
                "  GROUP BY " +
                "    c.UID " +
                "    , c.CATEGORY " +
                ") a " +
                "LEFT OUTER JOIN CATEGORY b ON a.UID = b.UID AND a.CATEGORY = b.CATEGORY " +
                "WHERE " +
                "a.UID = '0' " +
                "ORDER BY ";
        // Only "GOODS_CNT", in any letter case, orders by count. Any other value, including null,
        // orders by sum, because equalsIgnoreCase(null) returns false.
        if ("GOODS_CNT".equalsIgnoreCase(sortCd)) {
          query += "a.GOODS_CNT DESC";
        } else {
          query += "a.GOODS_SUM DESC";
        }

        SQLiteDatabase database = DatabaseManager.getDatabase();
        String[] params = {
          date
        };
        // The month is bound as a parameter. Only the fixed sort fragments are concatenated into
        // the SQL.
        cursor = database.rawQuery(query, params);
        return DatabaseManager.toList(cursor);
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      } finally {
        DatabaseManager.close(cursor);
      }
    }
  }

  /**
   * Lists every payment of one goods item, newest first by date and then time. Payments whose
   * GOODS row has a DEL_YN value other than 'N' are left out.
   */
  public List getPayList(String goodsId) throws Exception {
    synchronized (lock) {
      Cursor cursor = null;
      try {
        String query = "SELECT " +
                "  a.GOODS_ID " +
                "  , a.CATEGORY " +
                "  , a.UNIT " +
                "  , b.CATEGORY_NM " +
                "  , c.PAY_DATE " +
                "  , c.PAY_TIME " +
                "  , c.GOODS_NM " +
                "  , c.QNY " +
                "  , c.PRICE " +
                "  , c.MEMO " +
                "FROM " +
                "  GOODS_PAY c " +
                "  INNER JOIN GOODS a ON a.GOODS_ID = c.GOODS_ID AND c.UID = a.UID " +
                "  LEFT OUTER JOIN CATEGORY b ON a.CATEGORY = b.CATEGORY AND a.UID = b.UID " +
                "WHERE " +
                "  a.DEL_YN = 'N' " +
                "  AND " +
                "  c.UID = '0' " +
                "  AND " +
                "  c.GOODS_ID = ? " +
                "ORDER BY " +
                "  c.PAY_DATE DESC" +
                "  , c.PAY_TIME DESC";
        SQLiteDatabase database = DatabaseManager.getDatabase();
        String[] params = {
          goodsId
        };
        cursor = database.rawQuery(query, params);
        return DatabaseManager.toList(cursor);
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      } finally {
        DatabaseManager.close(cursor);
      }
    }
  }

  /**
   * Deletes every GOODS_PAY row that matches all three values, so duplicate rows are all removed.
   * A call that matches nothing changes nothing and raises no error.
   */
  public void removePay(String payDate, String payTime, String goodsId) throws Exception {
    synchronized (lock) {
      try {
        String query = "DELETE FROM GOODS_PAY WHERE UID = '0' AND PAY_DATE = ? AND PAY_TIME = ? AND GOODS_ID = ?";
        SQLiteDatabase database = DatabaseManager.getDatabase();
        Object[] params = {
                payDate,
                payTime,
                goodsId
        };
        database.execSQL(query, params);
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
}
