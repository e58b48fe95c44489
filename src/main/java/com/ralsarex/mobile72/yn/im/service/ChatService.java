/*
 * Keeps an instant-messaging WebSocket session alive in the background and turns what arrives on
 * it into stored contacts, stored messages and notifications. A scheduled worker runs every 10
 * seconds and starts a new session when the socket is not open, when the server has not yet
 * confirmed authentication, or when nothing has been read for more than 16 minutes. Each session
 * opens a client, sends a login action with the stored IM token, and waits for an "auth-success"
 * reply that sets the ready flag. Socket callbacks arrive on the client's own thread and are
 * posted to a Handler, which parses each JSON message by its "type" and routes it to a
 * content-provider write or a notification. Bound clients use the IChatService stub to log in and
 * out, send text, upload and send picture or audio files, and report which conversation is on
 * screen so the service can hold back notifications for it.
 */
package com.ralsarex.mobile72.yn.im.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ralsarex.mobile72.yn.AccountManager;
import com.ralsarex.mobile72.yn.Consts;
import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.SchoolApp;
import com.ralsarex.mobile72.yn.activity.MainActivity;
import com.ralsarex.mobile72.yn.activity.NewMainActivity;
import com.ralsarex.mobile72.yn.activity.NewMicroChatActivity;
import com.ralsarex.mobile72.yn.data.Account;
import com.ralsarex.mobile72.yn.data.UserNoticeCount;
import com.ralsarex.mobile72.yn.data.UserSecureCount;
import com.ralsarex.mobile72.yn.data.clazzwork.Attachment;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.yn.data.clazzwork.LoginResult;
import com.ralsarex.mobile72.yn.datasource.DataSource;
import com.ralsarex.mobile72.yn.utils.FileHelper;
import com.ralsarex.mobile72.yn.im.IUploadFileListener;
import com.ralsarex.mobile72.yn.im.MyWebSocketClient;
import com.ralsarex.mobile72.yn.im.bean.AuthError;
import com.ralsarex.mobile72.yn.im.bean.Contact;
import com.ralsarex.mobile72.yn.im.bean.FriendList;
import com.ralsarex.mobile72.yn.im.bean.LoginAction;
import com.ralsarex.mobile72.yn.im.bean.MessageIn;
import com.ralsarex.mobile72.yn.im.bean.MessageOut;
import com.ralsarex.mobile72.yn.im.bean.NewMessage;
import com.ralsarex.mobile72.yn.im.bean.SendAction;
import com.ralsarex.mobile72.yn.im.bean.TrainNoctieMessage;
import com.ralsarex.mobile72.yn.im.bean.YnNewNoctieMessage;
import com.ralsarex.mobile72.yn.im.bean.YnNewSecureMessage;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.task.clazzwork.GetGroupTask;
import com.ralsarex.mobile72.yn.task.clazzwork.LoginTask;
import com.ralsarex.mobile72.yn.task.clazzwork.UploadAttachmentTask;
import com.ralsarex.mobile72.yn.task.network.RequestUtils;
import com.ralsarex.mobile72.yn.utils.L;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;

/**
 * A started and bound Service; onCreate sets up the worker, the pending intent and the network
 * receiver, while teardown happens in onDestroy or in the stub's logout, which stops the service
 * itself.
 */
public class ChatService extends Service implements Consts {

    /**
     * Heartbeat reply. The service sends it only in answer to a server message whose type is "hb",
     * so the server drives the heartbeat and the local timer only watches for silence.
     */
    private static final String       HB             = "{\"action\":\"hb\"}";

    /**
     * The what codes for messages that mWebSocketListener posts to handler; the handler's switch
     * maps each to onWebSocketOpened, onReceiveMessage, onClose or onError on the handler's
     * thread.
     */
    private static final int          MSG_OPEN       = 1;

    /**
     * Messages with this code carry the raw JSON text of one server frame in obj.
     */
    private static final int          MSG_ONMESSAGE  = 2;

    /**
     * Messages with this code carry the WebSocket close code in arg1; the close reason and the
     * remote flag are not passed on.
     */
    private static final int          MSG_CLOSE      = 3;

    private static final int          MSG_ERROR      = 4;

    /**
     * The current client. newChatSession replaces it after closeWebSocket has detached the old
     * one, so at most one client feeds the handler. It is null only until the first session is
     * created.
     */
    private MyWebSocketClient         mWSClient;

    /**
     * Period in seconds of mWorker. With the initial delay of 1 second the checks run at about 1
     * s, 11 s, 21 s and so on after scheduling.
     */
    private static final long         HB_PERIOD      = 10;

    /**
     * Cleared when a socket closes and in unregisterUploadListener.
     */
    private volatile boolean          mShouldSendHB;

    /**
     * Used for every notify and cancelAll call in this service.
     */
    private NotificationManager       mNm;

    /**
     * Static, so it is shared by the whole process. It becomes true only when the server answers
     * "auth-success". doLogin, newChatSession, onClose and onError clear it. mWorker and the
     * stub's ready() read it.
     */
    private static boolean            ready          = false;

    /**
     * Queried for the active network in onCreate and on every connectivity broadcast.
     */
    private ConnectivityManager       mCm;

    /**
     * The last network snapshot. The connectivity receiver compares it with the new one to see
     * which transition happened. It is null while there is no active network.
     */
    private NetworkInfo               mNetworkInfo;

    /**
     * Set true by login and by auth-success, and set false by logout and by a send that finds the
     * socket unavailable.
     */
    private boolean                   reOpen         = false;
    
    /**
     * Set by the stub: true in login and false in logout.
     */
    private boolean loginFlag = false;

    // 记录最后收到消息时的系统时间
    private long                      lastReveMsgTime = 0;

    // 记录最后收到消息读取到消息的时长
    private long                      read_time      = 0;

    // 允许16分钟
    private final long                MAX_DELAY_TIME = (1000 * 60) * 16;

    /**
     * App singleton that supplies the account manager, the data source, the network check, the
     * voice workspace and the secure-service hooks.
     */
    private SchoolApp                 mSchoolApp;

    /**
     * Source of the current account. getAccount reads it from the database through this manager.
     */
    private AccountManager            mAccountManager;

    /**
     * Holds the IM token updates, the group contacts and the notice and secure counters.
     */
    protected DataSource              mDataSource;

    /**
     * Reloaded from the data source for each notice, so it only holds the counts most recently
     * loaded and then written back.
     */
    private UserNoticeCount           mUserNoticeCount;
    /**
     * Reloaded for each secure message, incremented, and then handed to the secure-service
     * broadcast or to its start call.
     */
    private UserSecureCount           mUserSecureCount;

    /**
     * The server address, read once when the service is constructed; every new session connects to
     * this same value.
     */
    private String                    mWebSocketUrl  = com.ralsarex.mobile72.yn.ServerSettings.imUrl();

    /**
     * A single thread, so runs of mWorker never overlap. logout shuts it down, and login builds
     * and schedules a new one when it finds it shut down.
     */
    private ScheduledExecutorService  mPoolExecutor  = Executors.newSingleThreadScheduledExecutor();

    /**
     * The Handler passed to FileHelper for audio downloads. Its handleMessage only calls the base
     * class, so messages sent to it cause nothing in this service.
     */
    public Handler                    mhandler       = new Handler() {

                                                         @Override
                                                         public void handleMessage(
                                                                 Message msg) {
                                                             super.handleMessage(msg);
                                                         }

                                                     };

    /**
     * 监控心跳数据并且完成断线重连的工作
     */
    private Runnable                  mWorker        = new Runnable() {

                                                         // Watchdog tick on the executor thread. It calls
                                                         // reconnect unless three things hold: the socket is
                                                         // open, authentication has been confirmed, and the
                                                         // last frame was read at most 960000 ms (1000 × 60 ×
                                                         // 16) ago. For example, if the last frame was read
                                                         // at t = 0, a tick at t = 961000 starts a new
                                                         // session. Because ready stays false until
                                                         // auth-success, a session that has not authenticated
                                                         // by the next tick, about 10 seconds away, is
                                                         // replaced.
                                                         @Override
                                                         public void run() {

                                                             // Compared with read_time, which onReceiveMessage
                                                             // sets for every frame, including frames that fail
                                                             // to parse.
                                                             long now = System.currentTimeMillis();
                                                             if (isWebScoketAvailable() && ready
                                                                     && now - read_time <= MAX_DELAY_TIME) {
                                                                 Log.e(
                                                                         "===isWebScoketAvailable==mWorker=",
                                                                         "===============================");

                                                             } else {
                                                                 Log
                                                                         .e(
                                                                                 "===isWebScoketAvailable==mWorker=",
                                                                                 "===isWebScoketAvailable==mWorker=");
                                                                 // Runs newChatSession on the executor thread.
                                                                 // newChatSession is synchronized, so this does not
                                                                 // overlap with a session started by the receiver or
                                                                 // by doLogin.
                                                                 reconnect();

                                                             }
                                                         }
                                                     };
    /**
     * Built in onCreate around mhandler. The audio download threads started in saveNewMessage use
     * it.
     */
    private FileHelper fileHelper;

    /**
     * The stub is the only client API. Binding neither starts a session nor changes one; the
     * worker and login do that.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mService;
    }

    /**
     * Passes START_FLAG_REDELIVERY | START_FLAG_RETRY as the flags argument to the base class and
     * returns whatever the base class returns for those arguments.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("TrafficService", "startCommand");

        return super.onStartCommand(intent,
                Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY,
                startId);
    }

    /**
     * Builds the chat pending intent first, because notifyNewMessage reuses it for every chat
     * notification. Then it takes the app singletons and system services and records the first
     * network snapshot. Next it schedules the watchdog: its first tick, at 1 second, finds ready
     * false and opens the first session with whatever token is stored, even if login has not been
     * called. Last, it registers the connectivity receiver.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        L.d(this, "onCreate");
        // The extra added below marks launches that come from a chat notification.
        Intent notificationIntent = NewMicroChatActivity.getNotifyIntent(getApplicationContext()); // 跳转
        Bundle extras = new Bundle();
        extras.putString("EXTRAS_NOTIFY", "EXTRAS_NOTIFY");
        notificationIntent.putExtras(extras);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Created once with request code 0 and FLAG_CANCEL_CURRENT, then shared by all chat
        // notifications, so tapping any of them opens the same chat entry intent.
        mPendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mSchoolApp = SchoolApp.getInstance();
        mAccountManager = mSchoolApp.getAccountManager();
        mDataSource = mSchoolApp.getDataSource();

        mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mCm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network; the receiver treats null as "was offline".
        mNetworkInfo = mCm.getActiveNetworkInfo();

        // 完成心跳以及断线重连的工作
        mPoolExecutor.scheduleAtFixedRate(mWorker, 1, HB_PERIOD,
                TimeUnit.SECONDS);

        // Connectivity changes trigger an immediate new session instead of waiting for the next
        // watchdog tick.
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);
        // Starts the silence window at creation time. After this, each received frame moves it
        // forward.
        read_time = System.currentTimeMillis();
        
        fileHelper = new FileHelper(mhandler);
    }

    /**
     * Steps run in order. Handler messages that are still pending are dropped so late socket
     * events are not processed. The watchdog is stopped so it cannot open a new socket. The socket
     * is closed. unregisterReceiver throws IllegalArgumentException when the receiver is not
     * registered, and the catch lets destruction finish in that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mPoolExecutor.shutdown();
        closeWebSocket();
        try {

            unregisterReceiver(mNetworkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized with newChatSession on the service instance. It closes any socket and clears
     * ready, then continues only when an account exists. With a stored token it opens a session
     * directly. With an empty token it first asks LoginTask for one and stores it. It then syncs
     * the address book and fetches groups, and opens the session from the group callback. If the
     * group request fails, no session is opened there, and the next watchdog tick opens one
     * instead.
     */
    private synchronized void doLogin() {

        closeWebSocket();
        L.w(this, "doLogin");
        ready = false;
        // Broadcasts to the action named here at the start of each login attempt, whether or not
        // an account exists.
        Intent intent = new Intent(
                "com.ralsarex.mobile.classwork.fragment.main.SmsBroadCastReceiver");
        intent.putExtra("message", "GetUserInfoTask is success!");
        sendBroadcast(intent);

        if (getAccount() != null) {
            String token = getIMtoken();
            // Logs only whether a token exists, never its value.
            L.e(this, "im_token:" + (TextUtils.isEmpty(token) ? "empty" : "present"));
            if (TextUtils.isEmpty(token)) {// 获取不到im_token重新获取
                L.d(this, String.valueOf(getAccount().getimId()));

                // User type 1 logs in with the numeric user id. Every other type logs in with the
                // phone number from the account.
                final Account account = mAccountManager.getAccount();
                String userid = "";
                if (account.getUserType() == 1) {
                    userid = String.valueOf(account.getUserId());
                } else {
                    userid = account.getTel();
                }
                LoginTask loginTask = new LoginTask(
                        RequestUtils.createLoginClazzWorkParams(userid)) {
                    @Override
                    protected void onSucceed(LoginResult result) {
                        // Stores the new token under the account name and then broadcasts the
                        // account change. getIMtoken reads the database, so the session opened
                        // later sends this token.
                        mSchoolApp.getDataSource().updateIMAccessToken(
                                account.getAccountName(), result.token);
                        notifyMainProcessAccountModify();
                        L.w(this, "API/LoginTask  AccountName:" + account.getAccountName());

                        // Address-book sync follows a successful token fetch and runs alongside
                        // the group request below.
                        mAccountManager.sync(false);// 登录成功后同步通讯录

                        // 获取群组
                        GetGroupTask getGroupTask = new GetGroupTask(
                                RequestUtils.createGetGroupParams("", String.valueOf(0), "")) {

                            @Override
                            protected void onSucceed(
                                    com.ralsarex.mobile72.yn.data.clazzwork.CommonRet<java.util.List<com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup>> result) {
                                // result is declared as CommonRet, so this test is true for any
                                // non-null result and false only for null. With a null result, the
                                // groups are skipped but the session is still opened below.
                                if (result instanceof CommonRet) {
                                    CommonRet<List<ClazzWorkContactGroup>> cwcgs = result;
                                    Account account = mAccountManager
                                            .getAccount();
                                    mSchoolApp.getDataSource().insertContact(
                                            account.getAccountName(),
                                            cwcgs.list);

                                }
                                // Opens the session only after the group contacts have been
                                // written, whether or not a result came back.
                                newChatSession();
                                
                            }

                            @Override
                            protected void onFailed(Exception exception) {
                            }
                        };
                        getGroupTask.execute();

                    }

                    @Override
                    protected void onFailed(Exception exception) {
                        L.w(this, "API/LoginTask  error");
                    }
                };
                loginTask.execute();
                L.w(this, "API/LoginTask  execute");

            } else {
                newChatSession();
            }
        }
    }

    /**
     * Only the OPEN state counts. A client that is still connecting, closing or closed reports
     * false, and so do send, the stub's status codes and mWorker.
     */
    private boolean isWebScoketAvailable() {
        return mWSClient != null
                && mWSClient.getReadyState() == WebSocket.READYSTATE.OPEN;
    }

    /**
     * Starts a new session on three network transitions: from no network to a connected one; from
     * a disconnected network to a connected one; or from one connected network to a connected
     * network of a different type, such as Wi-Fi to mobile. Losing the network starts nothing
     * here; onClose or the watchdog handles that.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
                                                              public void onReceive(
                                                                      Context context,
                                                                      Intent intent) {
                                                                  // The old snapshot must be kept before it is
                                                                  // overwritten, because every decision below compares
                                                                  // old with new.
                                                                  NetworkInfo osni = mNetworkInfo;
                                                                  mNetworkInfo = mCm
                                                                          .getActiveNetworkInfo();
                                                                  if (osni == null) {
                                                                      if (mNetworkInfo != null
                                                                              && mNetworkInfo
                                                                                      .isConnected()) {
                                                                          newChatSession();
                                                                      }
                                                                  } else {
                                                                      if (mNetworkInfo != null) {
                                                                          if (!osni
                                                                                  .isConnected()) {
                                                                              if (mNetworkInfo
                                                                                      .isConnected()) {
                                                                                  newChatSession();
                                                                              }
                                                                          } else if (mNetworkInfo
                                                                                  .isConnected()
                                                                                  && mNetworkInfo
                                                                                          .getType() != osni
                                                                                          .getType()) {
                                                                              newChatSession();
                                                                          }
                                                                      }
                                                                  }
                                                              }
                                                          };

    /**
     * Synchronized because the executor thread, the main-thread receiver and doLogin can all call
     * it. It clears ready first, so ready() and mWorker report "not authenticated" until the new
     * session receives auth-success. With no network it does nothing more, and the next watchdog
     * tick tries again. Otherwise it detaches and closes the old client before connecting a new
     * one, so the old client's late callbacks no longer reach handler.
     */
    private synchronized void newChatSession() {
        ready = false;
        if (!mSchoolApp.isNetworkAvailable()) {
            L.w(this, "network is not avaiable");

        } else {
            try {
                L.d(this, "create new WebSocketClient");
                closeWebSocket();
                mWSClient = new MyWebSocketClient(
                        mWebSocketUrl);
                // The listener must be attached before connect, or an early open or error event
                // would not reach the handler.
                mWSClient.setWebSocketClientListener(mWebSocketListener);
                mWSClient.connect();
                L.d(this, "newChatSession end");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created while the service is being constructed, which Android does on the main thread, so
     * this Handler runs on the main looper. As a result, every socket event, JSON parse, database
     * write and notification is handled one at a time on the main thread.
     */
    private Handler   handler = new Handler() {

                                  @Override
                                  public void handleMessage(Message msg) {
                                      switch (msg.what) {
                                      case MSG_ONMESSAGE:
                                          onReceiveMessage((String) msg.obj);
                                          break;
                                      case MSG_OPEN:
                                          onWebSocketOpened();
                                          break;
                                      case MSG_ERROR:
                                          onError();
                                          break;
                                      case MSG_CLOSE:
                                          // arg1 holds the close code put there by the listener.
                                          onClose(msg.arg1);
                                          break;
                                      }
                                  }

                              };

    /**
     * Runs on the WebSocket client's thread. Each callback only posts a Message, so none of the
     * service state is changed from that thread.
     */
    private MyWebSocketClient.WebSocketClientListener mWebSocketListener = new MyWebSocketClient.WebSocketClientListener() {

                                                                             @Override
                                                                             public void onOpen(
                                                                                     ServerHandshake handshakedata) {
                                                                                 handler.sendEmptyMessage(MSG_OPEN);
                                                                             }

                                                                             @Override
                                                                             public void onMessage(
                                                                                     String message) {
                                                                                 // obtainMessage takes a pooled Message and puts the
                                                                                 // frame text in obj for onReceiveMessage.
                                                                                 handler
                                                                                         .sendMessage(handler
                                                                                                 .obtainMessage(
                                                                                                         MSG_ONMESSAGE,
                                                                                                         message));
                                                                             }

                                                                             @Override
                                                                             public void onClose(
                                                                                     int code,
                                                                                     String reason,
                                                                                     boolean remote) {
                                                                                 // Only the close code is forwarded; it goes in arg1,
                                                                                 // with 0 in arg2.
                                                                                 handler
                                                                                         .sendMessage(handler
                                                                                                 .obtainMessage(
                                                                                                         MSG_CLOSE,
                                                                                                         code,
                                                                                                         0));
                                                                             }

                                                                             @Override
                                                                             public void onError(
                                                                                     Exception ex) {
                                                                                 handler
                                                                                         .sendEmptyMessage(MSG_ERROR);
                                                                             }

                                                                         };

    /**
     * Null-safe. It closes and then detaches the listener, but leaves mWSClient pointing at the
     * closed client. isWebScoketAvailable then returns false for that client, and closeWebSocket
     * can be called again on it.
     */
    private void closeWebSocket() {
        L.w(this, "close WebSocket");
        if (mWSClient != null) {
            mWSClient.close();
            mWSClient.removeListener();
        }
    }

    /**
     * Runs on the handler thread once the socket opens. It sends the login action with the token
     * currently stored, which is the empty string when there is no account. The server's answer
     * decides what comes next: "auth-success" sets ready, and an "error" frame with code 403
     * clears the token and runs doLogin.
     */
    private void onWebSocketOpened() {
        L.d(this, "WebSocket is Opened");

        try {
            L.d(this, "WebSocket is Opened: send login");
            mWSClient.send(MessageOut.json(new LoginAction(
                    getIMtoken())));

        } catch (WebsocketNotConnectedException e) {
            // Covers the socket closing between the open event and this send. Nothing is retried
            // here, and the watchdog replaces the session later.
            L.e(this, "WebSocket NotYetConnected");
        }
    }

    /**
     * Called for every frame. read_time is set before parsing, so any frame, even a malformed one
     * or one of an unknown type, counts as activity for the watchdog. The "type" field selects the
     * branch, and types that match no branch are ignored. A JSONException from any parser is
     * printed and the frame is dropped.
     */
    private void onReceiveMessage(String message) {
        L.d(this, "onReceiveMessage:" + message);
        Account account = mAccountManager.getAccount();

        read_time = System.currentTimeMillis();

        try {
            MessageIn in = MessageIn.fromJson(message);
            String type = in.getType();
            if ("error".equals(type)) {
                AuthError error = AuthError
                        .fromJson_2(message);
                L
                        .e(this, error.getErrorCode() + ":"
                                + error.getErroMessage());
                // A 403 clears the token in memory and stores an empty token in the database.
                // doLogin then reads the empty token from the database and fetches a new one
                // through LoginTask before it opens a new session.
                if (error.getErrorCode() == 403 && account != null) {
                    account.setimAccessToken(null);
                    mSchoolApp.getDataSource().updateIMAccessToken(
                            mAccountManager.getAccount().getAccountName(), "");
                    notifyMainProcessAccountModify();
                    L.d(this, "try to oauth");

                    doLogin();
                }
            } else if ("friends".equals(type)) {
                FriendList list = FriendList
                        .fromJson_2(message);
                saveFrineds(list);
            } else if ("status".equals(type)) {
                com.ralsarex.mobile72.yn.im.bean.Status status = com.ralsarex.mobile72.yn.im.bean.Status
                        .fromJson_2(message);
                notifyNewStatus(status);
            } else if ("message".equals(type)) {
                L.d(this, "===============MESSAGE================");
                // Accounts whose identify value is 1 drop chat, train, notice and secure frames
                // without storing or notifying them. The same gate appears on each of those
                // branches.
                if (account.getIs_need_dentify() != 1) {
                    NewMessage msg = NewMessage
                            .fromJson_2(message);
                    // Frames whose sender id equals the current user's id are neither saved nor
                    // notified.
                    if (msg.getFrom().getId() != mAccountManager.getAccount()
                            .getUserId()) {
                        System.out.println("====msg.getFrom().getId()===="
                                + msg.getFrom().getId());
                        System.out
                                .println("====mAccountManager.getAccount().getUserId() ===="
                                        + mAccountManager.getAccount()
                                                .getUserId());
                        // The row is written before the notification decision. notifyNewMessage
                        // may then reset the thread's unread count, which only works once the row
                        // exists.
                        saveNewMessage(msg);
                        notifyNewMessage(msg);
                    }
                }
            } else if ("hb".equals(type)) {
                L.d(this, "send->" + HB);
                try {
                    mWSClient.send(HB);
                } catch (WebsocketNotConnectedException e) {
                    L.e(this, "WebSocket NotYetConnected");
                }
            } else if ("auth-success".equals(type)) {
                // The one place ready becomes true. From here on the watchdog leaves the session
                // alone as long as frames keep arriving.
                ready = true;
                reOpen = true;
            } else if ("train".equals(type)) {
                if (account.getIs_need_dentify() != 1) {
                    TrainNoctieMessage msg = TrainNoctieMessage
                            .fromJson_2(message);
                    notifyTrainMessage(msg);
                }
            } else if ("yn_notice".equals(type)) {
                if (account.getIs_need_dentify() != 1) {
                    L.d(this, "===============YN_NOTICE================");
                    YnNewNoctieMessage msg = YnNewNoctieMessage
                            .fromJson_2(message);
                    notifyYnNoticeMessage(msg);
                }
            } else if ("secure".equals(type)) {
                if (account.getIs_need_dentify() != 1) {
                    L.d(this, "===============YN_SECURE================");
                    YnNewSecureMessage msg = YnNewSecureMessage
                            .fromJson_2(message);
                    notifyYnSecureMessage(msg);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The close code is not used. The method clears ready and detaches the listener so that
     * further events from this client are ignored. Reconnecting is left to the watchdog, which
     * sees ready false on its next tick.
     */
    private void onClose(int errorType) {
        L.e(this, "onClose");
        ready = false;
        mShouldSendHB = false;
        if (mWSClient == null) {
            return;
        }

        mWSClient.removeListener();
    }

    /**
     * Opens a session with the stored token. Unlike doLogin, it never fetches a new token.
     */
    private void reconnect() {
        L.d(this, "reconnect");
        newChatSession();
    }

    /**
     * Only clears ready; the socket is not closed here. The next watchdog tick sees ready false
     * and replaces the session.
     */
    private void onError() {
        L.e(this, "onError");
        ready = false;
    }

    /**
     * Deletes every contact stored for the account and then bulk-inserts the direct friends with
     * contact_type 1 and the class friends with contact_type 2. For example, 3 friends and 2 class
     * friends leave 5 rows. An empty list gives a zero-length array and inserts nothing for that
     * kind. The delete and the two inserts are separate provider calls.
     */
    private void saveFrineds(FriendList friends) {
        String accountName = getAccount().getAccountName();
        ContentResolver cr = getContentResolver();
        cr.delete(Ws.ContactTable.CONTENT_URI, "account_name=?",
                new String[] { accountName });

        List<Contact> list = friends.getFriends();
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getFriendContentValues(list.get(i),
                    accountName,
                    1);
        }
        cr.bulkInsert(Ws.ContactTable.CONTENT_URI, values);

        list = friends.getClassFriends();
        values = new ContentValues[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getFriendContentValues(list.get(i),
                    accountName,
                    2);
        }
        cr.bulkInsert(Ws.ContactTable.CONTENT_URI, values);
    }

    /**
     * Maps one Contact onto the contact table's column names and tags it with the account and with
     * the list it came from.
     */
    private ContentValues getFriendContentValues(Contact c,
            String accountName, int contactType) {
        ContentValues cv = new ContentValues();
        cv.put("id", c.getId());
        cv.put("name", c.getName());
        cv.put("type", c.getType());
        cv.put("status", c.getStatus());
        cv.put("group_id", c.getGroupId());
        cv.put("group_name", c.getGroupName());
        cv.put("avatar_url", c.getAvatarUrl());
        cv.put("account_name", accountName);
        cv.put("contact_type", contactType);
        return cv;
    }

    /**
     * Stores one inbound chat row. The stored type is chosen from the content type: "txt" gives 1,
     * or 6 when the body starts with the position prefix; "picture" gives 3; "audio" gives 2 and
     * also starts a download; "homework" gives 4; "notice" and any other value give 5. sent_time
     * is the server timestamp and received_time is the local clock.
     */
    private void saveNewMessage(NewMessage msg) {
        ContentValues cv = new ContentValues();
        cv.put("account_name", getAccount().getAccountName());
        cv.put("sender_id", msg.getFrom().getId());
        cv.put("body", msg.getContent());
        cv.put("is_inbound", 1);
        String type = msg.getContentType();
        int msgType;
        if ("txt".equals(type)) {
            msgType = 1;
            String m_msg = msg.getContent();
            if (m_msg != null) {
                if (m_msg.startsWith("position_yn_msg:")) {
                    msgType = 6;
                }
            }
        } else if ("picture".equals(type)) {
            msgType = 3;
        } else if ("audio".equals(type)) {
            msgType = 2;
            // Audio content is either "duration,url" or just the URL. With exactly two parts the
            // second is used, and otherwise the first. For example, "12,x/y/a.amr" gives
            // "x/y/a.amr", which is decoded and saved under the name "/a.amr" because the
            // substring keeps the last slash.
            final String[] path = msg.getContent().split(",");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String fileUrl = "";
                    if (path.length == 2) {
                        fileUrl = path[1];
                    } else {
                        fileUrl = path[0];
                    }
                    // The one-argument decode uses the platform default charset.
                    String fileURL = URLDecoder.decode(fileUrl);
                    L.i("***********download_fileurl**************", "" + fileURL);
                    String fileName = fileURL.substring(fileURL.lastIndexOf("/"));
                    fileHelper.down_file(fileURL, mSchoolApp.getWorkspaceVoice().getAbsolutePath(), fileName);
                }
            };
            // The download runs on its own thread. The row below is inserted with the body as
            // received, whatever the download's outcome.
            thread.start();

        } else if ("homework".equals(type)) {
            msgType = 4;
        } else if ("notice".equals(type)) {
            msgType = 5;
        } else {
            msgType = 5;
        }
        cv.put("type", msgType);
        cv.put("sent_time", msg.getTimestamp());
        cv
                .put("received_time",
                        System.currentTimeMillis());
        long groupid = msg.getGroupId();
        // A group id of -1 or 0 marks a one-to-one message: the conversation key is the sender and
        // chat_type is 0. Any other group id becomes the conversation key with chat_type 1.
        // notifyNewMessage applies the same rule.
        if (groupid == -1 || groupid == 0) {
            cv.put("buddy_id", msg.getFrom().getId());
            cv.put("chat_type", 0);
        } else {
            cv.put("buddy_id", groupid);
            cv.put("chat_type", 1);
        }

        Log.e("", "m_name:" + this.getAccount().getAccountName()
                + "msg.getFrom().getId():" + msg.getFrom().getId());
        getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
    }

    /**
     * The conversation currently on screen, as reported through setActiveBuddyId; -1 means none.
     */
    private long       mActiveBuddyId = -1;

    /**
     * The type of the active conversation: 0 for one-to-one, 1 for group, -1 when none.
     */
    private int        mActiveType    = -1;

    /**
     * The conversation of the most recent chat notification. Homework and notice notifications set
     * it to -99. setActiveBuddyId compares it with the conversation being opened to decide whether
     * to clear notifications.
     */
    private long       notic_id;

    /**
     * Chat type paired with notic_id, set by the same rule.
     */
    private int        notic_type;

    /**
     * Built in onCreate and attached to every chat notification.
     */
    private PendingIntent mPendingIntent = null;

    /**
     * Inserts an outbound picture row (type 3, is_inbound 0) whose body is the local file URI and
     * whose sender is the current user. The returned Uri identifies the row for later status
     * updates.
     */
    private Uri savePicMessage(long buddyId, String message,
            int chattype) {
        ContentValues cv = new ContentValues();
        cv.put("buddy_id", buddyId);
        cv.put("sender_id", getAccount().getUserId());
        cv.put("body", message);
        cv.put("is_inbound", 0);
        cv.put("type", 3);
        cv.put("sent_time", System.currentTimeMillis());
        cv.put("account_name", getAccount().getAccountName());
        cv.put("chat_type", chattype);
     
        return getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
    }

    /**
     * Same as savePicMessage but with type 2 and the caller's "duration,path" body.
     */
    private Uri saveAudioMessage(long buddyId, String message,
            int chattype) {
        ContentValues cv = new ContentValues();
        cv.put("buddy_id", buddyId);
        cv.put("sender_id", getAccount().getUserId());
        cv.put("body", message);
        cv.put("is_inbound", 0);
        cv.put("type", 2);
        cv.put("sent_time", System.currentTimeMillis());
        cv.put("account_name", getAccount().getAccountName());
        cv.put("chat_type", chattype);
        return getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
    }

    /**
     * The status values used in this service are 0 while a resend is in progress, 1 when the frame
     * was handed to an open socket, and -1 on failure.
     */
    private void updateMessageStatus(Uri msguri, int msgstutas) {
        ContentValues cv = new ContentValues();
        cv.put("outbound_status", msgstutas);
        getContentResolver().update(msguri, cv, null, null);
    }

    private void notifyNewStatus(com.ralsarex.mobile72.yn.im.bean.Status status) {
    }

    /**
     * Decides between clearing unread counts and posting a notification. A message counts as shown
     * when a conversation is active, its kind (one-to-one or group) matches the active type, its
     * sender (for type 0) or its group (for type 1) equals the active id, and it is not homework
     * or a notice. For example, with active (42, 0), a direct message from 42 counts as shown,
     * while a message in group 7 from 42 gives tmpType 1, so it is notified.
     */
    private void notifyNewMessage(NewMessage msg) {
        String type = msg.getContentType();
        L.e("mActiveBuddyId====", mActiveBuddyId + "");
        L.e("msg.getFrom().getId()====", msg.getFrom().getId() + "");
        L.e("mActiveType====", mActiveType + "");
        L.e("getGroupId====", msg.getGroupId() + "");
        int tmpType = 0;
        long groupid = msg.getGroupId();
        if (groupid != -1 && groupid != 0) {
            tmpType = 1;
        }
        if (mActiveBuddyId != -1
                && (mActiveBuddyId == msg.getFrom().getId() || mActiveType != 0)
                && (mActiveBuddyId == msg.getGroupId() || mActiveType != 1)
                && mActiveType == tmpType && !"homework".equals(type)
                && !"notice".equals(type)) {
            int chattype = 0;
            if (groupid != -1 && groupid != 0) {
                chattype = 1;
            }

            // A shown message gets no notification. Instead the unread count is reset for the
            // active conversation's threads of message types 1, 2 and 3.
            ContentValues cv = new ContentValues();
            cv.put("unread_count", 0);
            getContentResolver()
                    .update(
                            Ws.ThreadTable.CONTENT_URI,
                            cv,
                            "account_name=? and buddy_id=? and chat_type=? and msg_type in ('1','2','3')",
                            new String[] {
                                    getAccount().getAccountName(),
                                    String.valueOf(mActiveBuddyId),
                                    String.valueOf(chattype) });
        } else {

            // Records which conversation this notification belongs to, so opening that
            // conversation can clear it.
            if (groupid != -1 && groupid != 0) {
                notic_type = 1;
                notic_id = msg.getGroupId();
            } else {
                notic_type = 0;
                notic_id = msg.getFrom().getId();
            }

            String ticker = getString(R.string.message_ticker_format, msg
                    .getFrom().getName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.app_logo);
            builder.setTicker(ticker);
            builder.setContentTitle(ticker);
            
            
            if ("txt".equals(type)) {
                String m_msg = msg.getContent();
                if (m_msg != null && m_msg.startsWith("position_yn_msg:")) {
                    builder.setContentText("位置");
                } else {
                    builder.setContentText(msg.getContent());
                }

            } else if ("picture".equals(type)) {
                builder.setContentText("图片");
            } else if ("audio".equals(type)) {
                builder.setContentText("语音");
            } else if ("homework".equals(type) || "notice".equals(type)) {
                // Homework and notice notifications are tagged -99 so that opening a chat
                // conversation does not match them.
                notic_id = -99;
                notic_type = -99;
                builder.setContentText("作业提醒");
            }
           
            builder.setContentIntent(mPendingIntent);

            // Sound and vibration follow the per-user preferences file "<userId>_Notice". Both
            // settings default to on; lights are on in every case.
            String name = getAccount().getUserId() + "_Notice";
            SharedPreferences sp = getSharedPreferences(name, MODE_PRIVATE);
            Boolean b_setting_sound_switch = sp.getBoolean(
                    "setting_sound_switch", true);
            Boolean b_setting_vibrations_switch = sp.getBoolean(
                    "setting_vibrations_switch", true);
            if (b_setting_sound_switch && b_setting_vibrations_switch) {
                builder.setDefaults(Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS);
            } else {
                if (b_setting_sound_switch) {
                    builder.setDefaults(Notification.DEFAULT_SOUND
                            | Notification.DEFAULT_LIGHTS);
                } else if (b_setting_vibrations_switch) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE
                            | Notification.DEFAULT_LIGHTS);
                } else {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                }
            }

            // Throttles alerts. If the previous alert was less than or equal to 2000 ms ago, this
            // one only shows lights, and the time is not updated. For example, messages at 10000,
            // 11500 and 13000 ms sound at 10000, stay silent at 11500, and sound again at 13000.
            // lastReveMsgTime is shared with the notice, secure and train notifications.
            long now_time = System.currentTimeMillis();
            if ((now_time - lastReveMsgTime) > 2000) {
                lastReveMsgTime = now_time;
            } else {
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
            }


            Notification notification = builder.build();
            // A fixed id, so each chat notification replaces the previous one instead of stacking.
            mNm.notify(R.string.app_name, notification);
        }

    }

    /**
     * Builds a notification for a notice frame, updates the stored notice counters and posts the
     * notification under the frame's own id, so notices with different ids stack. The title is
     * chosen by the type's suffix, checked in order: "1", "2", "3", then "10". Unmatched types get
     * an empty title.
     */
    private void notifyYnNoticeMessage(YnNewNoctieMessage msg) {
        String ticker = "";
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mIntent.setClass(this, NewMainActivity.class);

        mIntent.putExtra("msg", msg.getMsg());
        mIntent.putExtra("msgtype", msg.getMsgtype());

        if (msg.getMsgtype().endsWith("1")) {
            ticker = "办公短信";
        } else if (msg.getMsgtype().endsWith("2")) {
            ticker = "通知";
        } else if (msg.getMsgtype().endsWith("3")) {
            ticker = "评语";
        } else if (msg.getMsgtype().endsWith("10")) {
            ticker = "作业";
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any matching PendingIntent and creates
        // one carrying this frame's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(ticker);
        builder.setContentTitle(ticker);

        builder.setContentText(msg.getMsg());
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS);
        long now_time = System.currentTimeMillis();
        if ((now_time - lastReveMsgTime) > 2000) {
            lastReveMsgTime = now_time;
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        Notification notification = builder.build();

        // Counters are keyed by getUserID and stored as strings. A type ending in "1" raises the
        // first counter and every other type raises the second; for example, a stored "4" becomes
        // "5". The latest content and type are stored with the counts.
        mUserNoticeCount = mDataSource.getUserNoticeCount(getUserID());
        System.out.println("==mUserNoticeCount==" + mUserNoticeCount.toString());
        if (msg.getMsgtype().endsWith("1")) {
            int current_bgdx_Count = Integer.parseInt(mUserNoticeCount
                    .getMsg_notice_bgdx_count());
            current_bgdx_Count++;
            mUserNoticeCount
                    .setMsg_notice_bgdx_count(String.valueOf(current_bgdx_Count));
        } else {
            int current_jxhd_Count = Integer.parseInt(mUserNoticeCount
                    .getMsg_notice_jshd_count());
            current_jxhd_Count++;
            mUserNoticeCount
                    .setMsg_notice_jshd_count(String.valueOf(current_jxhd_Count));
        }
        mUserNoticeCount.setMsg_content(msg.getMsg());
        mUserNoticeCount.setMsg_type(msg.getMsgtype());
        mDataSource.insertUserNoticeCount(mUserNoticeCount);

        mNm.notify(msg.getMsgid(), notification);
    }

    /**
     * Posts a secure-message notification, raises the stored secure count by one and records the
     * frame's fields. It then hands the notify content to the secure service: by broadcast on the
     * app's action when the service is already running, or by asking the app to start it
     * otherwise.
     */
    private void notifyYnSecureMessage(YnNewSecureMessage msg) {
        String ticker = msg.getTitle();
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mIntent.setClass(this, NewMainActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(ticker);
        builder.setContentTitle(ticker);

        builder.setContentText(msg.getMessage());
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS);
        long now_time = System.currentTimeMillis();
        if ((now_time - lastReveMsgTime) > 2000) {
            lastReveMsgTime = now_time;
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        Notification notification = builder.build();

        // The stored count is a string that is parsed and incremented; for example, "0" becomes
        // "1".
        mUserSecureCount = mDataSource.getUserSecureCount(getUserID());
        int current_Count = Integer.parseInt(mUserSecureCount
                .getMsg_notice_count());
        current_Count++;
        mUserSecureCount.setMsg_notice_count(String.valueOf(current_Count));
        mUserSecureCount.setMobile(msg.getMobile());
        mUserSecureCount.setTitle(msg.getTitle());
        mUserSecureCount.setMessage(msg.getMessage());
        mUserSecureCount.setNotify_content(msg.getNotify_content());
        mDataSource.insertUserSecureCount(mUserSecureCount);
        mNm.notify(msg.getMsgid(), notification);

        if (mSchoolApp.mIsSecureServiceStarted) {
            Intent intent = new Intent();
            intent.setAction(mSchoolApp.msgFlag);
            intent.putExtra("msg", mUserSecureCount.getNotify_content());
            sendBroadcast(intent);
        } else {
            mSchoolApp.startSecureServiceIfNeed(mUserSecureCount);
        }
    }

    /**
     * Posts a training notification whose title is the message text and whose body is the URL. The
     * URL is also passed to the main activity as the "train_url" extra. No counter is stored.
     */
    private void notifyTrainMessage(TrainNoctieMessage msg) {
        String ticker = msg.getMsg();
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mIntent.setClass(this, MainActivity.class);

        mIntent.putExtra("train_url", msg.getUrl());

        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.logo);
        builder.setTicker(ticker);
        builder.setContentTitle(ticker);

        builder.setContentText(msg.getUrl());
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS);
        long now_time = System.currentTimeMillis();
        if ((now_time - lastReveMsgTime) > 2000) {
            lastReveMsgTime = now_time;
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        Notification notification = builder.build();
        mNm.notify(msg.getMsgid(), notification);
    }

    // 获取完整的用户信息
    private Account getAccount() {
        // Reads the database on every call, so a token written by updateIMAccessToken is seen by
        // the next getIMtoken and doLogin.
        return mAccountManager.getAccountFromdb();
    }

    /**
     * Returns the empty string when there is no account; otherwise it returns whatever the stored
     * account holds.
     */
    private String getIMtoken() {
        String token = "";
        Account account = getAccount();
        if (account != null) {
            token = account.getimAccessToken();
        }
        return token;
    }

    /**
     * Tells the main process that the stored account, including its IM token, has changed.
     */
    private void notifyMainProcessAccountModify() {
        Intent intent = new Intent(
                "com.ralsarex.mobile72.yn.im.receiver.AccountChangeReceiver");
        sendBroadcast(intent);
    }

    /** 获取userid **/
    private String getUserID() {
        // Key for the notice and secure counters. A teacher uses their own id, and a parent uses
        // the child id of the first entry in their parent classes. Any other user type, or a
        // parent with no classes, gets the empty string.
        String userid = "";
        if (isTeacher()) {
            userid = String.valueOf(getAccount().getUserId());
        } else if (isParent()) {
            if (getAccount().getParentClass() != null) {
                userid = String.valueOf(getAccount().getParentClass()[0]
                        .getChildId());
            }
        }
        return userid;
    }

    /**
     * 判断当前用户是否是老师
     * 
     * @return
     */
    public boolean isTeacher() {
        // User type 1 is the teacher code; doLogin uses the same code to log in with the numeric
        // id.
        return getAccount().getUserType() == 1 ? true : false;
    }

    /**
     * 判断当前用户是否是家长
     * 
     * @return
     */
    public boolean isParent() {
        // User type 3 is the parent code.
        return getAccount().getUserType() == 3 ? true : false;
    }

    /**
     * The binder API. Calls from another process run on binder threads, not on the main thread, so
     * these methods can run alongside the handler's processing.
     */
    private IChatService.Stub          mService       = new IChatService.Stub() {

                                                         // Plays a voice file. A non-zero notifyMsgUri is the
                                                         // id of an existing row being resent; it is marked 0
                                                         // and reused. Otherwise a new row is inserted with
                                                         // the body "duration,localPath". The upload runs on
                                                         // a new thread. A returned URL is sent as
                                                         // "duration,url" through this stub's send, using the
                                                         // one-to-one action for chattype 0 and the group
                                                         // action otherwise. The row then gets 1 if the
                                                         // socket was open and -1 if not. A null result or
                                                         // any exception gives -1.
                                                         @Override
                                                         public void sendVoiceFile(
                                                                 final long id,
                                                                 final String filePath,
                                                                 final int chattype,
                                                                 final int time,
                                                                 long notifyMsgUri)
                                                                 throws RemoteException {
                                                             Uri msguri;

                                                             L
                                                                     .d(this,
                                                                             "sendFile:"
                                                                                     + filePath);
                                                             if (notifyMsgUri != 0) {
                                                                 // Builds the row Uri by appending the numeric id to
                                                                 // the message table URI.
                                                                 msguri = Uri
                                                                         .parse(Ws.MessageTable.CONTENT_URI
                                                                                 + "/"
                                                                                 + notifyMsgUri);

                                                                 updateMessageStatus(
                                                                         msguri,
                                                                         0);
                                                             } else {
                                                                 msguri = saveAudioMessage(
                                                                         id,
                                                                         time
                                                                                 + ","
                                                                                 + filePath,
                                                                         chattype);
                                                             }
                                                             final Uri message_uri = msguri;
                                                             Thread thread = new Thread(
                                                                     new Runnable() {

                                                                         @Override
                                                                         public void run() {
                                                                             // Gives the upload thread a Looper, which any
                                                                             // Handler created on this thread requires.
                                                                             Looper
                                                                                     .prepare();
                                                                             try {
                                                                                 UploadAttachmentTask uploadAttachmentTask = new UploadAttachmentTask(
                                                                                         RequestUtils.createUploadAttachmentParams(
                                                                                                 filePath,
                                                                                                 "audio"));
                                                                                 Attachment result = uploadAttachmentTask
                                                                                         .syncExecute();
                                                                                 if (result != null) {
                                                                                     try {
                                                                                         L
                                                                                                 .d(this,
                                                                                                         "upload p"
                                                                                                                 + "hoto succed");
                                                                                         if (chattype == 0) {
                                                                                             String sendAction = SendAction
                                                                                                     .sendAudio(
                                                                                                             id,
                                                                                                             time
                                                                                                                     + ","
                                                                                                                     + result.url);
                                                                                             send(sendAction);
                                                                                         } else {
                                                                                             String sendAction = SendAction
                                                                                                     .sendAudioToGroup(
                                                                                                             id,
                                                                                                             time
                                                                                                                     + ","
                                                                                                                     + result.url);
                                                                                             send(sendAction);
                                                                                         }
                                                                                         // Checked after send. If the socket was down, send
                                                                                         // has already dropped the frame and started a login,
                                                                                         // so the row is marked -1.
                                                                                         updateMessageStatus(
                                                                                                 message_uri,
                                                                                                 isWebScoketAvailable() ? 1 : -1);
                                                                                     } catch (RemoteException e) {
                                                                                         e
                                                                                                 .printStackTrace();
                                                                                     }
                                                                                 } else {
                                                                                     updateMessageStatus(
                                                                                             message_uri,
                                                                                             -1);
                                                                                 }
                                                                             } catch (final Exception e1) {
                                                                                 updateMessageStatus(
                                                                                         message_uri,
                                                                                         -1);
                                                                                 e1
                                                                                         .printStackTrace();
                                                                             }
                                                                         }
                                                                     });
                                                             thread.start();
                                                         }

                                                         // Same flow as sendVoiceFile. The new row's body is
                                                         // the file URI of the local path, the upload kind is
                                                         // "picture", and the sent frame carries only the
                                                         // uploaded URL.
                                                         @Override
                                                         public void sendPicFile(
                                                                 final long id,
                                                                 final String filePath,
                                                                 final int chattype,
                                                                 long notifyMsgUri)
                                                                 throws RemoteException {
                                                             Uri msguri;
                                                             L
                                                                     .d(this,
                                                                             "sendFile");

                                                             if (notifyMsgUri != 0) {
                                                                 msguri = Uri
                                                                         .parse(Ws.MessageTable.CONTENT_URI
                                                                                 + "/"
                                                                                 + notifyMsgUri);

                                                                 updateMessageStatus(
                                                                         msguri,
                                                                         0);
                                                             } else {
                                                                 msguri = savePicMessage(
                                                                         id,
                                                                         Uri
                                                                                 .fromFile(
                                                                                         new File(
                                                                                                 filePath))
                                                                                 .toString(),
                                                                         chattype);
                                                             }
                                                             final Uri message_uri = msguri;
                                                             Thread thread = new Thread(
                                                                     new Runnable() {

                                                                         @Override
                                                                         public void run() {
                                                                             Looper
                                                                                     .prepare();
                                                                             try {
                                                                                 UploadAttachmentTask uploadPictureTask = new UploadAttachmentTask(
                                                                                         RequestUtils.createUploadAttachmentParams(
                                                                                                 filePath,
                                                                                                 "picture"));
                                                                                 Attachment result = uploadPictureTask
                                                                                         .syncExecute();
                                                                                 if (result != null) {
                                                                                     try {
                                                                                         L
                                                                                                 .d(this,
                                                                                                         "upload p"
                                                                                                                 + "hoto succed");
                                                                                         if (chattype == 0) {
                                                                                             String sendAction = SendAction
                                                                                                     .sendPicture(
                                                                                                             id,
                                                                                                             result.url);
                                                                                             send(sendAction);
                                                                                         } else {
                                                                                             String sendAction = SendAction
                                                                                                     .sendPictureToGroup(
                                                                                                             id,
                                                                                                             result.url);
                                                                                             send(sendAction);
                                                                                         }
                                                                                         updateMessageStatus(
                                                                                                 message_uri,
                                                                                                 isWebScoketAvailable() ? 1 : -1);
                                                                                     } catch (RemoteException e) {
                                                                                         e
                                                                                                 .printStackTrace();
                                                                                     }
                                                                                 } else {
                                                                                     updateMessageStatus(
                                                                                             message_uri,
                                                                                             -1);
                                                                                 }
                                                                             } catch (final Exception e1) {
                                                                                 updateMessageStatus(
                                                                                         message_uri,
                                                                                         -1);
                                                                                 e1
                                                                                         .printStackTrace();
                                                                             }
                                                                         }
                                                                     });
                                                             thread.start();
                                                         }

                                                         // Clears all notifications, drops pending socket
                                                         // events, stops the watchdog so no new session is
                                                         // opened, closes the socket and stops the service. A
                                                         // later login creates a new executor.
                                                         @Override
                                                         public void logout()
                                                                 throws RemoteException {
                                                             ChatService.this.loginFlag = false;
                                                             mNm.cancelAll();
                                                             reOpen = false;
                                                             L.d(this,
                                                                     "logout====222222222====");
                                                             handler
                                                                     .removeCallbacksAndMessages(null);
                                                             mPoolExecutor
                                                                     .shutdown();
                                                             closeWebSocket();
                                                             stopSelf();
                                                         }

                                                         @Override
                                                         public boolean ready()
                                                                 throws RemoteException {
                                                             // Reports the static flag: true only between
                                                             // auth-success and the next close, error or session
                                                             // restart.
                                                             return ready;
                                                         }

                                                         // The arguments are not read; doLogin takes the
                                                         // token from the stored account. A watchdog that
                                                         // logout shut down is recreated first, so
                                                         // reconnection works again after a logout and login.
                                                         @Override
                                                         public void login(
                                                                 String token,
                                                                 String name,
                                                                 long userId)
                                                                 throws RemoteException {
                                                             L.w(this,
                                                                     "login======");
                                                             ChatService.this.loginFlag = true;
                                                             if (mPoolExecutor.isShutdown()) {
                                                                 mPoolExecutor = Executors.newSingleThreadScheduledExecutor();
                                                                 mPoolExecutor.scheduleAtFixedRate(mWorker, 1, HB_PERIOD,
                                                                         TimeUnit.SECONDS);
                                                             }
                                                             reOpen = true;
                                                             doLogin();
                                                         }

                                                         // On an open socket the frame is sent directly.
                                                         // Otherwise the frame is dropped rather than queued,
                                                         // and a full login with a new session starts.
                                                         // Callers can check socket state afterwards, as the
                                                         // upload paths do.
                                                         @Override
                                                         public void send(
                                                                 String message)
                                                                 throws RemoteException {
                                                             L.d(this, "send->"
                                                                     + message);
                                                             if (isWebScoketAvailable()) {
                                                                 try {
                                                                     mWSClient
                                                                             .send(message);
                                                                 } catch (WebsocketNotConnectedException e) {
                                                                     L
                                                                             .e(this,
                                                                                     "WebSocket NotYetConnected");
                                                                 }
                                                             } else {
                                                                 reOpen = false;
                                                                 closeWebSocket();
                                                                 doLogin();
                                                             }
                                                         }

                                                         // If the conversation being opened is the one behind
                                                         // the last chat notification, all notifications are
                                                         // cancelled. For example, after a notification for
                                                         // group 7, setActiveBuddyId(7, 1) clears it. Passing
                                                         // -99 means no conversation is on screen and resets
                                                         // both fields to -1.
                                                         @Override
                                                         public void setActiveBuddyId(
                                                                 long buddyId,
                                                                 int chattype)
                                                                 throws RemoteException {
                                                             L.d(this,
                                                                     "setActiveBuddyId====notic_id:"
                                                                             + notic_id);
                                                             L.d(this,
                                                                     "setActiveBuddyId====buddyId:"
                                                                             + buddyId);
                                                             L.d(this,
                                                                     "setActiveBuddyId====notic_type:"
                                                                             + notic_type);
                                                             L.d(this,
                                                                     "setActiveBuddyId====chattype:"
                                                                             + chattype);
                                                             if (notic_id == buddyId
                                                                     && notic_type == chattype) {
                                                                 mNm.cancelAll();
                                                             }

                                                             if (buddyId != -99) {
                                                                 mActiveBuddyId = buddyId;
                                                                 mActiveType = chattype;
                                                             } else {
                                                                 mActiveBuddyId = -1;
                                                                 mActiveType = -1;
                                                             }
                                                         }

                                                         // Ignores the listener argument. It detaches the
                                                         // socket listener and closes the socket; the next
                                                         // watchdog tick finds the socket not open and starts
                                                         // a new session.
                                                         @Override
                                                         public void unregisterUploadListener(
                                                                 IUploadFileListener listener)
                                                                 throws RemoteException {
                                                             mShouldSendHB = false;
                                                             if (mWSClient != null) {
                                                                 mWSClient
                                                                         .removeListener();
                                                                 mWSClient
                                                                         .close();
                                                             }
                                                         }

                                                         @Override
                                                         public void registerUploadListener(
                                                                 IUploadFileListener listener)
                                                                 throws RemoteException {
                                                         }

                                                     };
}
