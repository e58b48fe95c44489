/*
 * Drives the phone-book, address-book, praise, ordering and teacher dialing screens against the
 * stub servers, with three accounts: a teacher and two parents. The school stub's paid flags
 * decide which phone books are open. Tests that set these flags rely on the @After step to reset
 * all three accounts to unpaid, so the shared servers start each test alike. A fake call-log
 * provider answers the phone book's history query, and the order and family-number helpers walk a
 * form through its refusals before submitting. The view helpers read only visible text, search the
 * view tree by class and find the on-screen row that holds a text.
 */
package com.ralsarex.mobile72.yn.activity;

import static com.ralsarex.mobile72.yn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.topic.ArticleListActivity;
import com.ralsarex.mobile72.yn.topic.Html5Activity;
import com.ralsarex.mobile72.yn.widget.PullToRefreshExpandableListView;
import com.ralsarex.mobile72.yn.widget.PullToRefreshListView;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.model.Topic;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

/** Phone books, the address book and praise, ordering a phone book, teacher P2P dial and family numbers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
	/**
	 * 李明爸爸 is PARENT and 王芳妈妈 is PARENT2, as the phone-book rows and the invite code below show.
	 */
	static final String TEACHER = "13800000001", PARENT = "13800000002", PARENT2 = "13800000004";
	static StubServers s;

	@BeforeClass
	public static void startServers() throws Exception { s = servers(); }

	@After
	public void unpay() {
		// Runs after every test whatever it changed, so each test starts with no book open for any
		// of the three.
		for (String u : new String[] {TEACHER, PARENT, PARENT2}) s.school.setPaid(u, false, false);
	}

	static Activity home(String user) throws Exception {
		// Every account signs in with the same password, and next hands back the home the login
		// starts.
		LoginActivity login = launcher();
		login(login, user, "123456");
		return next(NewMainActivity.class);
	}

	static Activity schoolTab(String user) throws Exception {
		Activity home = home(user);
		((RadioButton) home.findViewById(R.id.tab_two)).setChecked(true);
		waitFor(() -> home.findViewById(R.id.sub_item1) != null);
		return home;
	}

	/**
	 * Runs the main looper's pending work now, so filters, dialogs and list layouts settle before
	 * an assertion.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * With no toast yet the result is the text "null", so contains checks never meet a null.
	 */
	static String toast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

	static void waitToast(String part) throws InterruptedException { waitFor(() -> toast().contains(part)); }

	/**
	 * Each call takes the next recorded start from the shadow, so two calls see two different
	 * intents; null when none is left.
	 */
	static Intent started(Activity a) { return shadowOf(a).getNextStartedActivity(); }

	/** The row of a list that shows the text, or null. */
	static View row(ViewGroup list, String text) {
		// Only laid-out children count, and the first whose visible text contains the string is
		// returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			if (r instanceof ViewGroup && textOf((ViewGroup) r).contains(text)) return r;
		}
		return null;
	}

	/**
	 * Views that are not VISIBLE are skipped, so hidden labels never match. Each TextView adds its
	 * text and a newline, depth-first, as in "L\n李明爸爸\n13800000002\n".
	 */
	static String textOf(ViewGroup g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v.getVisibility() != View.VISIBLE) continue;
			if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
			else if (v instanceof ViewGroup) b.append(textOf((ViewGroup) v));
		}
		return b.toString();
	}

	/**
	 * Depth-first, v itself first; the first view of that class wins, null if there is none.
	 */
	static <T extends View> T find(View v, Class<T> kind) {
		if (kind.isInstance(v)) return kind.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), kind);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * The id must name an EditText, or the cast throws.
	 */
	static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

	/** The phone's call log: outgoing calls to the numbers asked for (type=? AND number IN (?,..)). */
	public static class CallLogProvider extends ContentProvider {
		/**
		 * Three logged numbers: the two parents and one number outside the books.
		 */
		static final String[] CALLS = {"13800000002", "13800000004", "13900000000"};
		@Override public boolean onCreate() { return true; }
		/**
		 * Only the selection args are read: the first must be "2" and the rest list the numbers
		 * asked for. For example, args {"2", "13800000002"} return one row, with _id 1.
		 */
		@Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "number", "name", "date", "duration", "type"});
			for (int i = 0; i < CALLS.length; i++)
				if ("2".equals(args[0]) && Arrays.asList(args).subList(1, args.length).contains(CALLS[i]))
					c.addRow(new Object[] {i + 1, CALLS[i], "", 1710900000000L, 65, 2});
			return c;
		}
		/**
		 * Read-only: nothing can be inserted, deleted or updated.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A teacher's open class book: A-Z sections and letter bar, search, call log, dial an open number, invite the others. */
	@Test
	public void phoneBook() throws Exception {
		// PARENT2 stays unpaid, so 王芳妈妈 shows as not open and gets the invite link.
		s.school.setPaid(TEACHER, true, false);
		s.school.setPaid(PARENT, true, false);
		// Registers the fake provider under the call log's authority, so the book's history query
		// reaches it.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		schoolTab(TEACHER).findViewById(R.id.sub_item1).performClick();
		Activity book = next(NewContactsActivity.class);
		ListView list = book.findViewById(R.id.contacts_list);
		waitFor(() -> row(list, "王芳妈妈") != null);
		assertTrue(screen(book).contains("班级电话本\n"));
		// The first row of a section carries its letter header above the name.
		assertEquals("L\n李明爸爸\n13800000002\n", textOf((ViewGroup) row(list, "李明爸爸")));
		assertEquals("W\n王芳妈妈\n未开通电话本\n邀请开通\n", textOf((ViewGroup) row(list, "王芳妈妈")));

		View bar = book.findViewById(R.id.contacts_bladeview);  // "#", A..Z: W is the 24th of 27
		// 23.5/27 of the height is the middle of the 24th of 27 equal slots. For a bar 540 pixels
		// high, y = 470, inside the slot from 460 to 480.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 23.5f / 27, 0));
		// Touching W selects the first row of section W.
		assertEquals(list.getPositionForView(row(list, "王芳妈妈")), list.getSelectedItemPosition());

		// A part of a number filters too, leaving only 李明爸爸.
		type(book, R.id.search_ed, "0000002");  // by number
		idle();
		assertEquals(1, list.getChildCount());
		assertNotNull(row(list, "李明爸爸"));
		type(book, R.id.search_ed, "赵");
		idle();
		// A search with no match shows the empty layout.
		assertEquals(View.VISIBLE, book.findViewById(R.id.empty_layout).getVisibility());
		// Clearing the search brings every row back for the steps below.
		type(book, R.id.search_ed, "");
		idle();

		// On an open contact the same row button dials the number rather than inviting.
		row(list, "李明爸爸").findViewById(R.id.invite_iv).performClick();
		Intent dial = started(book);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
		row(list, "王芳妈妈").findViewById(R.id.invite_tv).performClick();
		waitToast("已成功邀请");
		// The invite leaves a code for PARENT2 with the school stub.
		assertNotNull(s.school.lastCode(PARENT2));

		book.findViewById(R.id.phone_history_layout).performClick();  // only numbers with an open book
		ListView calls = book.findViewById(R.id.CallList);
		idle();
		// Of the three logged numbers only 13800000002 comes back: the other parent's book is not
		// open, and the last number is not in the book.
		assertEquals(1, calls.getChildCount());
		assertTrue(textOf((ViewGroup) calls.getChildAt(0)).contains("13800000002\n"));

		// A second login whose school entry opens the school book.
		schoolTab(TEACHER).findViewById(R.id.sub_item2).performClick();  // the school book: the other teachers
		Activity school = next(NewContactsActivity.class);
		ListView teachers = school.findViewById(R.id.contacts_list);
		waitFor(() -> row(teachers, "王老师") != null);
		assertTrue(screen(school).contains("校园电话本\n"));
		// The school book holds teachers only, so no parent shows.
		assertNull(row(teachers, "李明爸爸"));
	}

	/** The expandable list of a ContactsActivity, its first group opened. */
	static ExpandableListView addressBook(Activity a) throws InterruptedException {
		// The adapter appears only after loading, so the wait needs both it and at least one
		// group.
		ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.base_pull_list)).getRefreshableView();
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		// Idling lays out the expanded children, so row can find them.
		idle();
		return list;
	}

	/** A parent's address book (write an SMS, dial); a parent praises a teacher, once. */
	@Test
	public void addressBookAndPraise() throws Exception {
		// PARENT2's book is unpaid, yet the address book opens.
		Activity home = schoolTab(PARENT2);
		home.findViewById(R.id.sub_contacts_layout).performClick();
		Activity book = next(ContactsActivity.class);
		ExpandableListView list = addressBook(book);
		assertEquals(View.GONE, book.findViewById(android.R.id.empty).getVisibility());
		assertTrue(screen(book).contains("通讯录\n三年级（1）班\n"));
		View teacher = row(list, "张老师");
		// In the plain address book the praise button is hidden.
		assertEquals(View.GONE, teacher.findViewById(R.id.praise_btn).getVisibility());
		teacher.findViewById(R.id.write_sms_btn).performClick();
		Intent sms = started(book);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		teacher.findViewById(R.id.call_photo_btn).performClick();
		assertEquals("tel:13800000001", started(book).getDataString());

		// The intent from getIntent with 2 opens the book in praise mode, built directly here.
		Activity praise = Robolectric.buildActivity(ContactsActivity.class, ContactsActivity.getIntent(home, 2)).setup().get();
		ExpandableListView teachers = addressBook(praise);
		// In praise mode the call button is hidden and praise is offered.
		assertEquals(View.GONE, row(teachers, "张老师").findViewById(R.id.call_photo_btn).getVisibility());
		row(teachers, "张老师").findViewById(R.id.praise_btn).performClick();
		waitToast("表扬成功");
		// The list reloads after praising, and the button's drawable becomes ic_praised.
		waitFor(() -> shadowOf(((ImageButton) row(teachers, "张老师").findViewById(R.id.praise_btn)).getDrawable())
				.getCreatedFromResId() == R.drawable.ic_praised);  // reloaded: shown as praised
		row(teachers, "张老师").findViewById(R.id.praise_btn).performClick();  // the server takes one praise a teacher
		waitToast("您已经表扬过这位老师了");
	}

	/** The address of the clause page the order form opened. */
	static String clause(Intent page) {
		// The clause link must start Html5Activity.
		assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
		// The first extra that is an Article holds the page address as its content; null if none
		// does.
		for (String k : page.getExtras().keySet())
			if (page.getExtras().get(k) instanceof Article) return ((Article) page.getExtras().get(k)).getContent();
		return null;
	}

	/** Fills an order form (the code from the stand-in's SMS), opens the clause page, ticks it and submits. */
	static String order(Activity form, String user, int check) throws InterruptedException {
		form.findViewById(R.id.submit).performClick();  // no code asked for yet
		// Submitting before asking for a code is refused with this toast.
		assertEquals("请获取验证码！", toast());
		form.findViewById(R.id.get_code).performClick();
		// The button turns disabled once the code request has gone out.
		waitFor(() -> !form.findViewById(R.id.get_code).isEnabled());
		form.findViewById(R.id.submit).performClick();  // the code not typed: refused, with no notice
		assertEquals(form.getString(R.string.vcode_null), toast());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The empty-code refusal is a toast only; no alert may be showing.
		assertTrue(notice == null || !notice.isShowing());
		// The code is the one the school stub last issued for this number.
		type(form, R.id.input_get_code, s.school.lastCode(user));
		form.findViewById(R.id.txt_clause).performClick();
		String page = clause(started(form));
		((CheckBox) form.findViewById(check)).setChecked(true);
		form.findViewById(R.id.submit).performClick();
		// Returns the clause address, which callers compare with the page each form must show.
		return page;
	}

	/** A parent orders the class book: pending, it stays closed until the operator opens it (paid). */
	@Test
	public void orderClassPhoneBook() throws Exception {
		schoolTab(PARENT2).findViewById(R.id.sub_item1).performClick();
		// Item 0 of the class picker; the dialog must be the latest alert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // 请选择班级
		Activity form = next(NewOrderClassPhoneActivity.class);
		// The form is prefilled with the login number.
		assertEquals(PARENT2, ((EditText) form.findViewById(R.id.input_phone)).getText().toString());
		assertEquals("file:///android_asset/www/content2.html", order(form, PARENT2, R.id.open_class_phone));
		waitToast("电话本业务将在24小时内生效");
		schoolTab(PARENT2).findViewById(R.id.sub_item1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// While the order is pending, the entry shows this toast instead of a form.
		assertEquals("业务办理中，请耐心等待", toast());

		// Marking PARENT2 paid is the operator opening the book.
		s.school.setPaid(PARENT2, true, false);
		schoolTab(PARENT2).findViewById(R.id.sub_item1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity book = next(NewContactsActivity.class);
		ListView list = book.findViewById(R.id.contacts_list);
		waitFor(() -> row(list, "张老师") != null);
		assertTrue(screen(book).contains("班级电话本\n"));
	}

	/** The intro screens lead to the order forms; a teacher orders the school book, which stays closed. */
	@Test
	public void orderSchoolPhoneBook() throws Exception {
		Activity home = schoolTab(TEACHER);
		Topic topic = new Topic();
		// The topic is built by hand with only its id set.
		topic.setId(1087637);
		ArticleListActivity.start(home, topic);  // the topic screen's article list
		Activity articles = next(ArticleListActivity.class);
		articles.findViewById(R.id.sub_item1).performClick();
		Activity intro = next(NewClassPhoneNumsActivity.class);
		assertTrue(screen(intro).contains("班级电话本\n"));
		intro.findViewById(R.id.submit).performClick();
		// Each intro's submit starts the matching order form.
		assertEquals(NewOrderClassPhoneActivity.class.getName(), started(intro).getComponent().getClassName());
		articles.findViewById(R.id.sub_item2).performClick();
		intro = next(NewSchoolPhoneNumsActivity.class);
		intro.findViewById(R.id.submit).performClick();
		assertEquals(NewOrderSchoolPhoneActivity.class.getName(), started(intro).getComponent().getClassName());

		// For a teacher whose school book is not open, the entry goes straight to the order form.
		home.findViewById(R.id.sub_item2).performClick();
		Activity form = next(NewOrderSchoolPhoneActivity.class);
		assertEquals(TEACHER, ((EditText) form.findViewById(R.id.input_phone)).getText().toString());
		assertEquals("file:///android_asset/www/content.html", order(form, TEACHER, R.id.open_school_phone));
		// The success alert appears after the server answers, so the wait checks that it is
		// showing and has the 24-hour message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("24小时内生效"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the alert finishes the form.
		assertTrue(form.isFinishing());
		schoolTab(TEACHER).findViewById(R.id.sub_item2).performClick();
		// After ordering, the school entry shows the review notice instead of a form.
		assertEquals("开通审核中", toast());
	}

	/** Runs the family-number edit screen the list asked for (delete when tel is null) and hands its result back. */
	static void edit(P2pDialActivity dial, String relation, String tel) throws InterruptedException {
		// Takes the intent the list started, so the edit screen gets the same extras, and the
		// result later goes back under its request.
		Intent request = started(dial);
		Activity edit = Robolectric.buildActivity(TeacherFNumEditActivity.class, request).setup().get();
		// A null tel takes the delete path, whose confirm dialog must be accepted.
		if (tel == null) {
			edit.findViewById(R.id.delete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_positive).performClick();
		} else {
			// Only an empty tel field, which marks a new number, is first submitted bare to check
			// the refusal.
			if (((EditText) edit.findViewById(R.id.input_tel)).length() == 0) {  // a new number: none typed yet
				edit.findViewById(R.id.submit).performClick();
				assertEquals("请输入号码", toast());
				assertFalse(edit.isFinishing());
			}
			type(edit, R.id.input_relation, relation);
			type(edit, R.id.input_tel, tel);
			edit.findViewById(R.id.submit).performClick();
		}
		// The result code is read only once the edit screen has finished.
		waitFor(edit::isFinishing);
		// Only the result code is passed back, with no data intent.
		shadowOf(dial).receiveResult(request, shadowOf(edit).getResultCode(), null);
	}

	/** A teacher dials a student's parents, then adds, dials, edits and deletes a family number. */
	@Test
	public void p2pDialAndFamilyNumbers() throws Exception {
		// nothing in the app opens this screen: its plain Intent, from a teacher's home
		P2pDialActivity dial = Robolectric.buildActivity(P2pDialActivity.class, new Intent(home(TEACHER), P2pDialActivity.class))
				.setup().get();
		// The class list is found by type, since the test looks it up by class, not by id.
		ExpandableListView groups = find(dial.getWindow().getDecorView(), ExpandableListView.class);
		waitFor(() -> row(groups, "三年级（1）班") != null);
		// Tapping the class row at position 0 fetches its students.
		groups.performItemClick(row(groups, "三年级（1）班"), 0, 0);  // its students, fetched on the first tap
		waitFor(() -> row(groups, "王小华") != null);
		assertEquals("李明\n李明爸爸\n父亲\n", textOf((ViewGroup) row(groups, "李明爸爸")));
		View child = row(groups, "李明爸爸");
		// Tapping a parent row dials through the school and only shows the connecting toast.
		groups.performItemClick(child, groups.getPositionForView(child), 0);
		waitToast("正在为您接通 李明 的家长");

		// The family-number tab starts empty.
		dial.findViewById(R.id.radio_fnum).performClick();
		ListView numbers = find(dial.getWindow().getDecorView(), PullToRefreshListView.class).getRefreshableView();
		waitFor(() -> screen(dial).contains("暂无亲情号码"));
		// The title's right text is the add button, and it shows on this tab.
		assertEquals(View.VISIBLE, dial.findViewById(R.id.title_right_text).getVisibility());
		dial.findViewById(R.id.title_right_text).performClick();  // 添加亲情号
		edit(dial, "爱人", "13700000007");
		waitFor(() -> row(numbers, "13700000007") != null);
		// Tapping a family number dials it.
		numbers.performItemClick(row(numbers, "13700000007"), numbers.getPositionForView(row(numbers, "13700000007")), 0);
		waitToast("正在为您接通爱人 13700000007");

		View number = row(numbers, "13700000007");  // long press: edit
		// The long press calls the listener directly and opens the edit screen for that number.
		numbers.getOnItemLongClickListener().onItemLongClick(numbers, number, numbers.getPositionForView(number), 0);
		edit(dial, "爱人", "13700000008");
		// Editing replaces the number rather than adding another.
		waitFor(() -> row(numbers, "13700000008") != null && row(numbers, "13700000007") == null);
		number = row(numbers, "13700000008");
		numbers.getOnItemLongClickListener().onItemLongClick(numbers, number, numbers.getPositionForView(number), 0);
		// Deleting the last number brings the empty notice back.
		edit(dial, null, null);
		waitFor(() -> screen(dial).contains("暂无亲情号码"));
	}
}
