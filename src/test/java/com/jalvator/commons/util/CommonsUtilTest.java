/*
 * Unit tests that call static helpers of FileUtil, MapUtil, ValidationUtil, DateUtil and ByteUtil
 * with small fixed inputs and assert their results; the date test swaps the JVM default time zone
 * and restores it in a finally block, so later tests see the original zone.
 */
package com.jalvator.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The helpers in com.jalvator.commons.util give the right result on plain input. */
public class CommonsUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void moveThatCannotRenameThrows() throws Exception {
		File src = tmp.newFolder("src");
		// The folder "missing" is never created, so the destination's parent does not exist.
		String dest = new File(tmp.getRoot(), "missing/dest").getPath();
		try {
			FileUtil.move(src.getPath(), dest);
		} catch (IOException e) {
			// After a failed move the source folder must still exist; if no IOException is thrown,
			// the AssertionError below fails the test.
			assertTrue(src.exists());
			return;
		}
		throw new AssertionError("move reported success");
	}

	@Test
	public void getBooleanReadsBooleanTrue() {
		assertTrue(MapUtil.getBoolean(map(Boolean.TRUE), "K"));
	}

	@Test
	public void getBooleanWithValuesNeedsTheWholeValue() {
		assertFalse(MapUtil.getBoolean(map(""), "K", "Y", null));
	}

	@Test
	public void nonZeroNumbersAreNotEmpty() {
		assertTrue(ValidationUtil.isNotEmpty(Double.valueOf(0.5)));
		assertTrue(ValidationUtil.isNotEmpty(Integer.valueOf(65536)));
	}

	@Test
	public void betweenDaysCountsTheDaysOverASpringForward() {
		TimeZone zone = TimeZone.getDefault();
		// Pinning the zone makes the day count follow this zone's clock-change rules rather than
		// the machine's.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(2, DateUtil.betweenDays("20070310", "20070312"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void getHourGivesTheHourOfTheDay() {
		assertEquals(15, DateUtil.getHour(DateUtil.parse("150000")));
	}

	@Test
	public void octalStringOfNegativeByteKeepsItsEightBits() {
		// The byte -1 read as unsigned is 255, which is 377 in octal; the assertion expects a
		// leading 0.
		assertEquals("0377", ByteUtil.toOctalString(new byte[] { -1 }));
	}

	@Test
	public void binaryStringReadsBackToTheSameBytes() {
		byte[] data = { 5, -1 };
		assertArrayEquals(data, ByteUtil.toByteArrayFromBinaryString(ByteUtil.toBinaryString(data)));
	}

	/**
	 * Builds a one-entry map under key "K", the key each MapUtil test reads.
	 */
	private static Map<String, Object> map(Object value) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("K", value);
		return m;
	}
}
