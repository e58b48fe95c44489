/*
 * Checks three helper classes directly against fixed inputs. SmsCountUtils keeps per-account,
 * per-month counts in two parts, "old" (seen) and "lasted" (latest from the server). It also keeps
 * a rate type per account, which clearCache does not remove. DateUtils turns a calendar into the
 * month strings for requests and for display. GB2Alpha gives the index letter of a name, with "#"
 * for anything it cannot file.
 */
package com.ralsarex.mobile72.yn.utils;

import static org.junit.Assert.assertEquals;

import com.ralsarex.mobile72.yn.data.SmsCount;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SmsCountUtils as the boxes and TaskManager use it, the month texts, the contact index letter. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void smsCountsPerAccountAndMonth() {
		// As asserted, compare gives latest minus seen when latest is larger (3 and 5 give 2) and
		// 0 when seen is larger.
		assertEquals(2, SmsCountUtils.compare(3, 5));
		assertEquals(0, SmsCountUtils.compare(5, 3));
		SmsCountUtils u = SmsCountUtils.getinstance(RuntimeEnvironment.getApplication());
		String may = "201405";
		// A month with nothing stored reads as zero counts, not null.
		assertEquals(0, u.getCountOld("a", may).getNotice_count());
		SmsCount c = new SmsCount();
		c.setNotice_count(5);
		c.setHomemsg_count(7);
		// With false the stored counts are replaced; the same object is stored for two accounts,
		// which stay separate.
		u.setCountLasted(false, "a", may, c); // TaskManager stores the server's reading
		u.setCountLasted(false, "b", may, c);

		SmsCount old = u.getCountOld("a", may), lasted = u.getCountLasted("a", may);
		// Nothing has been marked seen yet, so seen 0 against latest 5 gives 5 unread.
		assertEquals(5, SmsCountUtils.compare(old.getNotice_count(), lasted.getNotice_count()));
		old.setNotice_count(lasted.getNotice_count()); // the box marks them seen
		u.setCountOld(false, "a", may, old);
		assertEquals(5, u.getCountOld("a", may).getNotice_count());
		// Marking account "a" seen leaves account "b" untouched.
		assertEquals(0, u.getCountOld("b", may).getNotice_count());
		assertEquals(0, u.getCountLasted("a", "201404").getNotice_count());
		u.setCountLasted(true, "a", may, c);
		// With true the counts are added to those stored: 7 already stored plus 7 gives 14.
		assertEquals(14, u.getCountLasted("a", may).getHomemsg_count());

		assertEquals(SmsCountUtils.DEFAULT_RATE_TYPE, u.getRateType("a"));
		u.setRateType("a", 2);
		assertEquals(2, u.getRateType("a"));
		assertEquals(SmsCountUtils.DEFAULT_RATE_TYPE, u.getRateType("b"));

		// Clearing one account resets both of its count sets but keeps its rate type and leaves
		// other accounts alone.
		u.clearCache("a");
		assertEquals(0, u.getCountOld("a", may).getNotice_count());
		assertEquals(0, u.getCountLasted("a", may).getHomemsg_count());
		assertEquals(2, u.getRateType("a"));
		assertEquals(5, u.getCountLasted("b", may).getNotice_count());
	}

	@Test
	public void smsMonthRequestAndShowFormats() {
		Calendar c = new GregorianCalendar(2014, Calendar.MAY, 20, 23, 59);
		// Request months are a four-digit year followed by a zero-padded two-digit month; display
		// months put the year and month characters after each number.
		assertEquals("201405", DateUtils.getSmsMonthRequestFormat(c));
		assertEquals("2014年05月", DateUtils.getSmsMonthShowFormat(c));
	}

	@Test
	public void indexLetterOfNames() {
		GB2Alpha gb = new GB2Alpha();
		assertEquals("Z", gb.String2Alpha("张三"));
		assertEquals("L", gb.String2Alpha("李明"));
		assertEquals("W", gb.String2Alpha("王老师"));
		assertEquals("A", gb.String2Alpha("alice"));
		// A leading space is skipped, and Latin letters come back in upper case.
		assertEquals("B", gb.String2Alpha(" Bob"));
		assertEquals("#", gb.String2Alpha("3班"));
		assertEquals("#", gb.String2Alpha(""));
		// Digits first, empty text and null all file under "#".
		assertEquals("#", gb.String2Alpha(null));
	}
}
