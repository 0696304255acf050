/*
 * Data access for the CLOUD table plus sync helpers that build parameterised SQL from key maps or
 * "name=value&name=value" strings. The read methods hold the shared lock and close their cursor in
 * finally, and every instance method prints and rethrows failures to its caller. The static
 * builders quote each table and column name as an identifier and write ? for every value. Callers
 * bind the values separately in the same order as the names, which toArgsList supplies from the
 * same string.
 */
package com.jalvator.bbshoppingmate;

import android.database.Cursor;

import com.jalvator.android.common.util.DatabaseManager;
import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudDao extends AbstractDao {

	/**
	 * Cloud 목록 조회
	 * @return
	 * @throws Exception
	 */
	public List getCloudList() throws Exception {
		// Rows come back ordered by CLOUD_SEQ ascending.
		synchronized (lock) {
			Cursor c = null;
			try {
				String query = "SELECT" + 
						"   *" + 
						" FROM" + 
						"   CLOUD" + 
						" ORDER BY" + 
						"   CLOUD_SEQ ASC ";
						
				c = DatabaseManager.getDatabase().rawQuery(query, null);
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
	 * Cloud 단말 삭제
	 * @param cloudSeq
	 * @throws Exception
	 */
	public void removeCloud(String cloudSeq) throws Exception {
		try {
			String query = "DELETE FROM CLOUD" +
					" WHERE CLOUD_SEQ = ? ";
			
			// cloudSeq is passed as a bound argument, not written into the SQL text.
			DatabaseManager.getDatabase().execSQL(query, new Object[] {
					  cloudSeq 
					});
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	
	}
	/**
	 * 테이블 별 SYNC_DATE 중 제일 큰 데이터를 읽어오는 기능
	 */
	public String getMaxSyncDate(String tableName) throws Exception {
	synchronized (lock) {
			Cursor c = null;
			try {
				// MAX over an empty table still yields one row whose value is null, handled below.
				String query = "SELECT" + 
						"   MAX(SYNC_DATE) AS SYNC_DATE" + 
						" FROM" + 
						"  " + quoteIdentifier(tableName);
						
				c = DatabaseManager.getDatabase().rawQuery(query, null);
				Map m = DatabaseManager.toMap(c);
				String SYNC_DATE = MapUtil.getString(m, "SYNC_DATE");
				// With no SYNC_DATE found, a fixed fallback string is returned instead of null.
				if(StringUtil.isEmpty(SYNC_DATE)) {
					return "19000101000000";
				} else {
					return SYNC_DATE;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	
	/**
	 * KEY 정보로 WHERE 절을 생성한다.
	 */
	String makeWhereClause(Map keyMap) {
		// For keys A and B this builds WHERE "A"= ? AND "B"= ?; order follows the map's key
		// iteration, which makeWhereArgs repeats so names and values line up while the map is
		// unchanged.
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ");
		for (Iterator iter = keyMap.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			sb.append(quoteIdentifier(key));
			sb.append("= ?");
			if(iter.hasNext())	sb.append(" AND ");
		}
		return sb.toString();
	}
	
	/**
	 * 테이블/컬럼 이름을 SQL 식별자로 감싼다.
	 */
	private static String quoteIdentifier(String name) {
		// Embedded double quotes are doubled, so a"b becomes "a""b"; null becomes an empty quoted
		// name.
		String s = (name == null) ? "" : name;
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Each value is cast to String, so a non-string value throws ClassCastException.
	 */
	String[] makeWhereArgs(Map keyMap) {
		List list = new ArrayList();
		for (Iterator iter = keyMap.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = (String) keyMap.get(key);
			list.add(value);
		}
		return (String[])list.toArray(new String[list.size()]);
	}
	
	/**
	 * KEY 정보를 기준으로 로컬DB에 데이터 존재여부를 리턴
	 * @param tableName
	 * @param keyMap
	 * @return
	 * @throws Exception
	 */
	public boolean existsLocal(String tableName, Map keyMap) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				String query = "SELECT" + 
						"   *" + 
						" FROM" + 
						"  " + quoteIdentifier(tableName) +
						" " + makeWhereClause(keyMap);
						
				// The key values are bound in the same iteration order that makeWhereClause used
				// for the names.
				c = DatabaseManager.getDatabase().rawQuery(query, makeWhereArgs(keyMap));
				Map m = DatabaseManager.toMap(c);
				// true whenever the query's first row yields a non-empty map.
				if(MapUtil.isEmpty(m))
					return false;
				else
					return true;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}

	/**
	 * 로컬DB 조회 결과의 데이터 존재여부를 리턴
	 * @param tableName
	 * @param keyMap
	 * @param dataMap
	 * @return
	 * @throws Exception
	 */
	public boolean insertLocal(String tableName, Map keyMap, Map dataMap) throws Exception {
		synchronized (lock) {
			Cursor c = null;
			try {
				String query = "";
		
				c = DatabaseManager.getDatabase().rawQuery(query, makeWhereArgs(keyMap));
				Map m = DatabaseManager.toMap(c);
				if(MapUtil.isEmpty(m))
					return false;
				else
					return true;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				DatabaseManager.close(c);
			}
		}
	}
	
	/**
	 * Cloud 통신용 Query String Query 생성
	 */
	public static List splitParam(String data) {
		// Splits on '&', then each piece on '=' keeping parts 0 and 1; "A=1&B=2" gives NAME/VALUE
		// maps for A,1 and B,2.
		List list = new ArrayList();
		String[] params = StringUtil.split(data, '&');
		for(int i=0; i<params.length ; i++) {
			Map m = new HashMap();
			m.put("NAME",StringUtil.split(params[i], '=')[0]);
			m.put("VALUE",StringUtil.split(params[i], '=')[1]);
			list.add(m);
		}
		return list;
	}
	
	public static List toArgsList(String data) {
		List list = splitParam(data);
		return toArgsList(list);
	}

	public static List toArgsList(List list) {
		List ret = new ArrayList();
		// Values are kept in input order, matching the placeholders the builders emit.
		for(int i=0; i<list.size() ; i++) {
			ret.add(MapUtil.getString((Map)list.get(i), "VALUE"));
		}
		return ret;
	}
	
	public static String toWhereQuery(String data) {
		List list = splitParam(data);
		return toWhereQuery(list);
	}

	public static String toWhereQuery(List list) {
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<list.size() ; i++) {
			// An empty list returns an empty string; otherwise e.g. " WHERE "A"= ? AND "B"= ?"
			// with a leading space.
			if(i==0) 	buffer.append(" WHERE ");
			if(i!=0)	buffer.append(" AND ");
			buffer.append(quoteIdentifier(MapUtil.getString((Map)list.get(i), "NAME")));
			buffer.append("= ?");
		}
		return buffer.toString();
	}

	public static String toUpdateQuery(String key, String data) {
		List keyList = splitParam(key);
		List dataList = splitParam(data);
		return toUpdateQuery(keyList, dataList);
	}
	
	/**
	 * Yields e.g. "X"= ?,"Y"= ? WHERE "K"= ?, so the bind values are all data values first, then
	 * all key values.
	 */
	public static String toUpdateQuery(List keyList , List dataList) {
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<dataList.size() ; i++) {
			if(i!=0)	buffer.append(",");
			buffer.append(quoteIdentifier(MapUtil.getString((Map)dataList.get(i), "NAME")));
			buffer.append("= ?");
		}
		buffer.append(toWhereQuery(keyList));
		return buffer.toString();
	}
	
	public static String toUpdateQuery(String tableName, String key, String data) {
		List keyList = splitParam(key);
		List dataList = splitParam(data);
		return toUpdateQuery(tableName, keyList, dataList);
	}
	
	public static String toUpdateQuery(String tableName, List keyList , List dataList) {
		return "UPDATE " + quoteIdentifier(tableName) + " SET " + toUpdateQuery(keyList, dataList);
	}
	
	public static String toInsertQuery(String data){
		List list = splitParam(data);
		return toInsertQuery(list);
	}
	
	public static String toInsertQuery(String tableName, String data ){
		List list = splitParam(data);
		return toInsertQuery(tableName, list);
	}
	
	public static String toInsertQuery(String tableName , List list) {
		return "INSERT INTO " + quoteIdentifier(tableName) + " " + toInsertQuery(list);
	}
	
	/**
	 * Emits the quoted column list, then the same number of ? placeholders, e.g. ("A","B") VALUES
	 * (?,?).
	 */
	public static String toInsertQuery(List list) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		for(int i=0; i<list.size() ; i++) {
			if(i!=0)	buffer.append(",");
			buffer.append(quoteIdentifier(MapUtil.getString((Map)list.get(i), "NAME")));
		}
		buffer.append(") VALUES (");
		for(int i=0; i<list.size() ; i++) {
			if(i!=0)	buffer.append(",");
			Map map = (Map)list.get(i);
			buffer.append("?");
		}
		buffer.append(")");
		return buffer.toString();
	}
	
	public static String toDeleteQuery (String key) {
		List keyList = splitParam(key);
		return toDeleteQuery(keyList);
	}
	
	public static String toDeleteQuery(List keyList) {
		return toWhereQuery(keyList);
	}
	
	public static String toDeleteQuery (String tableName, String key) {
		List keyList = splitParam(key);
		return toDeleteQuery(tableName, keyList);
	}
	
	public static String toDeleteQuery(String tableName, List keyList) {
		// The WHERE part starts with a space, and an empty key list leaves no WHERE at all, so
		// every row is deleted.
		return "DELETE FROM " + quoteIdentifier(tableName) + toDeleteQuery(keyList);
	}
}
