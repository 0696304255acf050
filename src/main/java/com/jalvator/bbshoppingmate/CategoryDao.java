/*
 * Reads and writes the CATEGORY table through the database that DatabaseManager provides. Each
 * method runs inside synchronized(lock), so calls that share that lock run one at a time. Every
 * statement is limited to UID '0', and the three list and lookup queries also keep only rows with
 * DEL_YN 'N'. Query methods turn the cursor into maps with DatabaseManager and close it in
 * finally; every method prints an exception and rethrows it to the caller.
 */
package com.jalvator.bbshoppingmate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvator.android.common.util.DatabaseManager;
import com.jalvator.commons.util.MapUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CategoryDao extends AbstractDao {

	/**
	 * Returns every column of the live categories, sorted by name.
	 */
	public List getCategoryList() throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try{

				StringBuilder query = new StringBuilder();

				query.append("SELECT  ");
				query.append(" * ");
				query.append("FROM ");
				query.append(" CATEGORY ");
				query.append("WHERE ");
				query.append(" DEL_YN = 'N'  ");			
				query.append("AND ");
				query.append(" UID = '0' ");
				query.append("ORDER BY ");
				query.append(" CATEGORY_NM ");

				c = DatabaseManager.getDatabase().rawQuery(query.toString(), null);

				return DatabaseManager.toList(c);

			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally {
				// The return value is built from the cursor before finally runs, so the cursor is
				// closed only after toList has read it.
				DatabaseManager.close(c);
			}
		}

	}

	/**
	 * Looks up one live category by exact name; the caller treats an empty map as no match.
	 */
	public Map getCategoryInfo(String categoryNm) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try{

				StringBuilder query = new StringBuilder();

				query.append("SELECT  ");
				query.append(" * ");
				query.append("FROM ");
				query.append(" CATEGORY ");
				query.append("WHERE ");
				query.append(" UID = '0'  ");
				query.append("AND ");
				query.append(" DEL_YN = 'N'  ");		
				query.append("AND ");
				query.append(" CATEGORY_NM = ? ");

				SQLiteDatabase db = DatabaseManager.getDatabase();
				// The name is bound as a parameter, so quotes inside a category name cannot break
				// the SQL.
				c = db.rawQuery(query.toString(), new String[]{categoryNm});

				return DatabaseManager.toMap(c);

			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally {
				DatabaseManager.close(c);
			}
		}

	}

	public List getCategorySelectList(String sort) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try{

				StringBuilder query = new StringBuilder();

				query.append("SELECT  ");
				query.append(" CATEGORY  ");
				query.append(" , CATEGORY_NM ");
				query.append("FROM ");
				query.append(" CATEGORY ");
				query.append("WHERE ");
				query.append(" DEL_YN = 'N'  ");			
				query.append("AND ");
				query.append(" UID = '0' ");

				// "CATEGORY_NM" sorts by name, "RECENT_USED" puts the latest USE_DATE first and
				// "MOST_USED" the highest USE_CNT first; any other value, null included, adds no
				// ORDER BY because equals is called on the constant.
				if("CATEGORY_NM".equals(sort)){
					query.append("ORDER BY ");
					query.append(" CATEGORY_NM ");
				}
				else if("RECENT_USED".equals(sort)){
					query.append("ORDER BY ");
					query.append(" USE_DATE DESC ");
				}
				else if("MOST_USED".equals(sort)){
					query.append("ORDER BY ");
					query.append(" USE_CNT DESC ");
				}

				c = DatabaseManager.getDatabase().rawQuery(query.toString(), null);

				return DatabaseManager.toList(c);

			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally {
				DatabaseManager.close(c);
			}
		}

	}

	public void addCategory(Map data) throws Exception {
		synchronized (lock) {		
			try{
				// UID and DEL_YN are fixed here, so a new row always belongs to UID '0' and starts
				// live; the four placeholders take id, name, image and update time in that order.
				String query = "INSERT INTO CATEGORY (UID, CATEGORY, CATEGORY_NM, CATEGORY_IMG, DEL_YN, UPD_DATE) VALUES ('0', ?, ?, ?, 'N', ?)"  ;
				SQLiteDatabase db = DatabaseManager.getDatabase();

				Object[] args = new Object[]{
						(String)data.get("CATEGORY"),
						(String)data.get("CATEGORY_NM"),
						(String)data.get("CATEGORY_IMG"),
						new Date()
				};

				db.execSQL(query, args);        
			}
			catch(Exception e){
				e.printStackTrace();
				throw e;
			}
		}
	}	

	/**
	 * The MAX covers every UID '0' row, deleted ones included, because DEL_YN is not filtered.
	 */
	public int getCategoryMaxNo() throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try{

				StringBuilder query = new StringBuilder();

				query.append("SELECT  ");
				query.append(" MAX(CATEGORY) AS CATEGORY ");
				query.append("FROM ");
				query.append(" CATEGORY ");
				query.append("WHERE ");
				query.append(" UID = '0' ");

				c = DatabaseManager.getDatabase().rawQuery(query.toString(), null);				

				return MapUtil.getInt(DatabaseManager.toMap(c), "CATEGORY");

			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally {
				DatabaseManager.close(c);
			}
		}
	}

	public void modifyCategory(Map data) throws Exception {
		synchronized (lock) {		
			try{
				StringBuilder query = new StringBuilder("UPDATE ");
				query.append("CATEGORY ");
				query.append("SET ");
				query.append("  CATEGORY_NM = ? ");
				query.append("  , CATEGORY_IMG = ? ");
				query.append("WHERE UID = '0' ");
				query.append("AND CATEGORY = ? ");

				SQLiteDatabase db = DatabaseManager.getDatabase();

				// The argument order matches the placeholders: name, image, then the CATEGORY id
				// in the WHERE clause.
				Object[] args = new Object[]{
						(String)data.get("CATEGORY_NM"),
						(String)data.get("CATEGORY_IMG"),
						(String)data.get("CATEGORY")
				};

				db.execSQL(query.toString(), args);		
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}		
		}
	}

	/**
	 * Deletes the row outright instead of setting DEL_YN; only the map's CATEGORY value is read.
	 */
	public void removeCategory(Map data) throws Exception {
		synchronized (lock) {		
			try{
				StringBuilder query = new StringBuilder("DELETE ");
				query.append("FROM ");
				query.append("CATEGORY ");
				query.append("WHERE UID = '0' ");
				query.append("AND CATEGORY = ? ");

				SQLiteDatabase db = DatabaseManager.getDatabase();

				Object[] args = new Object[]{(String)data.get("CATEGORY")};

				db.execSQL(query.toString(), args);
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}
		}
	}
}
