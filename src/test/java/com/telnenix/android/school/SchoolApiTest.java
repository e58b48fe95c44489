/*
 * Calls the school library's public API against a stub school server that is started once and
 * shared by all tests. Each test builds its own SchoolApiExt from a Config whose host points at
 * that server and whose access token is fixed when it is built. login() then authorizes that
 * client as a user for the calls that follow. Tests that change server state, the version or a
 * password, put it back so that the other tests see defaults.
 */
package com.telnenix.android.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.telnenix.android.school.exception.SchoolException;
import com.telnenix.android.school.ext.SchoolApiExt;
import com.telnenix.android.school.ext.model.Article;
import com.telnenix.android.school.ext.model.Topic;
import com.telnenix.android.school.ext.request.GethottopicinfolistRequest;
import com.telnenix.android.school.ext.request.GetinfodetailRequest;
import com.telnenix.android.school.ext.request.GettopicinfolistRequest;
import com.telnenix.android.school.ext.request.GettopicinfolistnewRequest;
import com.telnenix.android.school.ext.request.GettopiclistRequset;
import com.telnenix.android.school.model.DiscussList;
import com.telnenix.android.school.model.FamiliarityNum;
import com.telnenix.android.school.model.FavoriteSms;
import com.telnenix.android.school.model.Group;
import com.telnenix.android.school.model.Sms;
import com.telnenix.android.school.model.User;
import com.telnenix.android.school.request.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.school.SchoolServer;

/** The library's public calls (jobs L1-L12) against the stand-in school server. */
@RunWith(RobolectricTestRunner.class)
public class SchoolApiTest {
	static final String TEACHER = "13800000001", PARENT = "13800000002", PWD = "123456";
	/**
	 * Shared by all tests; a change one test leaves behind is seen by the rest.
	 */
	static SchoolServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SchoolServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * A client with a null token: fine for calls without login, refused for calls that need one.
	 */
	static SchoolApiExt api() throws Exception {
		return api(null);
	}

	static SchoolApiExt api(final String token) throws Exception {
		// The Config is read by the library for host, key, origin and token; only the token
		// differs between clients.
		return new SchoolApiExt(RuntimeEnvironment.getApplication(), new SchoolApi.Config() {
			public boolean isDebugable() { return false; }
			public String getHost() { return server.host(); }
			public String getSecretKey() { return "DES_KEY_PLACEHOLDER"; }
			public String getOrigin() { return "a01"; }
			public String getAccessToken() { return token; }
		});
	}

	static SchoolApiExt login(String user) throws Exception {
		SchoolApiExt api = api();
		// Authorizing signs the client in, so later calls on the returned client run as this user.
		api.authorize(new AuthenticationRequest(user, PWD));
		return api;
	}

	static File tempFile(String name) throws Exception {
		// The suffix keeps the file extension the upload calls see; every file holds the same few
		// bytes.
		File f = File.createTempFile("upload", name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("picture-bytes".getBytes("UTF-8"));
		}
		return f;
	}

	@Test
	public void L1_loginAndProfile() throws Exception {
		SchoolApiExt api = api();
		// _authorize returns the signed-in user, whose id is checked.
		assertEquals(10001, api._authorize(new AuthenticationRequest(TEACHER, PWD)).getId());
		assertEquals("张老师", api._getUser().getName());
		User user = api.getUser(new GetUserRequest());
		assertEquals(1, user.getType());
		assertEquals("三年级（1）班", user.getClazzs().get(0).getName());
		try {
			api().authorize(new AuthenticationRequest(TEACHER, "wrong"));
			fail("a wrong password logs in");
		} catch (SchoolException e) {
			// A refused login throws SchoolException with a message rather than returning a
			// result.
			assertFalse(e.getMessage().isEmpty());
		}
	}

	@Test
	public void L2_updateCheck() throws Exception {
		SchoolApiExt api = api();
		assertFalse(api.checkUpdate(new VersionRequest("1.0.0")).isUpdate());
		server.setVersion("2.0.0", true);
		try {
			// The finally block restores the version, so no other test sees a forced update.
			assertTrue(api.checkUpdate(new VersionRequest("1.0.0")).isForce());
		} finally {
			server.setVersion("1.0.0", false);
		}
	}

	@Test
	public void L3_contactsSchoolsAndDialGroups() throws Exception {
		SchoolApiExt api = login(TEACHER);
		List<Group> groups = api.getContacts(new GetContactRequest(GetContactRequest.Type.HOME,
				GetContactRequest.GroupType.ALL));
		assertEquals("李明爸爸", groups.get(0).getMembers().get(0).getName());
		assertEquals(1, api.getContactSchools(new GetContactSchoolsRequest()).size());
		assertEquals("李明", api.getP2pDialGroups(new GetP2PDialContactsRequest(
				GetP2PDialContactsRequest.GroupType.ONLY_GROUP)).get(0).getP2pMembers().get(0).getStudentname());
	}

	@Test
	public void L4_smsSendBoxesFavouritesAndUnread() throws Exception {
		SchoolApiExt teacher = login(TEACHER), parent = login(PARENT);
		assertEquals(1, teacher.sendSms(new SmsRequest(2, 10001, 0, "", "20001", 0,
				"2024-03-20 10:00:00", "明天带尺子")).getResult());
		// The count is read before the inbox is fetched, because fetching it marks a message as
		// read.
		int unread = parent.getUnreadNotice(new GetUnreadNoticeRequest()).getHomeSmsCount();
		assertTrue(unread > 0);
		List<Sms> inbox = parent.getSmsInbox(new QuerySmsRequest.QueryInboxSmsRequest(QuerySmsType.HS, 0, "尺子"));
		assertEquals("张老师", inbox.get(0).getSenderName());
		assertEquals("明天带尺子", teacher.getSmsOutbox(
				new QuerySmsRequest.QueryOutboxSmsRequest(QuerySmsType.HS, 0, "尺子")).get(0).getContent());
		// Exactly one message went from unread to read after the fetches above.
		assertEquals(unread - 1, parent.getUnreadNotice(new GetUnreadNoticeRequest()).getHomeSmsCount());

		assertEquals(1, parent.favoriteSms(new FavoriteSmsRequest(inbox.get(0))).getResult());
		List<FavoriteSms> fav = parent.getSmsFavbox(new QueryFavSmsRequest(QuerySmsType.HS, 0));
		assertEquals(inbox.get(0).getId(), fav.get(0).getId());
		// After the one favourite is cancelled, the list must be empty.
		parent.cancelFavoriteSms(new CancelFavSmsRequest(inbox.get(0).getId()));
		assertTrue(parent.getSmsFavbox(new QueryFavSmsRequest(QuerySmsType.HS, 0)).isEmpty());
	}

	@Test
	public void L5_passwordRecoveryAndChange() throws Exception {
		SchoolApiExt api = api();
		assertEquals(1, api.getVerificationCode(new VerificationSmsRequest(PARENT, 3)).getResult());
		// A wrong code returns result 0 and leaves the password unchanged.
		assertEquals(0, api.getBackPassword(new _FindPasswordRequest(PARENT, 3, "000000x", "654321")).getResult());
		// The server reports the code it last issued for this number.
		String code = server.lastCode(PARENT);
		assertEquals(1, api.getBackPassword(new _FindPasswordRequest(PARENT, 3, code, "654321")).getResult());
		SchoolApiExt parent = api();
		parent.authorize(new AuthenticationRequest(PARENT, "654321"));
		// The password is set back, so every other test logging in as the parent still works.
		assertEquals(1, parent.setPwd(new SetPwdRequest("654321", PWD)).getResult());
		// Logging in with the restored password throws if the restore failed.
		login(PARENT);
	}

	@Test
	public void L6_classSpace() throws Exception {
		SchoolApiExt api = login(PARENT);
		assertFalse(api.getClazzDynamic(new ClazzDynamicRequest("0", 0, 25, "530100101")).isEmpty());
		assertEquals(2, api.getAlbums(new AlbumsRequest(0, 25, "530100101")).size());
		assertEquals(2, api.getAlbumDetail(new AlbumDetailRequest(501, "", 0, 25, "530100101")).size());
		assertEquals(1, api.addAlbumComment(new AddAlbumCommentRequest(601, "真精彩", "李明爸爸")).getResult());
		assertEquals("真精彩", api.getAlbumComment(new GetAlbumCommentRequest(501, 601, 0, 25)).get(0).getContent());
	}

	@Test
	public void L7_discussions() throws Exception {
		SchoolApiExt api = login(TEACHER);
		// The picture is uploaded first, and the name the server returns is attached to the new
		// post.
		String pic = api.addDiscussPic(new AddDiscussPicRequest(tempFile(".jpg").getPath(), "530100101")).getPicname();
		assertNotNull(server.uploaded(pic));
		assertEquals(1, api.addDiscuss(new AddDiscussRequest("春游安排", "530100101", pic, 0, "张老师")).getResult());
		// The first entry of the list is the newest post, the one just added.
		DiscussList first = api.getDiscussList(new GetDiscussListRequest(0, 25, "530100101")).get(0);
		assertEquals("春游安排", first.getMessage());
		// The list gives the id as a string, while the comment, reforward and delete requests take
		// an int.
		int id = Integer.parseInt(first.getId());
		api.addDiscussComment(new AddDiscussCommentRequest("收到", 1, id, "张老师", 530100101));
		assertEquals(1, api.getDiscussDetail(new GetDiscussDetailRequest(first.getId())).getComment_count());
		assertEquals("收到", api.getDiscussCommentList(new GetDiscussCommentRequest(id, 0, 25)).get(0).getContent());
		assertEquals(1, api.getDiscussReforwardList(new DiscussReforwardRequest(id, 0, 25)).size());
		assertEquals(1, api.deleteDiscuss(new DeleteDiscussRequest(id)).getResult());
		// Once the post is deleted, the newest entry is some other post.
		assertFalse("春游安排".equals(api.getDiscussList(new GetDiscussListRequest(0, 25, "530100101")).get(0).getMessage()));
	}

	@Test
	public void L8_familyNumbersAndDial() throws Exception {
		SchoolApiExt api = login(PARENT);
		api.editFamiliarityNum(new EditFamiliarityNumberRequest(EditFamiliarityNumberRequest.Type.UPDATE, "爷爷", "13800000009", 2));
		List<FamiliarityNum> nums = api.queryFamiliarityNum(new QueryFamiliarityNumberRequest());
		// The update adds a second number to the one the parent already has.
		assertEquals(2, nums.size());
		api.editFamiliarityNum(new EditFamiliarityNumberRequest(EditFamiliarityNumberRequest.Type.DELETE, "爷爷", "13800000009", 2));
		assertEquals(1, api.queryFamiliarityNum(new QueryFamiliarityNumberRequest()).size());
		assertEquals(1, login(TEACHER).teacherp2pDial(new Teacherp2pDialRequest(1, "13800000002", 30001)).getResult());
	}

	@Test
	public void L9_uploads() throws Exception {
		SchoolApiExt api = login(TEACHER);
		assertNotNull(server.uploaded(api.sendPhoto(new SendPhotoRequest(tempFile(".jpg").getPath())).getPicname()));
		assertNotNull(server.uploaded(api.sendAttach(new SendAttachRequest(tempFile(".doc").getPath())).getFilename()));
	}

	@Test
	public void L10_feedback() throws Exception {
		SchoolApiExt api = login(PARENT);
		// Empty feedback gets result 0; the server records only accepted text.
		assertEquals(0, api.feedback(new FeedBackRequest("")).getResult());
		assertEquals(1, api.feedback(new FeedBackRequest("很好用")).getResult());
		assertTrue(server.feedback().contains("很好用"));
	}

	@Test
	public void L11_newsTopicsAndArticles() throws Exception {
		// News calls need no login, so the client has no token.
		SchoolApiExt api = api();
		List<Topic> topics = api.gettopiclist(new GettopiclistRequset(1, 5, "1005100", ""));
		assertEquals(5, topics.size());
		List<Article> articles = api.gettopicinfolist(new GettopicinfolistRequest(1087637, 1, 25, "1005100"));
		assertEquals(4, articles.size());
		assertTrue(api.gettopicinfolistnew(new GettopicinfolistnewRequest(1087637, 1, 25, "1005100")).size() >= 3);
		Article detail = api.getinfodetail(new GetinfodetailRequest(9000002, "1005100", "0"));
		assertTrue(detail.getContent().contains("图书漂流"));
		assertEquals(9000002, api.gethottopicinfolist(new GethottopicinfolistRequest("1005100")).get(0).getId());
	}

	@Test
	public void L12_offlineSampleData() throws Exception {
		// init must run before the offline JSON getters are read.
		VirtualData.init(RuntimeEnvironment.getApplication());
		assertEquals(1, new JSONObject(VirtualData.getUserJson()).getInt("result"));
		assertTrue(new JSONObject(VirtualData.getInboxJson()).getJSONArray("msglist").length() > 0);
	}

	@Test
	public void expiredTokenIsReported() throws Exception {
		try {
			// A token the server does not know comes back as a SchoolException of type
			// TOKEN_EXPIRES.
			api("not-a-token").getUser(new GetUserRequest());
			fail();
		} catch (SchoolException e) {
			assertEquals(SchoolException.TOKEN_EXPIRES, e.getExceptionType());
		}
		try {
			// With no token, the call fails with this exact message.
			api().getUser(new GetUserRequest());
			fail("a call that needs a token goes out without one");
		} catch (SchoolException e) {
			assertEquals("access token is null.", e.getMessage());
		}
	}

	@Test
	public void noNetworkSendsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the call fails with the library's no-network message.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			api().gettopiclist(new GettopiclistRequset(1, 5, "1005100", ""));
			fail();
		} catch (SchoolException e) {
			assertEquals("网络不可用", e.getMessage());
		}
	}

	@Test
	public void failingReplyBecomesAnError() throws Exception {
		try {
			// This request is one the server refuses, and a refused reply must throw rather than
			// be parsed as data.
			api().gettopiclist(new GettopiclistRequset(1, 5, "999", ""));
			fail("a refused reply is taken as data");
		} catch (SchoolException e) {
			assertFalse(e.getMessage().isEmpty());
		}
		SchoolApiExt noServer = new SchoolApiExt(RuntimeEnvironment.getApplication(), new SchoolApi.Config() {
			public boolean isDebugable() { return false; }
			// A local address on port 1, where the test expects no server, so the connection
			// fails.
			public String getHost() { return "http://127.0.0.1:1/api/"; }
			public String getSecretKey() { return "DES_KEY_PLACEHOLDER"; }
			public String getOrigin() { return "a01"; }
			public String getAccessToken() { return null; }
		});
		try {
			noServer.checkUpdate(new VersionRequest("1.0.0"));
			fail();
		} catch (SchoolException e) {
			// A failed connection is reported with this prefix followed by the cause.
			assertTrue(e.getMessage().startsWith("网络连接失败: "));
		}
	}
}
