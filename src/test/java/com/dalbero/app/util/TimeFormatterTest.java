package com.dalbero.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/**
 * The feeds' friendly time. Days are counted from UTC midnight (see KLExtUtil.getFriendlyTime), so
 * the cases are placed around today's UTC midnight; the zone is UTC so the date reads plainly.
 */
public class TimeFormatterTest {

	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	private final TimeFormatter formatter = TimeFormatter.getInstance();
	private TimeZone zone;

	@Before
	public void utc() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void todayReadsInMinutesThenHours() {
		long now = System.currentTimeMillis();
		assertEquals("1分钟前", formatter.formatTime(now));
		// Before 01:00 UTC an hour ago is already yesterday.
		boolean sameDay = now % DAY >= HOUR;
		assertEquals(sameDay ? "59分钟前" : "昨天", formatter.formatTime(now - HOUR + 1000));
		assertEquals(sameDay ? "1小时前" : "昨天", formatter.formatTime(now - HOUR));
	}

	@Test
	public void earlierDaysReadAsYesterdayTheDayBeforeThenTheDate() {
		long midnight = System.currentTimeMillis() / DAY * DAY;
		assertEquals("昨天", formatter.formatTime(midnight - 1));
		assertEquals("昨天", formatter.formatTime(midnight - DAY));
		assertEquals("前天", formatter.formatTime(midnight - DAY - 1));
		assertEquals("前天", formatter.formatTime(midnight - 2 * DAY));
		ZonedDateTime third = Instant.ofEpochMilli(midnight - 3 * DAY).atZone(ZoneOffset.UTC);
		assertEquals(String.format("%02d-%02d 23:59", third.getMonthValue(), third.getDayOfMonth()),
				formatter.formatTime(midnight - 2 * DAY - 1));
	}
}
