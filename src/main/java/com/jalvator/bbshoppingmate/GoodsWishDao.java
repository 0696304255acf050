/*
 * Reads and writes a shopping wish list kept in SQLite, fixed to the user id '0' in every
 * statement: GOODS holds the goods catalog, GOODS_WISH the wished items with a paid flag, and
 * GOODS_PAY a purchase history. Items are added to the catalog and the wish list, marked paid
 * singly or through an edit, and then settled by payWish, which copies each paid wish into
 * GOODS_PAY and adds its quantity to the GOODS stock; removePaiedWish then deletes those wish
 * rows. Every method holds the inherited lock while it uses the shared database from
 * DatabaseManager, so calls on the same lock run one at a time.
 */
package com.jalvator.bbshoppingmate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvator.android.common.util.DatabaseManager;
import com.jalvator.commons.util.DateUtil;
import com.jalvator.commons.util.MapUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoodsWishDao extends AbstractDao {
	
	/**
	 * sortCd picks the secondary order: "GOODS_NM" or "PAY_DATE" in any letter case, and any other
	 * value, including null, gives category then name.
	 */
	public List getGoodsList(String sortCd) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			
			try {
				// The inner join drops wish rows whose goods is missing or has DEL_YN other than
				// 'N'. The grouped subquery gives PAY_CNT, the number of GOODS_PAY rows per goods,
				// which is NULL for goods never bought because of the outer join. PAY_YN is
				// exposed as REG_YN.
				String query = 
						""
						+"SELECT "
						+"  a.GOODS_ID "
						+"  , a.CATEGORY "
						+"  , a.UNIT "
						+"  , b.CATEGORY_NM "
						+"  , c.PAY_YN AS REG_YN "
						+"  , c.GOODS_NM "
						+"  , c.QNY "
						+"  , c.PRICE "
						+"  , c.MEMO "
						+"  , c.REQ_YN "
						+"  , d.PAY_CNT "
						+"FROM "
						+"  GOODS_WISH c "
						+"  INNER JOIN GOODS a ON a.GOODS_ID = c.GOODS_ID AND c.UID = a.UID "
						+"  LEFT OUTER JOIN CATEGORY b ON a.CATEGORY = b.CATEGORY AND a.UID = b.UID "
						+"  LEFT OUTER JOIN "
						+"  ( "
						+"    SELECT MAX(PAY_DATE) AS PAY_DATE, COUNT(GOODS_ID) AS PAY_CNT, UID, GOODS_ID FROM GOODS_PAY GROUP BY UID, GOODS_ID "
						+" ) d ON a.GOODS_ID = d.GOODS_ID AND a.UID = d.UID "
						+"WHERE "
						+"  a.DEL_YN = 'N' "
						+"  AND "
						+"  c.UID = '0' " 
						+"ORDER BY "
						+"  c.PAY_YN "
						+""
						;
				
				
				// The query already ends in ORDER BY c.PAY_YN, so each clause here starts with a
				// comma; unpaid 'N' rows sort before paid 'Y' rows whatever sortCd is.
				if ("GOODS_NM".equalsIgnoreCase(sortCd)) {
					query += ", c.GOODS_NM ASC";
					query += ", a.CATEGORY ASC";
				} else if ("PAY_DATE".equalsIgnoreCase(sortCd)) {
					query += ", c.PAY_DATE ASC";
					query += ", a.CATEGORY ASC";
					query += ", c.GOODS_NM ASC";
				} else {
					query += ", a.CATEGORY ASC";
					query += ", c.GOODS_NM ASC";
				}
							
				c = DatabaseManager.getDatabase().rawQuery(query, null);
				return DatabaseManager.toList(c);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				// Runs whether the query succeeded or threw, so the cursor is handed back on both
				// paths.
				DatabaseManager.close(c);
			}
		}
	}
	

	public Map getGoodsInfo(String goodsId) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			
			try {
				// GOODS is outer-joined here, so a wish row is returned even if its catalog entry
				// is gone, with UNIT and CATEGORY_NM then NULL; c.* brings every wish column.
				String query =
						""
						+"SELECT "
						+"  a.UNIT "
						+"  , c.* "
						+"  , b.CATEGORY_NM "
						+"FROM "
						+"  GOODS_WISH c "
						+"  LEFT OUTER JOIN GOODS a ON a.GOODS_ID = c.GOODS_ID AND a.UID = c.UID "
						+"  LEFT OUTER JOIN CATEGORY b ON a.CATEGORY = b.CATEGORY AND a.UID = b.UID "
						+"WHERE "
						+"  c.GOODS_ID = ? "
						+"  AND "
						+"  c.UID = '0' " 
						+""
						;
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				c = db.rawQuery(query, new String[] { goodsId });
				return DatabaseManager.toMap(c);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	
	public void removeWish(String goodsId) throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"DELETE FROM GOODS_WISH WHERE UID = '0' AND GOODS_ID = ?"
						; 

				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql, new Object[] { goodsId });
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Marks one wish as bought now, storing today's date and time strings from DateUtil;
	 * cancelPurchaseWish undoes it.
	 */
	public void purchaseWish(String goodsId) throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"UPDATE GOODS_WISH SET PAY_YN = 'Y', PAY_DATE = ?, PAY_TIME = ?, UPD_DATE = ? WHERE UID = '0' AND GOODS_ID = ?"
						; 

				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
								DateUtil.todayDateString()
								, DateUtil.todayTimeString()
								, new Date()
								, goodsId 
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	

	public void cancelPurchaseWish(String goodsId) throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"UPDATE GOODS_WISH SET PAY_YN = 'N', PAY_DATE = NULL, PAY_TIME = NULL, UPD_DATE = ? WHERE UID = '0' AND GOODS_ID = ?"
						; 

				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] {
								new Date()
								, goodsId 
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	

	/**
	 * Returns only wishes with PAY_YN = 'Y'; payWish relies on these column names matching the
	 * keys that addGoodsPay and modifyGoodsQny read.
	 */
	public List getPayGoods() throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				String sql =
						""
						+"SELECT PAY_DATE, PAY_TIME, GOODS_ID, GOODS_NM, QNY, PRICE, MEMO, datetime('now') "
						+"FROM GOODS_WISH "
						+"WHERE UID = '0' AND PAY_YN = 'Y' "
						+""
						; 

				c = DatabaseManager.getDatabase().rawQuery(sql, null);
				return DatabaseManager.toList(c);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	
	
	public void modifyGoodsQny(Map data) throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"UPDATE GOODS SET QNY = IFNULL(QNY, 0) + ?, UPD_DATE = ?  WHERE UID = '0' AND GOODS_ID = ? "
						; 
				
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
								MapUtil.getString(data, "QNY")
								, new Date()
								, MapUtil.getString(data, "GOODS_ID") 
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	
	/**
	 * Copies one paid wish row into the GOODS_PAY history, keeping the wish's own PAY_DATE and
	 * PAY_TIME rather than the current time.
	 */
	public void addGoodsPay(Map data) throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"INSERT INTO GOODS_PAY (UID, PAY_DATE, PAY_TIME, GOODS_ID, GOODS_NM, QNY, PRICE, MEMO, UPD_DATE) VALUES ('0', ?, ?, ?, ?, ?, ?, ?, ?) "
						; 
				
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
										MapUtil.getString(data, "PAY_DATE")
										, MapUtil.getString(data, "PAY_TIME")
										, MapUtil.getString(data, "GOODS_ID")
										, MapUtil.getString(data, "GOODS_NM")
										, MapUtil.getString(data, "QNY")
										, MapUtil.getString(data, "PRICE")
										, MapUtil.getString(data, "MEMO")
										, new Date()
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	
	/**
	 * Must run before removePaiedWish, which deletes the rows read here. The nested calls take the
	 * same lock again, which Java's reentrant monitors allow.
	 */
	public void payWish() throws Exception {
		synchronized (lock) {
			try {
				List list = getPayGoods();
				Map m;
				int qny = 0;
				// Each insert and update is its own statement, so an exception part way leaves the
				// rows already handled written.
				for(int i=0; i<list.size(); i++) {
					m = (Map)list.get(i);
					
					addGoodsPay(m);
					
					qny = MapUtil.getInt(m, "QNY");
					// Stock is raised only for a positive quantity; the history row above is
					// written even when QNY is 0 or negative.
					if (qny > 0) {
						modifyGoodsQny(m);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	public void removePaiedWish() throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"DELETE FROM GOODS_WISH WHERE UID = '0' AND PAY_YN = 'Y' "
						; 

				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	

	/**
	 * Deletes paid and unpaid wishes alike; GOODS and GOODS_PAY are left untouched.
	 */
	public void removeAllWish() throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"DELETE FROM GOODS_WISH WHERE UID = '0' "
						; 

				DatabaseManager.getDatabase().execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	
	/**
	 * Returns the largest GOODS_ID for user '0' plus one as text: with a maximum of 41 it returns
	 * "42".
	 */
	public String getGoodsNextId() throws Exception {
		synchronized (lock) {
			Cursor c = null;
			
			try {
				String query = 
						""
						+"SELECT "
						+"  MAX(GOODS_ID) AS GOODS_ID "
						+"FROM "
						+"  GOODS "
						+"WHERE "
						+"  UID = '0' "
						+""
						;
							
				c = DatabaseManager.getDatabase().rawQuery(query, null);
				
				long seq = MapUtil.getLong(DatabaseManager.toMap(c), "GOODS_ID")+1;
				
				return String.valueOf(seq);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}

	public void addGoods(Map data) throws Exception {
		synchronized (lock) {
			try {
				// The id lookup and the insert run under the same lock, so another caller on that
				// lock cannot take the same id between them.
				String goodsId = getGoodsNextId();
				
				String sql = 
						""
						+"INSERT INTO GOODS (UID, GOODS_ID, GOODS_NM, CATEGORY, UNIT, QNY, MEMO, DEL_YN, UPD_DATE) VALUES ('0', ?, ?, ?, ?, ?, ?, 'N', ?)"
						; 
				
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
										goodsId
										, (String)data.get("GOODS_NM")
										, (String)data.get("CATEGORY")
										, (String)data.get("UNIT")
										, (String)data.get("QNY")
										, (String)data.get("MEMO")
										, new Date() 
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	public void addWish(Map data) throws Exception {
		synchronized (lock) {
			try {
				
				String sql = 
						""
						+"INSERT INTO GOODS_WISH (UID, GOODS_ID, GOODS_NM, QNY, PRICE, MEMO, REQ_YN, PAY_YN, UPD_DATE) VALUES ('0', ?, ?, ?, ?, ?, ?, 'N', ?)"
						; 
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
								(String)data.get("GOODS_ID")
								, (String)data.get("GOODS_NM")
								, (String)data.get("QNY")
								, (String)data.get("PRICE")
								, (String)data.get("MEMO")
								, "Y".equalsIgnoreCase(MapUtil.getString(data, "REQ_YN")) ? "Y" : "N"
										, new Date() 
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	
	/**
	 * Rewrites the editable fields of one wish row, not the catalog entry; REQ_YN is stored as
	 * given, without the Y/N normalisation that addWish applies, and the paid flag is left as it
	 * is.
	 */
	public void modifyGoods(Map data) throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"UPDATE GOODS_WISH "
						+"SET "
						+"  GOODS_NM = ?"
						+"  , QNY = ?"
						+"  , PRICE = ?"
						+"  , MEMO = ?"
						+"  , REQ_YN = ?"
						+"  , UPD_DATE = ? "
						+"WHERE "
						+"  GOODS_ID = ?"
						+"  AND "
						+"  UID = '0' "
						;
				
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
								(String)data.get("GOODS_NM")
								, (String)data.get("QNY")
								, (String)data.get("PRICE")
								, (String)data.get("MEMO")
								, (String)data.get("REQ_YN")
								, new Date() 
								, (String)data.get("GOODS_ID") 
						}
				);

			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Same edit as modifyGoods but also marks the wish paid with today's date and time, combining
	 * it with purchaseWish in one statement.
	 */
	public void modifyGoodsPay(Map data) throws Exception {
		synchronized (lock) {
			try {
				String sql =
						""
						+"UPDATE GOODS_WISH "
						+"SET "
						+"  GOODS_NM = ? "
						+"  , QNY = ? "
						+"  , PRICE = ? "
						+"  , MEMO = ? "
						+"  , REQ_YN = ? "
						+"  , PAY_YN = 'Y' "
						+"  , PAY_DATE = ? "
						+"  , PAY_TIME = ? "
						+"  , UPD_DATE = ? "
						+"WHERE "
						+"  GOODS_ID = ? "
						+"  AND "
						+"  UID = '0' "
						;
				
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
										 (String)data.get("GOODS_NM")
										, (String)data.get("QNY")
										, (String)data.get("PRICE")
										, (String)data.get("MEMO")
										, (String)data.get("REQ_YN")
										, DateUtil.todayDateString()
										, DateUtil.todayTimeString()
										, new Date()
										, (String)data.get("GOODS_ID") 
						}
				);
				
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	

	/**
	 * Counts every wish row for user '0', paid ones included, so the number drops only when rows
	 * are deleted.
	 */
	public int getWishBadgeCount() throws Exception {
		synchronized (lock) {
			Cursor c = null;
			
			try {
				String query = 
						""
						+"SELECT "
						+"  COUNT(c.GOODS_ID) AS CNT "
						+"FROM "
						+"  GOODS_WISH c "
						+"WHERE "
						+"  c.UID = '0' "
						+""
						;
							
				c = DatabaseManager.getDatabase().rawQuery(query, null);
				
				return MapUtil.getInt(DatabaseManager.toMap(c), "CNT");
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	
	/**
	 * Looks a goods up by exact name among undeleted catalog entries; WISH_YN is 'Y' when the
	 * goods already has a wish row and 'N' otherwise.
	 */
	public Map getGoodsInfoForQuickInput(String goodsName) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			
			try {
				String query = 
						""
						+"SELECT "
						+"  a.GOODS_ID "
						+"  , CASE WHEN c.GOODS_ID IS NULL THEN 'N' ELSE 'Y' END AS WISH_YN "
						+"FROM "
						+"  GOODS a "
						+"  LEFT OUTER JOIN GOODS_WISH c ON a.GOODS_ID = c.GOODS_ID and c.UID = a.UID "
						+"WHERE "
						+"  a.GOODS_NM = ? "
						+"  AND "
						+"  a.DEL_YN = 'N' "
						+"  AND "
						+"  a.UID = '0' "
						+""
						;
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				c = db.rawQuery(query, new String[] { goodsName });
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
	 * Adds a catalog entry from just a name, taking its id from Util.genUserSeqno instead of the
	 * returned GOODS_ID sequence.
	 */
	public void addGoodsInfoForQuickInput(String goodsName) throws Exception {
		synchronized (lock) {
			try {
				getGoodsNextId();
				
				String sql = 
						""
						+"INSERT INTO GOODS (UID, GOODS_ID, GOODS_NM, CATEGORY, UNIT, QNY, MEMO, DEL_YN, UPD_DATE) VALUES ('0', ?, ?, ?, ?, ?, ?, 'N', ?)"
						; 
				
				
				SQLiteDatabase db = DatabaseManager.getDatabase();
				db.execSQL(
						sql
						, new Object[] { 
										Util.genUserSeqno()
										, goodsName
										, "0"
										, ""
										, ""
										, ""
										, new Date() 
						}
				);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
}
