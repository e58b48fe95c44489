/*
 * Checks DataSource on the Robolectric application in four areas: the saved logins and their
 * single default, the SMS caches keyed by account, box, month and type, contact groups filtered by
 * whether members have numbers, and notice and secure counters per user. checkCache holds one
 * scenario and runs it through the Put and Get method references over two insert and read pairs.
 * The helpers build the model objects the way the app screens fill them.
 */
package com.ralsarex.mobile72.yn.datasource;

import static org.junit.Assert.*;

import android.content.ContentValues;

import com.ralsarex.mobile72.yn.data.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store, used as LoginActivity, the SMS boxes, the contact screens and ChatService use it. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own DataSource.
	 */
	private final DataSource ds = new DataSource(RuntimeEnvironment.getApplication());

	/** LoginActivity's save: clear the default flag, then REPLACE the login as the default. */
	private void login(String name, int userType, boolean remember) {
		ContentValues cv = new ContentValues();
		cv.put("account_name", name);
		cv.put("account_password", "pw-" + name);
		if (remember) cv.put("remember", 1);
		cv.put("user_type", userType);
		cv.put("flag_is_default", 1);
		ds.clearDefaultAccount();
		ds.addAccount(cv);
	}

	private String current() {
		Account a = ds.getDefaultAccount();
		// Null when no single default exists.
		return a == null ? null : a.getAccountName();
	}

	@Test
	public void accountsAndTheOneDefault() {
		assertNull(current());
		login("t1", 1, true);
		login("p1", 3, false);
		ParentClass pc = new ParentClass();
		pc.setClassName("一班");
		pc.setChildName("李明");
		ds.insertParentClass("p1", Arrays.asList(pc));
		assertEquals("一班", ds.getDefaultAccount().getParentClass()[0].getClassName());

		// Saving an existing name replaces its row, so the count stays at two and the row moves
		// after p1.
		login("t1", 1, true); // the same login again: one row, listed last (LoginActivity pre-fills the last)
		Account[] all = ds.getAccounts();
		assertEquals(2, all.length);
		assertEquals("p1", all[0].getAccountName());
		assertEquals(0, all[0].getRemember());
		assertEquals(3, all[0].getUserType());
		assertEquals("pw-t1", all[1].getAccountPassword());
		assertEquals(1, all[1].getRemember());
		assertEquals("t1", current());

		// Without clearing, p1 joins t1 as a second default.
		ds.setDefaultAccount("p1", true); // two defaults: no current account
		assertNull(current());
		ds.clearDefaultAccount();
		ds.setDefaultAccount("p1", true);
		assertEquals("p1", current());
		ds.setDefaultAccount("p1", false);
		assertNull(current());

		// deleteAccount returns the number of rows removed.
		assertEquals(1, ds.deleteAccount("t1"));
		assertEquals("p1", ds.getAccounts()[0].getAccountName());
		assertEquals(1, ds.getAccounts().length);
	}

	private interface Put { boolean put(String a, int box, int type, String month, List<Sms> l, boolean append); }
	/**
	 * Get takes month before type, unlike Put, matching the getSms and getReceivedSms order.
	 */
	private interface Get { List<LocalSmsMeta> get(String a, int box, String month, int type); }

	/** Messages from (id, type) pairs. */
	private static List<Sms> sms(long... idType) {
		List<Sms> l = new ArrayList<Sms>();
		// Reads the array two values at a time; an odd length throws at idType[i + 1].
		for (int i = 0; i < idType.length; i += 2) {
			Sms s = new Sms();
			s.setId(idType[i]);
			s.setType((int) idType[i + 1]);
			s.setContent("c" + idType[i]);
			s.setTimestamp("2014-05-20 08:30:00");
			l.add(s);
		}
		return l;
	}

	private static void assertIds(List<LocalSmsMeta> got, long... ids) {
		long[] actual = new long[got.size()];
		for (int i = 0; i < actual.length; i++) actual[i] = got.get(i).getId();
		// Sorting makes the check ignore read order, so expected ids must be given ascending.
		Arrays.sort(actual);
		assertArrayEquals(ids, actual);
	}

	/** Home box 1 (type 99 = 2, 3, 10) and job inbox 4 (type 1), per account and month. */
	private static void checkCache(Put put, Get get) {
		String may = "201405", apr = "201404";
		// Box 1 is stored with type 99 over messages typed 2, 3 and 10; reading with 99 or -1
		// returns all of them, and reading with 3 returns only id 2.
		assertTrue(put.put("a", 1, 99, may, sms(1, 2, 2, 3, 3, 10), false));
		put.put("a", 1, 99, apr, sms(4, 2), false);
		put.put("a", 4, 1, may, sms(5, 1), false);
		put.put("b", 1, 99, may, sms(6, 2), false);
		assertIds(get.get("a", 1, may, 99), 1, 2, 3);
		assertIds(get.get("a", 1, may, 3), 2);
		assertIds(get.get("a", 1, may, -1), 1, 2, 3);
		assertIds(get.get("a", 4, may, 1), 5);
		assertEquals("c1", get.get("a", 1, may, 2).get(0).getContent());

		put.put("a", 1, 99, may, sms(7, 10), true); // next page
		assertIds(get.get("a", 1, may, 99), 1, 2, 3, 7);
		// append false clears only account a, box 1, May; April, box 4 and account b are
		// unchanged.
		put.put("a", 1, 99, may, sms(8, 2), false); // first page again replaces this month only
		assertIds(get.get("a", 1, may, 99), 8);
		assertIds(get.get("a", 1, apr, 99), 4);
		assertIds(get.get("a", 4, may, 1), 5);
		assertIds(get.get("b", 1, may, 99), 6);
	}

	@Test
	public void smsCachesByAccountBoxMonthAndType() {
		checkCache(ds::insertSms, ds::getSms);
		checkCache(ds::insertReceivedSms, ds::getReceivedSms);
		// Box 7 with type 7 is kept apart from the boxes used above.
		ds.insertReceivedSms("a", 7, 7, "201405", sms(9, 7), false); // ReceivedSmsBoxActivity's safety box
		assertIds(ds.getReceivedSms("a", 7, "201405", 7), 9);
	}

	/** A group from (name, tel) pairs; a member without a number has tel "null" (JSONObject.getString). */
	private static SmsContactGroup group(long id, String... nameTel) {
		SmsContactGroup g = new SmsContactGroup();
		g.setId(id);
		g.setName("g" + id);
		for (int i = 0; i < nameTel.length; i += 2) {
			SmsContact c = new SmsContact();
			// Contact ids are id*10+i, so group 11 gives contacts 110 and 112.
			c.setId(id * 10 + i);
			c.setName(nameTel[i]);
			c.setTelphone(nameTel[i + 1]);
			c.setProvince("云南");
			c.setOrderDes("");
			g.getContact().add(c);
		}
		return g;
	}

	@Test
	public void smsContactGroupsWithAndWithoutNumbers() {
		assertTrue(ds.insertHomeSmsContact("t", Arrays.asList(
				group(11, "张三", "13800000001", "李四", "null"), group(12, "王五", "null"))));
		List<SmsContactGroup> all = ds.getHomeSmsContactGroups("t", false, false); // WriteSmsActivity
		assertEquals(2, all.size());
		assertEquals(2, all.get(0).getContact().size());
		assertTrue(ds.getHomeSmsContactGroups("t", true, false).get(0).getContact().isEmpty());

		List<SmsContactGroup> withTel = ds.getHomeSmsContactGroups("t", false, true); // ContactsFragment
		// Group 12 is dropped because its only member has the number "null".
		assertEquals(1, withTel.size());
		assertEquals(11, withTel.get(0).getId());
		assertEquals(1, withTel.get(0).getContact().size());
		assertEquals("13800000001", withTel.get(0).getContact().get(0).getTelphone());
		assertEquals(1, ds.getHomeSmsContactGroups("t", true, true).size());
		assertTrue(ds.getJobSmsContactGroups("t", false, false).isEmpty());

		// A new sync replaces all groups; the member of group 12 now has a number, so the filtered
		// list holds one group.
		ds.insertHomeSmsContact("t", Arrays.asList(group(12, "王五", "13800000003"))); // a new sync replaces
		assertEquals(12, ds.getHomeSmsContactGroups("t", false, false).get(0).getId());
		assertEquals(1, ds.getHomeSmsContactGroups("t", false, true).size());
	}

	private static UserNoticeCount notice(String user, String bgdx, String jshd, String content, String type) {
		UserNoticeCount n = new UserNoticeCount();
		n.setAccountname(user);
		n.setMsg_notice_bgdx_count(bgdx);
		n.setMsg_notice_jshd_count(jshd);
		n.setMsg_content(content);
		n.setMsg_type(type);
		return n;
	}

	private static UserSecureCount secure(String user, String count, String mobile, String title, String message) {
		UserSecureCount s = new UserSecureCount();
		s.setAccountname(user);
		s.setMsg_notice_count(count);
		s.setMobile(mobile);
		s.setTitle(title);
		s.setMessage(message);
		s.setNotify_content("");
		return s;
	}

	@Test
	public void noticeAndSecureCountersPerUser() {
		// Both counters are null before any row exists for the user.
		assertNull(ds.getUserNoticeCount("10001"));
		assertNull(ds.getUserSecureCount("10001"));
		assertTrue(ds.insertUserNoticeCount(notice("10001", "0", "0", "", ""))); // LoginActivity's seeds
		assertTrue(ds.insertUserSecureCount(secure("10001", "0", "", "", "")));
		ds.insertUserNoticeCount(notice("20001", "5", "0", "", ""));
		// A second insert for the same user replaces the first, so the values read back are the
		// later ones.
		ds.insertUserNoticeCount(notice("10001", "0", "1", "家长会", "2")); // ChatService's count
		ds.insertUserSecureCount(secure("10001", "1", "13800000002", "到校", "已到校"));

		UserNoticeCount n = ds.getUserNoticeCount("10001");
		assertEquals("0", n.getMsg_notice_bgdx_count());
		assertEquals("1", n.getMsg_notice_jshd_count());
		assertEquals("家长会", n.getMsg_content());
		assertEquals("2", n.getMsg_type());
		// Counters are kept per user, so the 20001 row is unaffected by the changes to 10001.
		assertEquals("5", ds.getUserNoticeCount("20001").getMsg_notice_bgdx_count());
		UserSecureCount s = ds.getUserSecureCount("10001");
		assertEquals("1", s.getMsg_notice_count());
		assertEquals("13800000002", s.getMobile());
		assertEquals("到校", s.getTitle());
		assertEquals("已到校", s.getMessage());
	}
}
