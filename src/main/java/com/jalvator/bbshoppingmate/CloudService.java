/*
 * Runs a started Android service whose single worker thread polls in a loop until stopped. On each
 * pass, for four fixed table names in order, it asks the DAO for that table's latest sync date and
 * fetches row batches. Each row's KEY and DATA strings are decoded into maps by toMap and passed
 * to saveLocal. The thread then fetches and logs the cloud list, and sleeps ten seconds before the
 * next pass. onDestroy sets the thread's stop flag and interrupts it; once the loop exits, the
 * thread stops the service.
 */
package com.jalvator.bbshoppingmate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.jalvator.commons.util.MapUtil;
import com.jalvator.commons.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudService extends Service{

	CloudDao cloudDao = new CloudDao();
	AppThread appThread;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		super.onStartCommand(intent, flags, startId);
		
		// A later start finds the thread still running and starts no second one.
		if(appThread == null || !appThread.isAlive()) {
			appThread = new AppThread(this);
			appThread.start();
		}
		
		//사용자가 Task Killer로 죽여도 다시 시작
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(appThread != null) {
			// The flag is what ends the while loop; the interrupt only cuts short the ten-second
			// sleep so the loop reaches its check sooner.
			appThread.stop = true;
			appThread.interrupt();
		}
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service only runs through onStartCommand.
		return null;
	}
	
	class AppThread extends Thread {
		boolean stop; //false
		String[] downloadTables = new String[] {
				"CATEGORY", "GOODS", "GOODS_WISH", "GOODS_PAY"
		};

		Context ctx;
		public AppThread(Context ctx) {
			this.ctx = ctx;
		}
		
		
		public void run() {
			List list;
			while(!stop) {
				try {
					String tableName;
					String maxSyncDate;
					// Reset per pass so the log below shows only what the last table's final fetch
					// returned.
					list = null;
					for(int i = 0; i < downloadTables.length; i++) {
						tableName  = downloadTables[i];
						maxSyncDate = cloudDao.getMaxSyncDate(tableName);
						list = downloadData(tableName, maxSyncDate);
						// Fetches further batches for the same table with the same sync date until
						// a null or empty list comes back.
						while(list != null && list.size() > 0) {
							for(int j = 0; j < list.size(); j++) {
								Map m = (Map) list.get(j);
								saveLocal(tableName, m);
							}
							list = downloadData(tableName, maxSyncDate);
						}
					}
					Log.d("gbs", "Cloud List : " + list);
				} catch (Exception e) {
					// An exception here abandons the rest of this table pass, but the cloud list
					// fetch and the sleep still run.
					e.printStackTrace();
				}
				
				try {
					list = cloudDao.getCloudList();
					Log.d("gbs", "Cloud List : " + list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try { Thread.sleep(10 * 1000); } catch (InterruptedException e) { e.printStackTrace(); }
			}
			CloudService.this.stopSelf();	
		}
		
		List downloadData(String tableName, String maxSyncDate) {
			return null;
		}
		

		/**
		 * Parses "k1=v1&k2=v2" into a map. Each non-empty value is URL-decoded and then
		 * Base64-decoded; for example "NAME=QUJD" yields NAME mapped to "ABC". Empty values are
		 * stored as they are.
		 */
		Map toMap(String colsInfo) {
			Map m = new HashMap();
			String[] cols = StringUtil.split(colsInfo, "&");
			for(int i = 0; i < cols.length; i++) {
				String[] colsKeyValue = StringUtil.split(cols[i], "=");
				String key = colsKeyValue[0];
				String value = colsKeyValue[1];
				if(StringUtil.isEmpty(value) == false) {
					try {
						value = URLDecoder.decode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// This fallback overload decodes with the platform default encoding.
						value = URLDecoder.decode(value);
					}
					// The decoded bytes become a String in the platform default charset.
					value = new String(Base64.decode(value, Base64.DEFAULT));				
				}
				m.put(key, value);
			}	
			return m;
		}
		
		
		void saveLocal(String tableName, Map info) {
			String key = MapUtil.getString(info, "KEY");
			String data = MapUtil.getString(info, "DATA");
			
			Map keyMap = toMap(key);
			Map dataMap = toMap(data);
		
			
			try {
				boolean has = cloudDao.existsLocal(tableName, keyMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}

	}
}
