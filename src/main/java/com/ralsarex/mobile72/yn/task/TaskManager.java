/*
 * Wraps server requests in task objects, starts them through one shared RequestManager and
 * broadcasts each outcome to registered listeners. Most public methods build a parameter Bundle
 * with RequestUtils, then create an anonymous task subclass. That subclass reports the same
 * integer code from both onSucceed and onFailed through updateResult, and the method hands it to
 * executeTask. executeTask registers the task with the RequestManager before starting it, so
 * stopTask, stopAll and the duplicate check in getP2pDialGroupsRequest can find it. Listeners get
 * the code, the data (a RemoteErrorData wrapping the exception on failure) and a success flag, and
 * tell requests apart by the code.
 */
package com.ralsarex.mobile72.yn.task;

import android.os.Bundle;

import com.ralsarex.mobile72.yn.Consts;
import com.ralsarex.mobile72.yn.data.BaseData;
import com.ralsarex.mobile72.yn.data.CardRecordResult;
import com.ralsarex.mobile72.yn.data.Discuss;
import com.ralsarex.mobile72.yn.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.yn.data.ListAlbumResult;
import com.ralsarex.mobile72.yn.data.ListCommentResult;
import com.ralsarex.mobile72.yn.data.ListCommentResult_sq;
import com.ralsarex.mobile72.yn.data.ListDiscussResult;
import com.ralsarex.mobile72.yn.data.ListImageResult;
import com.ralsarex.mobile72.yn.data.ListPraiseResult;
import com.ralsarex.mobile72.yn.data.ListSchoolNewResult;
import com.ralsarex.mobile72.yn.data.ListSmsContact;
import com.ralsarex.mobile72.yn.data.ListSmsResult;
import com.ralsarex.mobile72.yn.data.ListSpecialAppResult;
import com.ralsarex.mobile72.yn.data.ListTeacherClass;
import com.ralsarex.mobile72.yn.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.yn.data.ListVideoResult;
import com.ralsarex.mobile72.yn.data.LoginResult;
import com.ralsarex.mobile72.yn.data.LotteryResult;
import com.ralsarex.mobile72.yn.data.MyLotteryResult;
import com.ralsarex.mobile72.yn.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.yn.data.PhoneTimeInfo;
import com.ralsarex.mobile72.yn.data.RemoteErrorData;
import com.ralsarex.mobile72.yn.data.SchoolNews;
import com.ralsarex.mobile72.yn.data.SchoolTableResult;
import com.ralsarex.mobile72.yn.data.Sms;
import com.ralsarex.mobile72.yn.data.SmsCount;
import com.ralsarex.mobile72.yn.data.VersionInfo;
import com.ralsarex.mobile72.yn.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.yn.data.lbs.ChildPosition2;
import com.ralsarex.mobile72.yn.data.shequ.CommonRet;
import com.ralsarex.mobile72.yn.data.shequ.DiskRet;
import com.ralsarex.mobile72.yn.data.shequ.Resource;
import com.ralsarex.mobile72.yn.data.shequ.ResourceInfo;
import com.ralsarex.mobile72.yn.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.yn.task.clazzwork.BaseClazzWorkRequestTask;
import com.ralsarex.mobile72.yn.task.clazzwork.GetGroupTask;
import com.ralsarex.mobile72.yn.task.lbs.GetChildPositionsTask;
import com.ralsarex.mobile72.yn.task.network.AddAlbumTask;
import com.ralsarex.mobile72.yn.task.network.AddDiscussCommentTask;
import com.ralsarex.mobile72.yn.task.network.AddDiscussPraiseTask;
import com.ralsarex.mobile72.yn.task.network.AddImageCommentTask;
import com.ralsarex.mobile72.yn.task.network.AddPraiseTeacherTask;
import com.ralsarex.mobile72.yn.task.network.CancelFavoriteSmsTask;
import com.ralsarex.mobile72.yn.task.network.CheckUpdateTask;
import com.ralsarex.mobile72.yn.task.network.DentifyLoginTask;
import com.ralsarex.mobile72.yn.task.network.EditFamiliarityNumTask;
import com.ralsarex.mobile72.yn.task.network.FavoriteSmsTask;
import com.ralsarex.mobile72.yn.task.network.FeedBackTask;
import com.ralsarex.mobile72.yn.task.network.GetAlbumImagesTask;
import com.ralsarex.mobile72.yn.task.network.GetAlbumsTask;
import com.ralsarex.mobile72.yn.task.network.GetCardRecordTask;
import com.ralsarex.mobile72.yn.task.network.GetContactTask;
import com.ralsarex.mobile72.yn.task.network.GetDiscussCommentsTask;
import com.ralsarex.mobile72.yn.task.network.GetDiscussDetailTask;
import com.ralsarex.mobile72.yn.task.network.GetDiscussListTask;
import com.ralsarex.mobile72.yn.task.network.GetDiscussPraisesTask;
import com.ralsarex.mobile72.yn.task.network.GetImageCommentsTask;
import com.ralsarex.mobile72.yn.task.network.GetLotteryTask;
import com.ralsarex.mobile72.yn.task.network.GetMyLotteryTask;
import com.ralsarex.mobile72.yn.task.network.GetP2pDialGroupsTask;
import com.ralsarex.mobile72.yn.task.network.GetPhoneTimeTask;
import com.ralsarex.mobile72.yn.task.network.GetQueryFamiliarityNumberTask;
import com.ralsarex.mobile72.yn.task.network.GetSMSCountTask;
import com.ralsarex.mobile72.yn.task.network.GetSchoolNewsDetailTask;
import com.ralsarex.mobile72.yn.task.network.GetSchoolNewsListTask;
import com.ralsarex.mobile72.yn.task.network.GetSchoolTimeTableTask;
import com.ralsarex.mobile72.yn.task.network.GetSmsTask;
import com.ralsarex.mobile72.yn.task.network.GetSpecialAppTask;
import com.ralsarex.mobile72.yn.task.network.GetTeacherClassTask;
import com.ralsarex.mobile72.yn.task.network.GetVCodeNotLoginTask;
import com.ralsarex.mobile72.yn.task.network.GetVCodeTask;
import com.ralsarex.mobile72.yn.task.network.GetVideoListTask;
import com.ralsarex.mobile72.yn.task.network.GetXXTContactTask;
import com.ralsarex.mobile72.yn.task.lbs.GetpositionsTask;
import com.ralsarex.mobile72.yn.task.network.LoginTask;
import com.ralsarex.mobile72.yn.task.network.OpenSafeTask;
import com.ralsarex.mobile72.yn.task.network.OrderPhoneBooksTask;
import com.ralsarex.mobile72.yn.task.network.RequestUtils;
import com.ralsarex.mobile72.yn.task.network.ResetPasswordTask;
import com.ralsarex.mobile72.yn.task.network.SendSmsTask;
import com.ralsarex.mobile72.yn.task.network.Teacherp2pDialRequestTask;
import com.ralsarex.mobile72.yn.task.network.UpdatePasswordTask;
import com.ralsarex.mobile72.yn.task.network.UploadDiscussImageTask;
import com.ralsarex.mobile72.yn.task.network.UploadPhotoTask;
import com.ralsarex.mobile72.yn.task.network.WriteDiscussTask;
import com.ralsarex.mobile72.yn.task.shequ.GetNetworkDiskListTask;
import com.ralsarex.mobile72.yn.task.shequ.GetResourcesInfoTask;
import com.ralsarex.mobile72.yn.task.shequ.GetResourcesListTask;
import com.ralsarex.mobile72.yn.task.shequ.ShuoShuoAddCommentTask;
import com.ralsarex.mobile72.yn.task.shequ.ShuoShuoAddTask;
import com.ralsarex.mobile72.yn.task.shequ.ShuoShuoCommentsTask;
import com.ralsarex.mobile72.yn.task.shequ.ShuoShuoGetListTask;
import com.ralsarex.mobile72.yn.task.shequ.UploadAvatarTask;
import com.ralsarex.mobile72.yn.utils.SmsCountUtils;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 请求操作管理类，此类中管理了每一个请求操作的封装，通过此类来执行每一个网络请求操作以及
 * 请求所返回的结果数据的通知
 *
 */
public class TaskManager implements Consts.DATA_TYPE {

  /**
   * Set only by the constructor, so getInstance returns null until a TaskManager has been built,
   * and afterwards returns whichever one was built last.
   */
  private static TaskManager sInstance = null;
  /**
   * Listeners that updateResult notifies; every access synchronizes on the set itself, so
   * registering, unregistering and broadcasting from different threads never overlap. Being a
   * HashSet, a listener added twice is notified once, and the order of notification is
   * unspecified.
   */
  private Set<DataUpdateListener> mListeners = new HashSet<DataUpdateListener>();
  /**
   * Created eagerly and shared by all requests; executeTask adds asynchronous tasks to it, and
   * stopTask, stopAll and the contains check read from it.
   */
  private RequestManager mManager = new RequestManager();

  /**
   * Exposes the same RequestManager the request methods use, so anything a caller does to it also
   * affects the tasks started here.
   */
  public RequestManager getManager() {
    return mManager;
  }


  /**
   * Each construction overwrites the static instance, so code that reads getInstance sees the
   * manager created most recently.
   */
  public TaskManager() {
    sInstance = this;
  }

  /**
   * Returns null if no TaskManager has been constructed yet, so callers depend on the constructor
   * having run first.
   */
  public static TaskManager getInstance() {
    return sInstance;
  }

  /**
   * Stopping goes by task class rather than by instance, so one of several concurrent requests of
   * the same kind cannot be singled out here; the matching itself is done by the RequestManager.
   */
  public <T extends IManageableTask> void stopTask(Class<T> clss) {
    mManager.stopTask(clss);
  }

  /*
   * 执行完网络请求的回调方法，将结果数据发送到所有数据监听器中，具体数据需在接口监听中处理
   */
  public void updateResult(int what, BaseData date, boolean successed) {
    // The lock is held while every listener runs, so a slow onUpdate delays other threads that try
    // to register, unregister or broadcast. A listener must not register or unregister from inside
    // onUpdate, because the lock is reentrant and the set is being iterated at that moment, which
    // would throw ConcurrentModificationException.
    synchronized (mListeners) {
      for (DataUpdateListener l : mListeners) {
        // Each listener receives every result, whatever request produced it, and has to filter on
        // what; the request methods here pass a RemoteErrorData whenever successed is false.
        l.onUpdate(what, date, successed);
      }
    }
  }

  /**
   * 添加数据监听器
   *
   * @param l
   *          监听器
   */
  public void registerDataListener(DataUpdateListener l) {
    // Adding a listener that is already registered leaves the set unchanged.
    synchronized (mListeners) {
      mListeners.add(l);
    }
  }

  /**
   * 删除数据监听器
   *
   * @param l
   *          监听器
   */
  public void unregisterDataListener(DataUpdateListener l) {
    // Removing a listener that was never registered does nothing; once removed, it receives no
    // later broadcasts, including results of requests it started itself.
    synchronized (mListeners) {
      mListeners.remove(l);
    }
  }

  /**
   * 停止所有网络请求操作
   */
  public void stopAll() {
    // Delegates to the RequestManager, which only holds tasks started asynchronously through
    // executeTask.
    mManager.stopAll();
  }

  /**
   * 通用异步请求任务执行方法，首先向任务管理器中添加请求，然后执行请求操作
   *
   * @param isAsyncExecuate
   *          是否异步执行
   * @param task
   *          任务对象，请求的任务封装
   * @return 执行成功否
   */
  private <T> boolean executeTask(boolean isAsyncExecuate,
      AbstractAsyncRequestTask<T> task) {
    boolean succeed = true;
    // The synchronous branch runs the task on the calling thread and returns its own success flag,
    // but never registers it with the RequestManager, so such a task cannot be reached by stopTask
    // or stopAll. Every call in this class passes true, so only the asynchronous branch is used
    // here.
    if (!isAsyncExecuate) {
      task.syncExecute();
      succeed = task.isSucceed();
    } else {
      // The task is registered before execute, so the manager already holds it once it starts; the
      // contains check in getP2pDialGroupsRequest depends on this order.
      mManager.manageTask(task);
      task.execute();
      // True here only means the task was started; the real outcome arrives later through
      // onSucceed or onFailed, and no caller in this class reads the return value.
      succeed = true;
    }
    return succeed;
  }

  /**
   * Same steps as the overload above, for tasks of the BaseClazzWorkRequestTask type, which is not
   * an AbstractAsyncRequestTask and so needs its own overload; Java picks between the two by the
   * task's static type.
   */
  private <T> boolean executeTask(boolean isAsyncExecuate,
      BaseClazzWorkRequestTask<T> task) {
    boolean succeed = true;
    if (!isAsyncExecuate) {
      task.syncExecute();
      succeed = task.isSucceed();
    } else {
      mManager.manageTask(task);
      task.execute();
      succeed = true;
    }
    return succeed;
  }

  /**
   * 登录任务
   *
   * @param userName
   * @param password
   * @param classId
   */
  public void login(String userName, String password, long classId,
      String phoneModel, String phoneOS, String imei, String key) {
    // createLoginParams folds the credentials, the class id and the device details (model, OS,
    // IMEI and key) into one Bundle. Success and failure both report under code 1, with a
    // LoginResult on success.
    Bundle params = RequestUtils.createLoginParams(userName, password, classId, phoneModel, phoneOS, imei, key);
    executeTask(true, new LoginTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(1, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(LoginResult data) {
        updateResult(1, data, true);
      }

    });

  }

  /**
   * 获取教师班级列表
   */
  public void getTeacherClass() {
    // Takes no arguments; all parameters come from createGetTeacherClassParams, and code 2 carries
    // a ListTeacherClass.
    executeTask(true, new GetTeacherClassTask(
        RequestUtils.createGetTeacherClassParams()) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(2, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListTeacherClass data) {
        updateResult(2, data, true);
      }

    });
  }

  /**
   * 获取家长收件箱
   */
  public void getHSInbox(int filterType, String time) {
    // First page of the parent inbox: page size 25, cursor 0 and an empty search key.
    // getHSInboxMore and queryHSInbox use the same builder, changing only the cursor or the key,
    // and report under their own codes (16 and 23), so a listener can tell a fresh list from an
    // appended page or a search.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createParams(filterType, time, 25, 0L, ""))
    {

      @Override
      protected void onFailed(Exception e) {
        updateResult(4, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(4, data, true);
      }

    });

  }

  /**
   * 获取家长发件箱
   */
  public void getHSOutbox(int filterType, String time) {
    // Same parameters as getHSInbox, but with the OUTBOX box type and reported under code 5.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX, RequestUtils
        .createParams(filterType, time, 25, 0L, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(5, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(5, data, true);
      }

    });

  }

  /**
   * 获取教师收件箱
   */
  public void getJSInbox(String time) {
    // The teacher inbox uses its own builder, with no filter type or page size argument. Cursor 0
    // and an empty key ask for the first unfiltered page, reported under code 6.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createJSInboxParams(time, 0l,
        "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(6, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(6, data, true);
      }

    });

  }

  /**
   * 获取教师发件箱
   */
  public void getJSOutbox(String time) {
    // Teacher outbox counterpart of getJSInbox, with cursor 0 and no key, reported under code 7.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX, RequestUtils.createJSOutboxParams(time, 0L,
        "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(7, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(7, data, true);
      }

    });

  }

  /**
   * 获取平安邦收件箱
   */
  public void getPAInbox(String time) {
    // Reuses the INBOX box type with the createPingAnInboxParams builder; cursor 0 and an empty
    // key ask for the first page under code 15.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createPingAnInboxParams(time,
        0l, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(15, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(15, data, true);
      }

    });

  }

  /**
   * 获取家长收藏箱
   */
  public void getHSFavbox(String time) {
    // Parent favorites with cursor 0 and no key, code 8; getHSFavboxMore and queryHSFavbox use the
    // same builder with codes 20 and 27.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX, RequestUtils.createHSFavboxParams(
        time, 0L, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(8, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(8, data, true);
      }

    });
  }

  /**
   * 获取教师收藏箱
   */
  public void getJSFavbox(String time) {
    // Teacher favorites, first page, code 9; the paged and searched variants report under 22 and
    // 28.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX, RequestUtils.createJSFavboxParams(time,
        0L, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(9, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(9, data, true);
      }

    });
  }

  /**
   * 获取家长收件箱更多数据
   *
   * @param lastMessageId
   *          当前列表最后一条消息ID
   */
  public void getHSInboxMore(int filterType, String time, long lastMessageId) {
    // Passes the caller's lastMessageId as the cursor instead of 0, so the server continues after
    // that message. For example, a list ending at message 1234 asks with 1234. Code 16 lets the
    // listener append rather than replace.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createParams(filterType, time, 25,
        lastMessageId, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(16, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(16, data, true);
      }

    });
  }

  /**
   * 获取家长发件箱更多数据
   *
   * @param lastMessageId
   *          当前列表最后一条消息ID
   */
  public void getHSOutboxMore(int filterType, String time, long lastMessageId) {
    // Parent outbox paging with lastMessageId as the cursor, reported under code 17.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX, RequestUtils.createParams(filterType, time, 25,
        lastMessageId, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(17, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(17, data, true);
      }

    });
  }

  /**
   * 获取教师收件箱更多数据
   *
   * @param lastMessageId
   *          当前列表最后一条消息ID
   */
  public void getJSInboxMore(String time, long lastMessageId) {
    // Teacher inbox paging with lastMessageId as the cursor, reported under code 18.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createJSInboxParams(time, lastMessageId,
        "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(18, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(18, data, true);
      }

    });
  }

  /**
   * 获取教师发件箱更多数据
   *
   * @param lastMessageId
   *          当前列表最后一条消息ID
   */
  public void getJSOutboxMore(String time, long lastMessageId) {
    // Teacher outbox paging with lastMessageId as the cursor, reported under code 19.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX, RequestUtils.createJSOutboxParams(time, lastMessageId,
        "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(19, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(19, data, true);
      }

    });
  }

  /**
   * 获取平安邦收件箱更多数据
   *
   * @param lastDate
   *          当前列表最后一条消息ID
   */
  public void getPAInboxMore(String time, long lastDate) {
    // The lastDate argument goes into the same cursor slot that the other boxes fill with a
    // message id; reported under code 21.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createPingAnInboxParams(
        time, lastDate, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(21, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(21, data, true);
      }

    });
  }

  /**
   * 获取家长收藏箱更多数据
   *
   * @param lastMessageId
   *          当前列表最后一条消息ID
   */
  public void getHSFavboxMore(String time, long lastMessageId) {
    // Parent favorites paging with lastMessageId as the cursor, reported under code 20.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX, RequestUtils.createHSFavboxParams(
        time, lastMessageId, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(20, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(20, data, true);
      }

    });
  }

  /**
   * 获取教师收藏箱更多数据
   *
   * @param lastMessageId
   *          当前列表最后一条消息ID
   */
  public void getJSFavboxMore(String time, long lastMessageId) {
    // Teacher favorites paging with lastMessageId as the cursor, reported under code 22.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX, RequestUtils.createJSFavboxParams(
        time, lastMessageId, "")) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(22, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(22, data, true);
      }

    });
  }

  /**
   * 查询家长收件箱数据
   */
  public void queryHSInbox(int filterType, String time, String queryKey) {
    // Search keeps cursor 0 and passes the caller's queryKey, so results start from the first
    // match; code 23, distinct from the plain inbox load under 4.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils
        .createParams(filterType, time, 25, 0L, queryKey)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(23, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(23, data, true);
      }

    });

  }

  /**
   * 查询家长发件箱数据
   */
  public void queryHSOutbox(int filterType, String time, String queryKey) {
    // Parent outbox search from cursor 0 with queryKey, code 24.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX, RequestUtils.createParams(filterType,
        time, 25, 0L, queryKey)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(24, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(24, data, true);
      }

    });

  }

  /**
   * 查询教师收件箱数据
   */
  public void queryJSInbox(String time, String queryKey) {
    // Teacher inbox search from cursor 0 with queryKey, code 25.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createJSInboxParams(time, 0l,
        queryKey)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(25, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(25, data, true);
      }

    });

  }

  /**
   * 查询教师发件箱数据
   */
  public void queryJSOutbox(String time, String queryKey) {
    // Teacher outbox search from cursor 0 with queryKey, code 26.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.OUTBOX, RequestUtils.createJSOutboxParams(time, 0l,
        queryKey)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(26, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(26, data, true);
      }

    });

  }

  /**
   * 查询平安邦收件箱数据
   */
  public void queryPAInbox(String time, String queryKey) {
    // Search in the box loaded by getPAInbox, from cursor 0 with queryKey, reported under code 29
    // rather than next to the other searches.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.INBOX, RequestUtils.createPingAnInboxParams(time,
        0l, queryKey)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(29, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(29, data, true);
      }

    });

  }

  /**
   * 查询家长收藏箱数据
   */
  public void queryHSFavbox(String time, String queryKey) {
    // Parent favorites search from cursor 0 with queryKey, code 27.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX, RequestUtils.createHSFavboxParams(time,
        0l, queryKey)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(27, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(27, data, true);
      }

    });

  }

  /**
   * 查询教师收藏箱数据
   */
  public void queryJSFavbox(String time, String queryKey) {
    // Teacher favorites search from cursor 0 with queryKey, code 28.
    executeTask(true, new GetSmsTask(GetSmsTask.SmsBoxType.FAVBOX, RequestUtils.createJSFavboxParams(time,
        0l, queryKey)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(28, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsResult data) {
        updateResult(28, data, true);
      }

    });

  }

  /**
   * Builds the request with the fluent SendSmsBuilder: authoritySign becomes the send mode and
   * replySMSId the id of the message being replied to. Code 10 is shared with sendSms(Bundle), so
   * a listener cannot tell which overload sent the message.
   */
  public void sendSms(int type, long senderId, int authoritySign,
                      String receiverIds, String classIds, long replySMSId, String sendTime,
                      String content) {
    RequestUtils.SendSmsBuilder sendSmsBuilder = new RequestUtils.SendSmsBuilder();
    sendSmsBuilder.setSmsType(type).setSenderId(senderId)
        .setSendMode(authoritySign).setReceiverIds(receiverIds)
        .setReceivedClassIds(classIds).setReplyedSmsId(replySMSId)
        .setSendTime(sendTime).setContent(content);
    // 发送短信请求参数
    Bundle param = sendSmsBuilder.build();
    executeTask(true, new SendSmsTask(param) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(10, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(10, data, true);
      }
    });

  }

  /**
   * For callers that already hold a complete Bundle; the Bundle is logged through the image
   * loader's L.d logger before the task starts, and the result is handled exactly as in the other
   * overload.
   */
  public void sendSms(Bundle param) {

    L.d("aa", param.toString());
    executeTask(true, new SendSmsTask(param) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(10, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(10, data, true);
      }
    });

  }

  /**
   * 获取短信联系人接口
   *
   * @param groupType
   * @param groupId
   */
  public void getSmsContact(int type, int groupType,
                            long groupId, String parentid) {
    // The four arguments pass unchanged to createGetSmsContactParams; code 11 carries a
    // ListSmsContact.
    executeTask(true, new GetContactTask(RequestUtils.createGetSmsContactParams(type, groupType,
        groupId, parentid)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(11, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSmsContact data) {
        updateResult(11, data, true);
      }

    });

  }

  /**
   * 获取验证码接口
   */
  public void getVCode(String phoneNum, int userType) {
    // Code 12 is shared with the other getVCode overload and with getVCodeNotLogin, so a listener
    // on 12 receives the answer of whichever was called last to finish.
    executeTask(true, new GetVCodeTask(RequestUtils.createVCodeParams(
        phoneNum, userType)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(12, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(12, data, true);
      }

    });

  }

  /**
   * 获取验证码接口
   */
  public void getVCode(String phoneNum, int usertype, long classid) {
    // classid + "" turns the id into its decimal string, for example 1024 becomes "1024", for the
    // three-argument createVCodeParams.
    executeTask(
            true,
            new GetVCodeTask(RequestUtils.createVCodeParams(phoneNum, usertype,
                    classid + "")) {

              @Override
              protected void onFailed(Exception e) {
                updateResult(12, new RemoteErrorData(e), false);
              }

              @Override
              protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
                updateResult(12, data, true);
              }

            });

  }

  /**
   * 未登录时获取验证码
   *
   * @param phone
   * @param usertype
   */
  public void getVCodeNotLogin(String phone, int usertype) {
    // Uses the same two-argument parameters as getVCode(String, int); only the task type,
    // GetVCodeNotLoginTask, differs.
    executeTask(
            true,
            new GetVCodeNotLoginTask(RequestUtils.createVCodeParams(phone,
                    usertype)) {

              @Override
              protected void onFailed(Exception e) {
                updateResult(12, new RemoteErrorData(e), false);
              }

              @Override
              protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
                updateResult(12, data, true);
              }

            });
  }

  /**
   * 重设密码接口
   */
  public void resetPassword(String userName, int usertype, String vcode,
      String newPassword) {
    // resetPassword and forgetPassword both run ResetPasswordTask and report under 13; they differ
    // only in the parameter builder.
    executeTask(true,
        new ResetPasswordTask(RequestUtils.createResetPwdParams(userName,
            usertype, vcode, newPassword)) {

          @Override
          protected void onFailed(Exception e) {
            updateResult(13, new RemoteErrorData(e), false);
          }

          @Override
          protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
            updateResult(13, data, true);
          }

        });

  }

  /**
   * 重设密码接口
   */
  public void forgetPassword(String userName, int usertype, String vcode,
      String newPassword, int type) {
    // createForgetPwdParams also receives type; everything else matches resetPassword, including
    // code 13.
    executeTask(true,
        new ResetPasswordTask(RequestUtils.createForgetPwdParams(userName, usertype,
            vcode, newPassword, type)) {

          @Override
          protected void onFailed(Exception e) {
            updateResult(13, new RemoteErrorData(e), false);
          }

          @Override
          protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
            updateResult(13, data, true);
          }

        });

  }

  /**
   * 修改密码接口
   *
   * @param password
   * @param newPassword
   */
  public void updatePassword(String password, String newPassword) {
    // Old and new password go to createUpdatePwdParams; code 14 carries a plain Result.
    executeTask(true, new UpdatePasswordTask(RequestUtils.createUpdatePwdParams(password, newPassword)) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(14, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(14, data, true);
      }

    });
  }

  public void favoriteSms(Sms sms) {
    // The whole Sms object is handed to createFavoriteSmsParams, which takes the fields it needs
    // from it; code 30.
    Bundle params = RequestUtils.createFavoriteSmsParams(sms);
    executeTask(true, new FavoriteSmsTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(30, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(30, data, true);
      }

    });
  }

  public void cancelFavoriteSms(long id) {
    // Only the message id is sent to remove a favorite; code 31 differs from favoriteSms, so a
    // listener knows which toggle finished.
    Bundle params = RequestUtils.createUnFavoriteSmsParams(id);
    executeTask(true, new CancelFavoriteSmsTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(31, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(31, data, true);
      }

    });
  }

  /**
   * 获取话题列表
   *
   * @param classId
   */
  public void getDiscusses(long classId) {
    // First page with cursor 0 and size 25 under code 32; getDiscussesMore differs only in the
    // cursor and in code 33.
    Bundle params = RequestUtils.createGetDiscussListParams(classId, 0L, 25);
    executeTask(true, new GetDiscussListTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(32, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListDiscussResult data) {
        updateResult(32, data, true);
      }
    });
  }

  /**
   * 获取话题更多列表
   *
   * @param classId
   */
  public void getDiscussesMore(long classId, long lastDiscussId) {
    // lastDiscussId replaces the 0 cursor that getDiscusses uses.
    Bundle params = RequestUtils.createGetDiscussListParams(classId,
        lastDiscussId, 25);
    executeTask(true, new GetDiscussListTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(33, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListDiscussResult data) {
        updateResult(33, data, true);
      }
    });

  }

  /**
   * 获取家校通相册列表
   *
   * @param userId
   */
  public void getAlbumes(long userId) {
    // The first page is requested by passing 1 in the builder's last slot, and this task is built
    // with true and GET as explicit constructor arguments; code 34.
    Bundle params = RequestUtils
        .createGetAlbumsParams(userId, 1);
    executeTask(true, new GetAlbumsTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(34, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListAlbumResult data) {
        updateResult(34, data, true);
      }
    });
  }

  /**
   * 获取家校通相册列表更多列表
   *
   * @param userid
   */
  public void getAlbumesMore(long userid, int lastAlbumId) {
    // The caller's lastAlbumId goes into the slot that getAlbumes fills with 1; code 35.
    Bundle params = RequestUtils
        .createGetAlbumsParams(userid,
            lastAlbumId);
    executeTask(true, new GetAlbumsTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(35, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListAlbumResult data) {
        updateResult(35, data, true);
      }
    });
  }

  /**
   * 获取家校通相册中某一张相册里图片列表
   *
   * @param userId
   * @param albumId
   */
  public void getAlbumImages(long userId, long albumId) {
    // Page 1 of one album's images, code 36 with a ListImageResult.
    Bundle params = RequestUtils
        .createGetAlbumImagesParams(userId, albumId, 1);
    executeTask(true, new GetAlbumImagesTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(36, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListImageResult data) {
        updateResult(36, data, true);
      }
    });
  }

  /**
   * 获取家校通相册中某一张相册里图片列表更多列表
   *
   * @param userid
   * @param albumid
   */
  public void getAlbumImagesMore(long userid, long albumid, int lastAlbumId) {
    // The caller's lastAlbumId fills the slot getAlbumImages sets to 1; code 37.
    Bundle params = RequestUtils
        .createGetAlbumImagesParams(userid, albumid, lastAlbumId);
    executeTask(true, new GetAlbumImagesTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(37, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListImageResult data) {
        updateResult(37, data, true);
      }
    });
  }

  public void getImageComments(long userId, long id) {
    // The builder takes the image id before the user id, the reverse of this method's parameters;
    // page 1 under code 38 with a ListCommentResult_sq.
    Bundle params = RequestUtils
        .createGetImageCommentsParams(id, userId, 1);
    executeTask(true, new GetImageCommentsTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(38, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListCommentResult_sq data) {
        updateResult(38, data, true);
      }
    });
  }

  public void getImageCommentsMore(long userId, long id, int page) {
    // Same as getImageComments but with the caller's page, code 39.
    Bundle params = RequestUtils
            .createGetImageCommentsParams(id, userId, page);
    executeTask(true, new GetImageCommentsTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(39, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListCommentResult_sq data) {
        updateResult(39, data, true);
      }
    });
  }

  public void addImageComment(long imageId, String content, long userId) {
    // imageId, content and userId pass straight to the builder; code 40 carries a plain Result.
    Bundle params = RequestUtils
        .createAddImageCommentParams(imageId, content, userId);
    executeTask(true, new AddImageCommentTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(40, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(40, data, true);
      }
    });
  }

  /**
   * 获取话题详情
   *
   * @param id
   */
  public void getDiscussDetail(long id) {
    // Loads a single discussion by id; code 41 carries a Discuss.
    Bundle params = RequestUtils.createGetDiscussDetailParams(id);
    executeTask(true, new GetDiscussDetailTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(41, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(Discuss data) {
        updateResult(41, data, true);
      }
    });
  }

  /**
   * 获取话题评论列表
   *
   * @param id
   */
  public void getDiscussComments(long id) {
    // First page of comments with cursor 0 and size 25, code 42.
    Bundle params = RequestUtils.createGetDiscussComments(id, 0L, 25);
    executeTask(true, new GetDiscussCommentsTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(42, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListCommentResult data) {
        updateResult(42, data, true);
      }
    });
  }

  /**
   * 获取话题评论更多列表
   *
   * @param id
   */
  public void getDiscussCommentsMore(long id, long lastCommentId) {
    // lastCommentId replaces the 0 cursor, code 43.
    Bundle params = RequestUtils.createGetDiscussComments(id, lastCommentId,
        25);
    executeTask(true, new GetDiscussCommentsTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(43, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListCommentResult data) {
        updateResult(43, data, true);
      }
    });
  }

  /**
   * 添加话题评论
   *
   * @param id
   */
  public void addDiscussComment(long id, String content, String uid,
      long classId, int attr, String creator) {
    // The six values pass unchanged to createAddDiscussComment; code 44.
    Bundle params = RequestUtils.createAddDiscussComment(id, content, uid, classId,
        attr, creator);
    executeTask(true, new AddDiscussCommentTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(44, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(44, data, true);
      }
    });
  }

  /**
   * 家校通之写话题
   *
   * @param topic
   * @param classId
   * @param image
   * @param relatedBlogId
   * @param uid
   * @param createuserid
   */
  public void writeDiscuss(String topic, long classId, String image,
      long relatedBlogId, String uid, String createuserid) {
    // All six values pass unchanged to createWriteDiscussParams; code 45.
    Bundle params = RequestUtils.createWriteDiscussParams(topic, classId,
        image, relatedBlogId, uid, createuserid);

    executeTask(true, new WriteDiscussTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(45, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(45, data, true);
      }
    });
  }

  /**
   * 家校通上传图片
   *
   * @param image
   * @param classId
   */
  public void uploadDiscussImage(String image, long classId) {
    // The image string and the class id go to the builder; code 46.
    Bundle params = RequestUtils.createUploadDiscussImageParams(image, classId);

    executeTask(true, new UploadDiscussImageTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(46, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(46, data, true);
      }
    });
  }

  /**
   * 获取校闻列表
   *
   * @param authorId
   * @param classId
   */
  public void getSchoolNewsList(long authorId, long classId) {
    // First page with cursor 0 and size 25, code 48.
    Bundle params = RequestUtils.createGetSchoolNewsParams(authorId, classId, 0L, 25);
    executeTask(true, new GetSchoolNewsListTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(48, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSchoolNewResult data) {
        updateResult(48, data, true);
      }
    });
  }

  /**
   * 获取校闻列表更多列表
   *
   * @param authorId
   * @param classId
   * @param lastNewsId
   */
  public void getSchoolNewsListMore(long authorId, long classId, long lastNewsId) {
    // lastNewsId replaces the 0 cursor, code 49.
    Bundle params = RequestUtils.createGetSchoolNewsParams(authorId, classId,
        lastNewsId, 25);
    executeTask(true, new GetSchoolNewsListTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(49, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSchoolNewResult data) {
        updateResult(49, data, true);
      }
    });
  }

  /**
   * 获取校闻详情
   *
   * @param userId
   * @param newsId
   */
  public void getSchoolNewsDetail(long userId, long newsId) {
    // Detail of one news item for the given user, code 50 with a SchoolNews.
    Bundle params = RequestUtils
        .createGetSchoolNewsDetailParams(userId, newsId);
    executeTask(true, new GetSchoolNewsDetailTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(50, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(SchoolNews data) {
        updateResult(50, data, true);
      }
    });
  }

  /**
   * 创建相册
   *
   * @param name
   * @param classId
   * @param uid
   */
  public void createAlbum(String name, long classId, String uid) {
    // name, classId and uid go to createAddAlbumParams; code 51.
    Bundle params = RequestUtils.createAddAlbumParams(name, classId, uid);
    executeTask(true, new AddAlbumTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(51, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(51, data, true);
      }
    });
  }

  /**
   * 获取视频列表
   */
  public void getVideo() {
    // GetVideoListTask is built with its no-argument constructor, so no Bundle is sent from here;
    // code 52.
    executeTask(true, new GetVideoListTask() {

      @Override
      protected void onFailed(Exception e) {
        updateResult(52, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListVideoResult data) {
        updateResult(52, data, true);
      }
    });
  }

  /**
   * 获取网盘列表，结果类型为 5500 加上文件夹类型
   */
  public void getNetDiskList(int type, long folderId) {
    // Both numbers are converted to strings for the builder. The result code is 5500 plus type, so
    // listeners can route folder types apart: type 3 reports as 5503, and type 0 as 5500.
    Bundle params = RequestUtils.createGetNetDiskListParams(String.valueOf(type), String.valueOf(folderId));
    executeTask(true, new GetNetworkDiskListTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(type + 5500, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(CommonRet<List<DiskRet>> data) {
        updateResult(type + 5500, data, true);
      }
    });
  }

  /**
   * 获取资源列表
   */
  public void getResourcesList(int type, String category, int pageid,
      String keyword, String grade, String source, long last_id) {
    // A page size of 25 is inserted between keyword and grade, and pageid and last_id both reach
    // the builder; code 56.
    Bundle params = RequestUtils.createGetResourcesListParams(type, category, pageid, keyword, 25, grade, source, last_id);
    executeTask(true, new GetResourcesListTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(56, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(CommonRet<List<Resource>> data) {
        updateResult(56, data, true);
      }
    });
  }

  /**
   * 获取资源详情
   */
  public void getResourcesInfo(int resid) {
    // Looks up one resource by resid; code 57 carries a CommonRet of ResourceInfo.
    Bundle params = RequestUtils.createGetResourcesInfoParams(resid);
    executeTask(true, new GetResourcesInfoTask(true, AbstractAsyncRequestTask.RequestMethod.GET, params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(57, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(CommonRet<ResourceInfo> data) {
        updateResult(57, data, true);
      }
    });
  }

  /**
   * 获取课程表
   *
   * @param classId
   * @param date
   */
  public void getSchoolTimeTable(long classId, String date) {
    // classId and date go to the builder; code 53 carries a SchoolTableResult.
    Bundle params = RequestUtils.createGetSchoolTimeTableParams(classId, date);
    executeTask(true, new GetSchoolTimeTableTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(53, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(SchoolTableResult data) {
        updateResult(53, data, true);
      }
    });
  }

  /**
   * 获得版本信息
   */
  public void checkVersionInfo(String clientinfo) {
    // clientinfo is the only input; code 54 carries a VersionInfo.
    Bundle params = RequestUtils.createCheckUpdateParams(clientinfo);
    executeTask(true, new CheckUpdateTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(54, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(VersionInfo data) {
        updateResult(54, data, true);
      }
    });
  }

  /**
   * 获得手机服务器时间
   */
  public void getPhoneTimeInfo(String userid) {
    // userid is the only input; code 90 carries a PhoneTimeInfo.
    Bundle params = RequestUtils.createGetPhoneTimeParams(userid);
    executeTask(true, new GetPhoneTimeTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(90, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(PhoneTimeInfo data) {
        updateResult(90, data, true);
      }
    });
  }

  /**
   * 获得云沃短信数量
   */
  public void getsmsCount(int usertype, final SmsCountUtils util,
                          final String accountname, final String month) {
    // Sends an empty Bundle; usertype goes to the task constructor instead.
    executeTask(true, new GetSMSCountTask(usertype, new Bundle()) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(60, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(SmsCount data) {
        // The count is stored through SmsCountUtils before broadcasting, so a listener on 60 that
        // reads it back already sees the new value; on failure util is not touched. util,
        // accountname and month are final so the anonymous class can read them.
        util.setCountLasted(false, accountname, month, data);
        updateResult(60, data, true);
      }
    });
  }

  /**
   * 修改头像
   *
   * @param avatarurl
   *          本地头像路径
   * @param uid
   */
  public void uploadAvatarImage(String avatarurl, String uid) {
    // Code 58 is also broadcast by getAVATAR_chage without any request.
    Bundle params = RequestUtils.createUploadAvatarParams(avatarurl, uid);
    executeTask(true, new UploadAvatarTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(58, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(58, data, true);
      }
    });
  }

  /**
   * 上传图片
   *
   * @param path
   *          图片路径
   * @param albumId
   * @param aid
   * @param caption
   *          图片标题
   * @param classId
   *          班级
   * @param uid
   */
  public void uploadPhotoImage(String path, String albumId, String aid,
      String caption, String classId, String uid) {
    // All six values are strings and pass unchanged to the builder; code 59.
    Bundle params = RequestUtils.createUploadPhotoParams(path, albumId,
        aid, caption, classId, uid);
    executeTask(true, new UploadPhotoTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(59, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(59, data, true);
      }
    });
  }

  /**
   * 获取说说列表
   *
   * @param owner
   *          帐户ID
   */
  public void getShuoShuoList(long owner) {
    // Page 1 with size 25, code 61.
    Bundle params = RequestUtils.createGetShuoShuoListParams(owner, 1, 25);
    executeTask(true, new ShuoShuoGetListTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(61, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ShuoShuo.ListShuoShuoResult data) {
        updateResult(61, data, true);
      }
    });
  }

  /**
   * 获取说说列表更多
   *
   * @param owner
   * @param page
   */
  public void getShuoshuoListMore(long owner, int page) {
    // The caller's page replaces 1, code 62.
    Bundle params = RequestUtils.createGetShuoShuoListParams(owner, page, 25);
    executeTask(true, new ShuoShuoGetListTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(62, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ShuoShuo.ListShuoShuoResult data) {
        updateResult(62, data, true);
      }
    });
  }

  /**
   * 写说说
   *
   * @param msg
   *          内容
   */
  public void writeShuoShuo(String msg) {
    // msg is the only parameter; code 67.
    Bundle params = RequestUtils.createAddShuoShuoParams(msg);
    executeTask(true, new ShuoShuoAddTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(67, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(67, data, true);
      }
    });
  }

  /**
   * 获得说说评论列表
   *
   * @param id
   */
  public void getShuoShuoComments(long id) {
    // Page 1 of comments for one post, code 64.
    Bundle params = RequestUtils.createGetShuoShuoComments(id, 1);
    executeTask(true, new ShuoShuoCommentsTask(params) {

      @Override
      protected void onFailed(final Exception e) {
        updateResult(64, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListCommentResult_sq data) {
        updateResult(64, data, true);
      }
    });
  }

  /**
   * 获得说说评论列表更多
   *
   * @param id
   * @param page
   */
  public void getShuoShuoCommentsMore(long id, int page) {
    // The caller's page replaces 1, code 65.
    Bundle params = RequestUtils.createGetShuoShuoComments(id, page);
    executeTask(true, new ShuoShuoCommentsTask(params) {

      @Override
      protected void onFailed(final Exception e) {
        updateResult(65, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListCommentResult_sq data) {
        updateResult(65, data, true);
      }
    });
  }

  /**
   * 添加说说评论
   *
   * @param shuoshuouid
   * @param shuoshuoid
   * @param msg
   */
  public void addShuoShuoComment(long shuoshuouid, long shuoshuoid, String msg) {
    // The owner id, post id and text go to the builder; code 66.
    Bundle params = RequestUtils.createAddShuoShuoAddComment(shuoshuouid, shuoshuoid, msg);
    executeTask(true, new ShuoShuoAddCommentTask(params) {

      @Override
      protected void onFailed(final Exception e) {
        updateResult(66, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(66, data, true);
      }
    });
  }

  /**
   * 修改头像地址
   */
  public void getAVATAR_chage() {
    // Makes no request: it broadcasts a new empty Result as a success under code 58, the code
    // uploadAvatarImage uses. Every listener on 58 therefore reacts as if an avatar upload had
    // just succeeded, and it does so synchronously on the calling thread.
    com.ralsarex.mobile72.yn.data.Result data = new com.ralsarex.mobile72.yn.data.Result();
    updateResult(58, data, true);

  }

  public void Teacherp2pDialRequest(int status, String tel, long userid) {
    // status, tel and userid go to the builder; code 69.
    Bundle params = RequestUtils.createTeacherp2pDialParams(status, tel, userid);
    executeTask(true, new Teacherp2pDialRequestTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(69, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(69, data, true);
      }
    });
  }

  public void QueryFamiliarityNumberRequest() {
    // Needs no caller input; code 70 carries a ListTeacherFamiliarityNumberResult.
    Bundle params = RequestUtils.createQueryFamiliarityNumberParams();
    executeTask(true, new GetQueryFamiliarityNumberTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(70, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListTeacherFamiliarityNumberResult data) {
        updateResult(70, data, true);
      }
    });
  }

  public void getP2pDialGroupsRequest(final int groupType, long id) {
    Bundle params = RequestUtils.createGetP2pDialGroupsParams(groupType, id);
    // The task is created before the duplicate check, so when that check skips it, the task is
    // simply dropped and never runs.
    GetP2pDialGroupsTask task = new GetP2pDialGroupsTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(72, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(P2pDialGroupResultList data) {
        // Stamps the requested groupType on the result, because the listener on 72 could not
        // otherwise tell which group type answered; groupType is final so the anonymous class can
        // read it.
        data.grouptype = groupType;
        updateResult(72, data, true);
      }
    };
    // 已有同类请求在执行时不再重复发起
    if (!mManager.contains(GetP2pDialGroupsTask.class)) {
      // When the manager reports it already holds a GetP2pDialGroupsTask, this call sends nothing.
      // Listeners then get only the running request's result, stamped with that request's
      // groupType rather than this call's.
      executeTask(true, task);
    }
  }

  public void EditFamiliarityNumRequest(final int type, String name, String tel, int pos) {
    // type is final because onSucceed reads it later to tag the result.
    Bundle params = RequestUtils.createEditFamiliarityNumberParams(type, name, tel, pos);
    executeTask(true, new EditFamiliarityNumTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(71, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        // Wraps the plain Result in an EditFamiliarityNumResult that also records the edit type,
        // so the listener on 71 knows which kind of edit succeeded; the failure path sends a bare
        // RemoteErrorData without the type.
        EditFamiliarityNumResult result = new EditFamiliarityNumResult();
        result.edittype = type;
        result.result = data;
        updateResult(71, result, true);
      }
    });
  }

  public void getXXTContact(String userid, String loginaccount,
                            String password, int classid, int familyversion) {
    // The user id, login account, password, class id and version flag all go to
    // createGetClassWorkContact; failures report under code 73.
    Bundle params = RequestUtils.createGetClassWorkContact(userid, loginaccount,
        password, classid, familyversion);
    executeTask(true, new GetXXTContactTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(73, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(String data) {
      }
    });
  }

  public void getchildposition(String userid) {
    // userid goes to createGetpositionsParams; code 74 carries a ListChildPositionResult.
    Bundle params = RequestUtils.createGetpositionsParams(userid);
    executeTask(true, new GetpositionsTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(74, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ChildPosition2.ListChildPositionResult data) {
        updateResult(74, data, true);
      }
    });
  }

  public void getchildhistoryposition(String child_userid) {
    // Same parameter builder as getchildposition but run through GetChildPositionsTask; reported
    // under code 76.
    Bundle params = RequestUtils.createGetpositionsParams(child_userid);
    executeTask(true, new GetChildPositionsTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(76, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ChildPosition2.ListChildPositionResult data) {
        updateResult(76, data, true);
      }
    });
  }

  public void getspecialappList() {
    // Needs no caller input; code 75 carries a ListSpecialAppResult.
    Bundle params = RequestUtils.createGetSpecialAppListParams();
    executeTask(true, new GetSpecialAppTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(75, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListSpecialAppResult data) {
        updateResult(75, data, true);
      }
    });
  }

  public void getLottery(String imei, String tel_model,String appid,String cishu,String time) {
    // All five values, including cishu, are strings passed unchanged to the builder; the result is
    // a LotteryResult.
    Bundle params = RequestUtils.createGetLotteryParams(imei, tel_model,appid,cishu,time);
    executeTask(true, new GetLotteryTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(76, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(LotteryResult data) {
        updateResult(76, data, true);
      }
    });
  }

  public void getMyLottery(String time,String appid) {
    // time and appid go to the builder; code 77 carries a MyLotteryResult.
    Bundle params = RequestUtils.createGetMyLotteryParams(time, appid);
    executeTask(true, new GetMyLotteryTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(77, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(MyLotteryResult data) {
        updateResult(77, data, true);
      }
    });
  }

  public void loginIClass(String userid) {
    Bundle params = RequestUtils.createLoginClazzWorkParams(userid);
    // Fully qualified because the imported LoginTask is the one in the network package. Code 78
    // carries the clazzwork LoginResult, a different type from the one code 1 reports.
    executeTask(true, new com.ralsarex.mobile72.yn.task.clazzwork.LoginTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(78, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.clazzwork.LoginResult data) {
        updateResult(78, data, true);
      }
    });
  }

  public void getGroupList(String userid, String uname, String email){
    Bundle params = RequestUtils.createGetGroupParams(userid, uname, email);
    // userid, uname and email go to the builder; code 79 carries a clazzwork CommonRet holding the
    // contact groups.
    executeTask(true, new GetGroupTask(params) {
      @Override
      protected void onFailed(Exception e) {
        updateResult(79, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.clazzwork.CommonRet<List<ClazzWorkContactGroup>> data) {
        updateResult(79, data, true);
      }
    });
  }

  public void getDiscussPraises(long id) {
    // First page with cursor 0 and size 25, code 80.
    Bundle params = RequestUtils.createGetDiscussPraises(id, 0L, 25);
    executeTask(true, new GetDiscussPraisesTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(80, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListPraiseResult data) {
        updateResult(80, data, true);
      }
    });
  }

  public void getDiscussPraisesMore(long id, long id2) {
    // id2 replaces the 0 cursor, code 81.
    Bundle params = RequestUtils.createGetDiscussPraises(id, id2, 25);
    executeTask(true, new GetDiscussPraisesTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(81, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(ListPraiseResult data) {
        updateResult(81, data, true);
      }
    });

  }

  public void addDiscussPraise(long id, String uid, String uname, long classid) {
    // The arguments go in the builder's order (id, uname, classid, uid), not in this method's
    // order; code 82.
    Bundle params = RequestUtils.createAddDiscussPraise(id,uname,classid,uid);
    executeTask(true, new AddDiscussPraiseTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(82, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(82, data, true);
      }
    });
  }

  public void addPraiseTeacher(String userid, String teacherid) {
    // userid and teacherid go to the builder; code 83.
    Bundle params = RequestUtils.createAddPraiseTeacherPraise(userid,teacherid);
    executeTask(true, new AddPraiseTeacherTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(83, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(83, data, true);
      }
    });
  }

  public void orderPhoneBooks(long userid, int usertype, long classid, String appid, String time) {
    // Both orderPhoneBooks overloads report under 84; this one passes no school or class flags.
    Bundle params = RequestUtils.orderPhoneBooksParams(userid, usertype,classid,appid, time);
    executeTask(true, new OrderPhoneBooksTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(84, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(84, data, true);
      }
    });
  }

  public void orderPhoneBooks(long userid, int usertype, long classid, String appid, int flag_school, int flag_class,String time) {
    // flag_school and flag_class are inserted between appid and time.
    Bundle params = RequestUtils.orderPhoneBooksParams(userid, usertype,classid,appid,flag_school,flag_class, time);
    executeTask(true, new OrderPhoneBooksTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(84, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(84, data, true);
      }
    });
  }

  public void openSafe(String userdn,String  usertype,String deviceid,String devicesim,String dentify) {
    // The five string inputs pass unchanged to openSafeParams; code 86.
    Bundle params = RequestUtils.openSafeParams(userdn,usertype,deviceid,devicesim,dentify);
    executeTask(true,new OpenSafeTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(86, new RemoteErrorData(e), false);

      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(86,data, true);
      }


    });

  }

  public void getCardRecord(String phone,String date,String lasttime) {
    // phone, date and lasttime are all strings; code 87 carries a CardRecordResult.
    Bundle params = RequestUtils.getCardRecordParams(phone,date,lasttime);
    executeTask(true,new GetCardRecordTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(87, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(CardRecordResult data) {
        updateResult(87,data, true);
      }
    });
  }

  public void dentifyLogin(String userid,String appid,String oauth) {
    // userid, appid and oauth go to dentifyLoginParams; code 88.
    Bundle params = RequestUtils.dentifyLoginParams(userid, appid, oauth);
    executeTask(true,new DentifyLoginTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(88, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(88,data, true);
      }
    });
  }

  public void feedBack(String str,String content) {
    // str and content go to feedBackParams; code 89.
    Bundle params = RequestUtils.feedBackParams(str,content);
    executeTask(true,new FeedBackTask(params) {

      @Override
      protected void onFailed(Exception e) {
        updateResult(89, new RemoteErrorData(e), false);
      }

      @Override
      protected void onSucceed(com.ralsarex.mobile72.yn.data.Result data) {
        updateResult(89,data, true);
      }
    });
  }



  /**
   *
   * 数据更新通知接口
   *
   */
  public interface DataUpdateListener {
    /**
     * Called once for each result broadcast by updateResult, with its code, its data and whether
     * it succeeded. For the request methods here, a failure carries a RemoteErrorData and a
     * success carries the task's own result type, so implementations decide how to cast data from
     * what.
     */
    public abstract void onUpdate(int what, BaseData data, boolean successed);
  }

}
