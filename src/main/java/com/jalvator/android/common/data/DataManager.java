/*
 * Manages the .gbs folder under the app's files directory. It unpacks a bundled zip from assets on
 * first run. It runs a list of upgrader classes in order and records progress in a version file.
 * It can zip the folder to external storage or unpack such a zip back into it. upgradeAll reads
 * the version file to know where to resume and rewrites it after each step. Every path depends on
 * ContextUtil having been given a context first.
 */
package com.jalvator.android.common.data;

import android.util.Log;

import com.jalvator.android.common.util.ContextUtil;
import com.jalvator.android.common.util.DataUtil;
import com.jalvator.commons.util.FileUtil;
import com.jalvator.commons.util.IoUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Manager의 기능
 * 1. 기본 데이터 설치 Install data package
 * 2. 기존 데이터 백업 Backup data package
 * 3. 기존 데이터 복원 Restore data package
 * 4. 데이터 Upgrade
 *
 */
public class DataManager {
	static final String GBS_DATA = ".gbs";
	static final String GBS_TEMP = GBS_DATA + "_temp";
	static final String GBS_BUNDLE_FILE = "gbs_data.zip";
	static final String GBS_VERSION_FILE = "GBS_DATA_VERSION";


	int requiredDataVersion;
	/**
	 * Fully qualified DataUpgrader class names; the entry at index i moves the stored version from
	 * i to i+1.
	 */
	List upgraders;

	public DataManager() {
	}

	public DataManager(List upgraders, int reqVersion) {
		this.upgraders = upgraders;
		this.requiredDataVersion = reqVersion;
	}

	/**
	 * 기본 데이터 설치 작업
	 * @throws Exception
	 */
	public void installDataPackage() throws Exception {
		File gbsDir = new File(getGbsDataPath());
		// Extraction happens only when the folder is missing, so an existing folder, even a partly
		// filled one, is left as it is.
		if(!gbsDir.exists()) {
			boolean success = gbsDir.mkdirs();
			if(!success) {
				throw new IOException("GBS DIR create failed.");
			}

			// - gbs_data.zip
			InputStream is = ContextUtil.getContext().getResources().getAssets().open(GBS_BUNDLE_FILE);
			ZipInputStream zis = new ZipInputStream(is);    //gbs_data
			ZipEntry entry = null;
			try {
				// One ZipInputStream serves every entry; each entry's bytes are copied straight
				// from it, and it is closed once in the outer finally.
				while((entry =  zis.getNextEntry()) != null) {
				    FileOutputStream fos = new FileOutputStream(getEntryFile(entry.getName()));
				    try {
				    	IoUtil.copy(zis, fos, false);
				    } finally {
				    	fos.close();
				    }
				}
			} finally {
				zis.close();
			}
		}
	}

	/**
	 * 버젼에 따른 필요한 작업 수행
	 * @throws Exception
	 */
	public void upgradeAll() throws Exception {
		// Reads 0 when the version file cannot be read, so a fresh install runs every upgrader
		// from index 0.
		int curVer = getLocalVersion();

		// TODO uprader의 검증
		if(null == upgraders || upgraders.size() < 1) return;

		// A stored version that equals the list size means every step is done. A larger one also
		// does nothing, because the loop below never starts.
		if(curVer == upgraders.size()) return;

		Log.d("DataManager", "Upgrade start.");
		// Example: stored version 1 with three upgraders runs indices 1 and 2, saving 2 and then
		// 3.
		for(int i = curVer ; i < upgraders.size() ; i++) {
			String className = (String) upgraders.get(i);
			DataUpgrader upgrader = (DataUpgrader)Class.forName(className).newInstance();
			// An upgrader that reports its work already done only advances the stored version.
			if(upgrader.isUpgraded()) {
				saveLocalVersion(i + 1);
				continue;
			}

			boolean success = upgrader.upgradeVersion();
			if(!success) {
				// Exception
				throw new Exception("Upgrade Failed : " + className);
			}

			// The version is saved after each verified step, so a failure on a later index resumes
			// from that index next time.
			if(upgrader.isUpgraded()) {
				saveLocalVersion(i + 1);
			} else {
				// Exception  error code & message
				throw new Exception("Upgrade(%d) Check Something Wrong : " + className);
			}
		}
	}

	/**
	 * 데이터 백업
	 * @param fileName 백업 파일명
	 * @throws Exception
	 */
	public String backupDataPackage(String fileName) throws Exception {
		// The backup goes to the root of external storage, and any file with the same name is
		// replaced.
		String zipPath =  DataUtil.getExternalDir() + "/" + fileName;
		File zipFile = new File(zipPath);
		if(zipFile.exists()) {
			zipFile.delete();
		}
		Log.d("gbs","zipPath : " + zipPath);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));

		try {
			String rootPath = getGbsDataPath();
			File[] files = new File(rootPath).listFiles();

	        // Each entry of the data folder except the bundled zip is stored under its bare name.
	        for (int i = 0; i < files.length; i++) {
	        	String filename = files[i].getName();
	        	if (StringUtil.equals(filename, GBS_BUNDLE_FILE)) {
	        		continue;
	        	}
	            ZipEntry e = new ZipEntry(filename);
	            zos.putNextEntry(e);
	            byte[] data = new byte[4096];
	            InputStream is = new FileInputStream(files[i]);
	            try {
		            for (int len = is.read(data); len > 0; len = is.read(data)) {
						zos.write(data, 0, len);
		            }
		            zos.flush();
		            zos.closeEntry();
	            } finally {
	            	is.close();
	            }
	        }
		} finally {
			zos.close();
		}
        return zipPath;
	}

	/**
	 * 데이터 복원
	 * @param path
	 * @throws Exception
	 */
	public void restoreDataPackage(String path) throws Exception {
        // Entries overwrite files with the same name; files missing from the zip stay in the
        // folder.
        ZipFile zfile = new ZipFile(path);
        // On a phone where the app has not run yet, the data folder does not exist.
        new File(getGbsDataPath()).mkdirs();
        Enumeration<ZipEntry> e = (Enumeration<ZipEntry>)zfile.entries();
        try {
	        while(e.hasMoreElements()){
	            ZipEntry entry = e.nextElement();
	            InputStream is = zfile.getInputStream(entry);
	            FileOutputStream fos = new FileOutputStream(getEntryFile(entry.getName()));
	            IoUtil.copy(is, fos);
	        }
        } finally {
        	zfile.close();
        }
	}


	/**
	 * Version text is read from .gbs/GBS_DATA_VERSION; read errors are only printed.
	 */
	public int getLocalVersion() {
		String path = getGbsDataPath(GBS_VERSION_FILE);
		int version = 0;
		try {
			String versionStr = new String(FileUtil.read(path));
			version = NumberUtil.parseInt(versionStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return version;
	}

	public void saveLocalVersion(int version) throws IOException {
		String path = getGbsDataPath(GBS_VERSION_FILE);
		// Stores the number as decimal text, for example 3 becomes "3".
		FileUtil.write(String.valueOf(version).getBytes(),path);
	}

	public static String getGbsDataPath() {
		return DataUtil.getDataDir() + "/" + GBS_DATA;
	}
	/**
	 * Both "a.txt" and "/a.txt" resolve to the same file, .gbs/a.txt.
	 */
	public static String getGbsDataPath(String path) {
		String basepath = getGbsDataPath();
		return path.startsWith("/")? basepath + path : basepath + "/" + path;
	}

	/**
	 * Canonical paths resolve ".." and links first. For example, "../x" ends up beside .gbs, fails
	 * the prefix test and throws. The separator in the test also rejects the folder itself.
	 */
	private static File getEntryFile(String name) throws IOException {
		File base = new File(getGbsDataPath()).getCanonicalFile();
		File target = new File(getGbsDataPath(name)).getCanonicalFile();
		if(!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid zip entry : " + name);
		}
		return target;
	}
}
