/*
 * Reads and writes the GOODS table and its GOODS_WISH entries in SQLite, always for UID '0'. Every
 * method that touches the database runs inside synchronized(lock) from AbstractDao, gets the
 * database from DatabaseManager, and on failure prints the stack trace and rethrows; queries close
 * their cursor in finally. Removing an item is a soft delete through DEL_YN, which the list and
 * quick-input lookups filter on. Two static helpers build INSERT text with one ? per listed
 * column, and addGoodsInfoForQuickInput uses one of them.
 */
package com.jalvator.bbshoppingmate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvator.android.common.util.DatabaseManager;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoodsManagementDao extends AbstractDao {

	public List getGoodsList(String sortCd) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				// Returns active items with no GOODS_WISH row, each with its category name and,
				// from the GOODS_PAY subquery grouped per UID and GOODS_ID, the latest PAY_DATE
				// and the payment count PAY_CNT, both NULL from the left join when the item was
				// never paid.
				String query = "SELECT "
						+"  a.* "
						+"  , b.CATEGORY_NM "
						+"  , CASE WHEN c.GOODS_ID IS NULL THEN 'N' ELSE 'Y' END AS REG_YN "
						+"  , d.PAY_DATE "
						+"  , d.PAY_CNT "
						+"  , c.REQ_YN "
						+"FROM "
						+"  GOODS a "
						+"  LEFT OUTER JOIN CATEGORY b ON a.CATEGORY = b.CATEGORY AND b.UID = a.UID "
						+"  LEFT OUTER JOIN GOODS_WISH c ON a.GOODS_ID = c.GOODS_ID and c.UID = a.UID "
						+"  LEFT OUTER JOIN "
						+"  ( "
						+"    SELECT MAX(PAY_DATE) AS PAY_DATE, COUNT(GOODS_ID) AS PAY_CNT, UID, GOODS_ID FROM GOODS_PAY GROUP BY UID, GOODS_ID "
						+"  ) d ON a.GOODS_ID = d.GOODS_ID AND a.UID = d.UID "
						+"WHERE "
						+"  a.DEL_YN = 'N' "
						+"  AND "
						+"  a.UID = '0' "
						+"  AND "
						+"  c.GOODS_ID IS NULL " //NOT IN
						+"ORDER BY "
						+"  (CASE WHEN c.GOODS_ID IS NULL THEN 'N' ELSE 'Y' END) "
						;
				// The base ORDER BY already has one expression, so each appended key starts with a
				// comma; sortCd is matched ignoring case, e.g. pay_cnt gives d.PAY_CNT DESC,
				// a.CATEGORY ASC, a.GOODS_NM ASC, and any other value, null included, sorts by
				// category then name.
				if ("GOODS_NM".equalsIgnoreCase(sortCd)) {
					query += ", a.GOODS_NM ASC";
					query += ", a.CATEGORY ASC";
				} else if ("PAY_DATE".equalsIgnoreCase(sortCd)) {
					query += ", d.PAY_DATE DESC";
					query += ", a.CATEGORY ASC";
					query += ", a.GOODS_NM ASC";
				} else if ("PAY_CNT".equalsIgnoreCase(sortCd)) {
					query += ", d.PAY_CNT DESC";
					query += ", a.CATEGORY ASC";
					query += ", a.GOODS_NM ASC";
				} else {
					query += ", a.CATEGORY ASC";
					query += ", a.GOODS_NM ASC";
				}
				SQLiteDatabase db = DatabaseManager.getDatabase();
				// No bind arguments are needed: the only variable text is one of the fixed sort
				// clauses above, never sortCd itself.
				c = db.rawQuery(query, null);
				// List<Map>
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
	 * Loads one item with its category name by GOODS_ID whatever its DEL_YN, so removed items can
	 * still be read; CATEGORY_NM is NULL when no category row matches.
	 */
	public Map getGoodsInfo(String goodsId) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				String query = "SELECT "
						+"  a.* "
						+"  , b.CATEGORY_NM "
						+"FROM "
						+"  GOODS a "
						+"  LEFT OUTER JOIN CATEGORY b ON a.CATEGORY = b.CATEGORY AND a.UID = b.UID "
						+"WHERE "
						+"  a.UID = '0' "
						+"  AND "
						+"  a.GOODS_ID = ? "
						;
				SQLiteDatabase db = DatabaseManager.getDatabase();
				c = db.rawQuery(query, new String[]{goodsId});
				return DatabaseManager.toMap(c);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}

	/**
	 * Soft delete: the row stays with DEL_YN = 'Y' and a fresh UPD_DATE, so getGoodsList and
	 * GoodsPayDao.getPayList stop showing it, while GoodsPayDao.getGoodsList, which has no DEL_YN
	 * filter, still lists its payments.
	 */
	public void removeGoods(String goodsId) throws Exception {
		synchronized (lock) {
			try {
				String sql = "UPDATE GOODS "
							+"SET DEL_YN = 'Y', UPD_DATE = ? "
							+"WHERE UID = '0' "
							+"AND GOODS_ID = ?"
							;
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, new Object[] {new Date(), goodsId});
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Adds a wish entry with PAY_YN 'N'; GOODS_ID, GOODS_NM and MEMO are cast to String, so a
	 * non-String value in the map throws ClassCastException before the insert runs.
	 */
	public void addWish(Map data) throws Exception {
		synchronized (lock) {
			try {
				String sql = "INSERT INTO GOODS_WISH (UID, GOODS_ID, GOODS_NM, MEMO, PAY_YN, UPD_DATE) VALUES ('0', ?, ?, ?, 'N', ?)";
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, new Object[] {(String) data.get("GOODS_ID"), (String) data.get("GOODS_NM"), (String) data.get("MEMO"), new Date()});
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	/**
	 * Deletes every GOODS_WISH row for this GOODS_ID under UID '0', which makes the item show up
	 * again in getGoodsList.
	 */
	public void removeWish(String goodsId) throws Exception {
		synchronized (lock) {
			try {
				String sql = "DELETE FROM GOODS_WISH WHERE UID = '0' AND GOODS_ID = ?";
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, new Object[] {goodsId});
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	// 최대값+1로 다음 ID 생성
	public String getGoodsNextId() throws Exception {
		// If the largest GOODS_ID read as a long is 41, the result is "42"; MAX covers every row
		// of UID '0', removed ones included, so an id freed by soft delete is not handed out
		// again.
		synchronized (lock) {
			Cursor c = null;
			try {
				String query =
"SELECT "
+"  MAX(GOODS_ID) AS GOODS_ID "
+"FROM "
+"  GOODS "
+"WHERE "
+"  UID = '0' "
				;
				SQLiteDatabase db = DatabaseManager.getDatabase();
				c = db.rawQuery(query, null);
				Map dataMap = DatabaseManager.toMap(c);
				long idNo = MapUtil.getLong(dataMap, "GOODS_ID");
				idNo += 1;
				return String.valueOf(idNo);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	/**
	 * The new id comes from Util.genUserSeqno() and is returned so the caller can refer to the
	 * inserted row; QNY is bound as the String from the map.
	 */
	public String addGoods(Map data) throws Exception {
		synchronized (lock) {
			try {
				String goodsId = Util.genUserSeqno();
				
				String sql = "INSERT INTO GOODS (UID, GOODS_ID, GOODS_NM, CATEGORY, UNIT, QNY, MEMO, DEL_YN, UPD_DATE) VALUES ('0', ?, ?, ?, ?, ?, ?, 'N', ?)";
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, new Object[] {goodsId, (String) data.get("GOODS_NM"), (String) data.get("CATEGORY"), (String) data.get("UNIT"), (String) data.get("QNY"), (String) data.get("MEMO"), new Date()});
				
				return goodsId;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Overwrites all five editable columns from the map, so a key absent from data writes NULL
	 * into that column; GOODS_ID selects the row and DEL_YN is left untouched.
	 */
	public void modifyGoods(Map data) throws Exception {
		synchronized (lock) {
			try {
				String sql = 
"UPDATE GOODS "
+"SET "
+"  GOODS_NM = ? "
+" , CATEGORY = ? "
+" , UNIT = ? "
+" , QNY = ? "
+" , MEMO = ? "
+" , UPD_DATE = ? "
+"WHERE "
+"  UID = '0' "
+"  AND "
+"  GOODS_ID = ?"
				;
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, new Object[] {(String) data.get("GOODS_NM"), (String) data.get("CATEGORY"), (String) data.get("UNIT"), (String) data.get("QNY"), (String) data.get("MEMO"), new Date(), (String) data.get("GOODS_ID")});
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Finds an active item by name ignoring case, so milk matches a stored Milk, and returns its
	 * GOODS_ID with WISH_YN 'Y' when a GOODS_WISH row exists for it.
	 */
	public Map getGoodsInfoForQuickInput(String goodsName) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				String query = ""
						+"SELECT "
						+"  a.GOODS_ID "
						+"  , CASE WHEN c.GOODS_ID IS NULL THEN 'N' ELSE 'Y' END AS WISH_YN "
						+"FROM "
						+"  GOODS a "
						+"  LEFT OUTER JOIN GOODS_WISH c ON a.GOODS_ID = c.GOODS_ID and c.UID = a.UID "
						+"WHERE "
						+"  UPPER(a.GOODS_NM) = UPPER(?) "
						+"  AND "
						+"  a.DEL_YN = 'N' "
						+"  AND "
						+"  a.UID = '0' " 
						;
				SQLiteDatabase db = DatabaseManager.getDatabase();
				c = db.rawQuery(query, new String[]{goodsName});
				return DatabaseManager.toMap(c);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	
	// Insert Query 생성
	public static String makeInsertQuery(String tableName, String keyCols, String dataCols, String etcCols) {
		// Column lists are copied verbatim and placeholders are counted by splitting each list on
		// commas; keyCols UID,GOODS_ID, six data columns and etcCols UPD_DATE give 2 + 6 + 1 = 9
		// placeholders, matching the nine args in addGoodsInfoForQuickInput.
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(tableName);
		sb.append("(");
		sb.append(keyCols);
		if (!StringUtil.isEmpty(dataCols)) {
			sb.append(",");
			sb.append(dataCols);
		}
		if (!StringUtil.isEmpty(etcCols)) {
			sb.append(",");
			sb.append(etcCols);
		}
		sb.append(") VALUES (");

		String[] args = null;
		int i;
		args = StringUtil.split(keyCols, ',');
		// Key placeholders are comma-joined with no leading comma, while the later groups each
		// prefix ", ", so they rely on keyCols producing at least one ?.
		for (i=0; i<args.length; i++) {
			if (0 != i)
				sb.append(",");
			sb.append("?");
		}
			
		if (!StringUtil.isEmpty(dataCols)) {
			args = StringUtil.split(dataCols, ',');
			for (i=0; i<args.length; i++) {
				sb.append(", ?");
			}
		}

		if (!StringUtil.isEmpty(etcCols)) {
			args = StringUtil.split(etcCols, ',');
			for (i=0; i<args.length; i++) {
				sb.append(", ?");
			}
		}

		sb.append(")");
		return sb.toString();
	}

	public static String makeCloudInsertQuery(String tableName, String keyCols, String dataCols, String etcCols) {
		// Produces the same text as makeInsertQuery for the same arguments.
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(tableName);
		sb.append("(");
		sb.append(keyCols);
		if (!StringUtil.isEmpty(dataCols)) {
			sb.append(",");
			sb.append(dataCols);
		}
		if (!StringUtil.isEmpty(etcCols)) {
			sb.append(",");
			sb.append(etcCols);
		}
		sb.append(") VALUES (");

		String[] args = null;
		int i;
		args = StringUtil.split(keyCols, ',');
		for (i=0; i<args.length; i++) {
			if (0 != i)
				sb.append(",");
			sb.append("?");
		}
			
		if (!StringUtil.isEmpty(dataCols)) {
			args = StringUtil.split(dataCols, ',');
			for (i=0; i<args.length; i++) {
				sb.append(", ?");
			}
		}

		if (!StringUtil.isEmpty(etcCols)) {
			args = StringUtil.split(etcCols, ',');
			for (i=0; i<args.length; i++) {
				sb.append(", ?");
			}
		}

		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * Inserts a minimal item named goodsName: CATEGORY "0", empty UNIT, QNY and MEMO, DEL_YN "N";
	 * args run key, data, then etc columns to line up with the placeholders makeInsertQuery emits,
	 * and the generated id is returned.
	 */
	public String addGoodsInfoForQuickInput(String goodsName) throws Exception {
		synchronized (lock) {
			String goodsId = Util.genUserSeqno();
			Date date = new Date();
			
			String tableName = "GOODS";
			String keyCols = "UID,GOODS_ID";
			String dataCols = "GOODS_NM,CATEGORY,UNIT,QNY,MEMO,DEL_YN";
			String etcCols = "UPD_DATE";
			final Object[] args = new Object[] {"0", goodsId, goodsName, "0", "", "", "", "N", date}; 
	      	try {
	      		String sql = makeInsertQuery(tableName, keyCols, dataCols, etcCols);
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, args);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
	      	
			return goodsId;
		}
	}
	
}
