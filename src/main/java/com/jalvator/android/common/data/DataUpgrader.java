package com.jalvator.android.common.data;

/**
 * One step of data migration, run in order by the data manager.
 */
public interface DataUpgrader {
	/**
	 * upgrade 완료 여부
	 * @return
	 * @throws Exception
	 */
	boolean isUpgraded() throws Exception ;

	/**
	 * upgrade 수행
	 * @return
	 * @throws Exception
	 */
	boolean upgradeVersion() throws Exception ;

}
