/*
 * Records data changes as rows of a local CLOUD table, with the change type, table name, encoded
 * key string, encoded data string and update date. addCloud takes one argument array holding the
 * key values first and the data values after them. toParamKey and toParamData turn those values
 * into "name=value&name=value" strings, and toParamValue encodes each value. The static lock and
 * cloudDao are shared by every subclass.
 */
package com.jalvator.bbshoppingmate;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.jalvator.android.common.util.DatabaseManager;
import com.jalvator.commons.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class AbstractDao {
    protected static Object lock = new Object();
    protected static CloudDao cloudDao = new CloudDao();
    
    /**
     * Null or empty input gives "". Otherwise the bytes are Base64-encoded and then URL-encoded,
     * so any "+", "/", "=" and the newline that Base64.DEFAULT adds end up percent-escaped.
     */
    public String toParamValue(String txt){
        String returnValue = "";
        if(!StringUtil.isEmpty(txt)){
            String s = Base64.encodeToString(txt.getBytes(), Base64.DEFAULT);
            try {
                returnValue = java.net.URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                returnValue = java.net.URLEncoder.encode(s);
            }
        }
        return returnValue;
    }
    /**
     * Pairs each trimmed column name with the matching argument by position; for example, cols
     * "ID, NAME" with args {"1","a"} gives "ID=<enc 1>&NAME=<enc a>". Each argument used must be a
     * String.
     */
    public String toParamKey(String cols, Object[] args) {
        StringBuffer sb = new StringBuffer();
        String[] keyNames = StringUtil.split(cols, ",");        
        for(int i = 0; i < keyNames.length; i++) {
            String key = keyNames[i].trim();
            if ( i != 0 ) sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(toParamValue((String)args[i]));
        }
        return sb.toString();
    }
    /**
     * Works like toParamKey, but column i reads args[i + index], which lets one array hold key
     * values before data values.
     */
    public String toParamData(String cols, Object[] args, int index) {
        StringBuffer sb = new StringBuffer();
        String[] keyNames = StringUtil.split(cols, ",");        
        for(int i = 0; i < keyNames.length; i++) {
            String key = keyNames[i].trim();
            if ( i != 0 ) sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(toParamValue((String)args[i + index]));
        }
        return sb.toString();
    }
    public void addCloud(String cud, String tableName, String keyCols, String dataCols, Object[] args, Date date) throws Exception {
        try {
            String sql = "INSERT INTO CLOUD (CUD_TYPE, TABLE_NM, KEY, DATA, UPD_DATE) VALUES (?, ?, ?, ?, ?)";
            String key = toParamKey(keyCols, args);
            // The offset is one more than the number of commas in keyCols, which is the number of
            // key columns; with keyCols "ID,SEQ" the data values start at args[2].
            String data = toParamData(dataCols, args, StringUtil.count(keyCols, ",") + 1); // key + data 를 모두 줌. index 를 keyCols 의 count 로 입력
            SQLiteDatabase db = DatabaseManager.getDatabase();
            Object[] argsi = {cud, tableName, key, data, date};
            db.execSQL(sql, argsi);
        
        } catch (Exception e) {
            // The failure is logged and then rethrown, so the caller still learns that the insert
            // failed.
            e.printStackTrace();
            throw e;
        }
    }
}
