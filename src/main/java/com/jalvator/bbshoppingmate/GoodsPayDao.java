/*
 * Reads and deletes GOODS_PAY payment rows for UID '0', joining GOODS for unit and category and
 * CATEGORY for its name. Each method runs under synchronized(lock) from AbstractDao, closes its
 * cursor in finally where it opens one, and prints then rethrows any exception.
 */
package com.jalvator.bbshoppingmate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvator.android.common.util.DatabaseManager;

import java.util.List;

public class GoodsPayDao extends AbstractDao {
	
	/**
	 * Lists payments made on one PAY_DATE; the inner join drops payments whose GOODS row is gone,
	 * but with no DEL_YN filter payments of removed items still appear.
	 */
	public List getGoodsList(String payDate, String sortCd) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				String query =
"SELECT "
+"  a.GOODS_ID "
+"  , a.CATEGORY "
+"  , a.UNIT "
+"  , b.CATEGORY_NM "
+"  , c.PAY_DATE "
+"  , c.PAY_TIME "
+"  , c.GOODS_NM "
+"  , c.QNY "
+"  , c.PRICE "
+"  , c.MEMO "
+"FROM "
+"  GOODS_PAY c "
+"  INNER JOIN GOODS a ON a.GOODS_ID = c.GOODS_ID AND c.UID = a.UID "
+"  LEFT OUTER JOIN CATEGORY b ON a.CATEGORY = b.CATEGORY AND a.UID = b.UID "
+"WHERE "
+"  c.UID = '0' "
+"  AND "
+"  c.PAY_DATE = ? "
+"ORDER BY "
				;
				// The base query ends with a bare ORDER BY, so the first appended key has no
				// comma; goods_nm gives c.GOODS_NM ASC, c.PAY_TIME DESC, and any unmatched value,
				// null included, sorts by category then latest time.
				if ("GOODS_NM".equalsIgnoreCase(sortCd)) {
					query = query+"c.GOODS_NM ASC";
					query = query+", c.PAY_TIME DESC";
				} else if ("PAY_DATE".equalsIgnoreCase(sortCd)) {
					query = query+"c.PAY_TIME DESC";
					query = query+", c.GOODS_NM ASC";
				} else {
					query = query+"a.CATEGORY ASC";
					query = query+", c.PAY_TIME DESC";
				}
				SQLiteDatabase db = DatabaseManager.getDatabase();
				c = db.rawQuery(query, new String[] {payDate});
				return DatabaseManager.toList(c);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}

	/**
	 * Feeds the history screen: all payments of one active item, newest PAY_DATE first and newest
	 * PAY_TIME within a date.
	 */
	public List getPayList(String goodsId) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				String query = "SELECT "
						+"  a.GOODS_ID "
						+"  , a.CATEGORY "
						+"  , a.UNIT "
						+"  , b.CATEGORY_NM "
						+"  , c.PAY_DATE "
						+"  , c.PAY_TIME "
						+"  , c.GOODS_NM "
						+"  , c.QNY "
						+"  , c.PRICE "
						+"  , c.MEMO "
						+"FROM "
						+"  GOODS_PAY c "
						+"  INNER JOIN GOODS a ON a.GOODS_ID = c.GOODS_ID AND c.UID = a.UID "
						+"  LEFT OUTER JOIN CATEGORY b ON a.CATEGORY = b.CATEGORY AND a.UID = b.UID "
						+"WHERE "
						+"  a.DEL_YN = 'N' "
						+"  AND "
						+"  c.UID = '0' "
						+"  AND "
						+"  c.GOODS_ID = ? "
						+"ORDER BY "
						+"  c.PAY_DATE DESC "
						+" , c.PAY_TIME DESC"
						;
				SQLiteDatabase db = DatabaseManager.getDatabase();
				c = db.rawQuery(query, new String[]{goodsId});
				return DatabaseManager.toList(c);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	
	/**
	 * Matches on PAY_DATE, PAY_TIME and GOODS_ID together, so every row sharing that triple is
	 * deleted at once; the values must match the stored strings exactly.
	 */
	public void removePay(String payDate, String payTime, String goodsId) throws Exception {
		synchronized (lock) {
			try {
				String sql = "DELETE FROM GOODS_PAY WHERE UID = '0' AND PAY_DATE = ? AND PAY_TIME = ? AND GOODS_ID = ?";
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, new Object[] {payDate, payTime, goodsId});
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	
}
