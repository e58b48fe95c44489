/*
 * Shows the current account's conversation threads, newest first, and turns raw touches on the
 * list into swipe-to-reveal delete and tap-to-open actions. onCreateView queries the thread table
 * through the content resolver and binds the cursor to the inner ThreadAdapter. It also registers
 * an observer that toggles the empty label and installs a touch listener that records the down
 * point and decides what to do on the up event. The static pos field carries the row last handled
 * from one touch to the next. onDestroyView unregisters the observer and closes the current
 * cursor.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.yn.R;
import com.ralsarex.mobile72.yn.activity.ChatContactActivity;
import com.ralsarex.mobile72.yn.activity.NewChatActivity;
import com.ralsarex.mobile72.yn.fragment.SchoolFragment;
import com.ralsarex.mobile72.yn.im.provider.Ws;
import com.ralsarex.mobile72.yn.widget.ChatListItem;
import com.ralsarex.mobile72.yn.widget.CustomDialog;

public class ChatsFragment extends SchoolFragment {

    private static final String EXTRAS_NOTIFY = "extras_notify";

    private View view;

    private ListView mListView;

    private TextView empty;

    private View mArrowDownView;

    private Animation mRotateUpAnima, mRotateDownAnima;

    private TextView title_tv;

    private ImageView back_iv;

    /**
     * box is the delete button in the row under the current touch; box1 is the delete button in
     * the row at pos, or null when that row is not among the visible children.
     */
    Button box, box1;
    /**
     * The start and end coordinates come from ACTION_DOWN and ACTION_UP; their differences are
     * compared with thresholds of -30, -10 and 50 pixels to tell a swipe from a tap.
     */
    float startY;
    private float endX;
    float endY;
    private float startX;
    /**
     * Holds the adapter position under the ACTION_DOWN point, or AdapterView.INVALID_POSITION when
     * the gesture began outside any row.
     */
    int itemnum;
    /**
     * Holds the position of the row whose touch was last handled; being static, it is shared by
     * every instance of this fragment.
     */
    public static int pos;
    private ImageView set_iv;

    private ContentResolver cr;

    private Cursor mThreadsCursor;

    private ContentObserver mThreadsObserver;

    /**
     * Besides what ChatListItem displays, the touch and delete code reads msg_type, buddy_id,
     * chat_type and _id from these columns.
     */
    private static final String[] THREAD_PORJECTION = {
            "_id", "buddy_id", "msg_body", "msg_id"
            , "msg_is_inbound", "msg_outbound_status", "msg_receive_time"
            , "msg_sent_time", "msg_type", "unread_count", "user_id"
            , "chat_type",};

    private ThreadAdapter mAdapter;

    private RelativeLayout title_name_layout;

    public static ChatsFragment newInstance() {
        ChatsFragment fragment = new ChatsFragment();
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives configuration changes, but onCreateView still runs again on the
        // new activity, which repeats the query and observer registration.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_history_list, container, false);
        back_iv = (ImageView) view.findViewById(R.id.back);
        set_iv = (ImageView) view.findViewById(R.id.set);
        title_tv = (TextView) view.findViewById(R.id.title);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("聊天记录");

        set_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.sms_send_btn));
        set_iv.setVisibility(View.VISIBLE);

        back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }

        });
        set_iv.setOnClickListener(mOnClickTitleRigth);
        mListView = (ListView) view.findViewById(R.id.list);
        empty = (TextView) view.findViewById(R.id.empty);

        // The resolver is kept so that onDestroyView can unregister the observer and the delete
        // handler can run the query again.
        cr = getActivity().getContentResolver();

        // Only rows for this account are returned; String.valueOf turns a null account name into
        // the text "null" rather than passing null.
        mThreadsCursor = cr.query(Ws.ThreadTable.CONTENT_URI, THREAD_PORJECTION, "account_name=?"
                , new String[] {String.valueOf(getAccountName())}, "msg_receive_time desc");
        // The two-argument CursorAdapter constructor turns on auto-requery, so the adapter follows
        // provider changes while the observer below only updates the empty label.
        mAdapter = new ThreadAdapter(getActivity(), mThreadsCursor);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(mOnItemClickListener);
        // The Handler is created on the thread running onCreateView, so onChange, and the view
        // access in showempty, runs on that thread.
        mThreadsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                showempty();
            }
        };
        // Passing true also reports changes to URIs below the thread table URI.
        cr.registerContentObserver(Ws.ThreadTable.CONTENT_URI, true, mThreadsObserver);
        // The listener always returns false, so the ListView still scrolls and handles its own
        // clicks after this code has run.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP: // 当手指松开
                        try {
                            endX = event.getX();
                            endY = event.getY();
                            // The row is located from the down point, not the up point, so a swipe
                            // acts on the row where it began.
                            itemnum = mListView.pointToPosition((int) startX, (int) startY);
                            if (itemnum == AdapterView.INVALID_POSITION) {
                            } else {
                                final int position = itemnum;

                                System.out.println("position--->" + position);

                                // getChildAt indexes only the visible children, so the first
                                // visible position is subtracted; position 12 with first visible
                                // 10 gives child 2.
                                ViewGroup item = (ViewGroup) mListView.getChildAt(position
                                        - mListView.getFirstVisiblePosition());

                                box = (Button) item.findViewById(R.id.chat_delete);// 获取该视图上菜单Item中的按钮
                                // If row pos has scrolled off screen, getChildAt returns null and
                                // box1 is left null.
                                ViewGroup item1 = (ViewGroup) mListView.getChildAt(pos
                                        - mListView.getFirstVisiblePosition());

                                // pos still refers to the previous touch here, so box1 is the
                                // button that may be left showing from before.
                                box1 = item1 == null ? null : (Button) item1.findViewById(R.id.chat_delete);// 获取该视图上菜单Item中的按钮

                                System.out.println("Const.pos--->" + pos);
                                System.out.println("VISIBLE--->" + View.VISIBLE);

                                System.out.println("box1.getVisibility()--->" + (box1 == null ? View.GONE : box1.getVisibility()));

                                // 其他行的删除按钮正在显示时，只刷新列表隐藏它
                                if (pos != position && box1 != null && box1.getVisibility() == View.VISIBLE) {
                                    // Rebinding makes bindView hide every visible delete button;
                                    // the break then leaves the switch, so this touch only closes
                                    // the other row's button. Example: button open on row 3, touch
                                    // on row 5 hides it and sets pos to 5.
                                    mAdapter.notifyDataSetChanged();
                                    pos = position;
                                    break;
                                } else {
                                    // Any other case records this row and attaches a delete
                                    // handler to its button; the handler captures position for use
                                    // when the dialog is confirmed.
                                    pos = position;
                                    box.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            new CustomDialog(getActivity()).setTitle("删除")
                                                    .setMessage("确定删除?")
                                                    .setCancelable(false)
                                                    .setCanceledOnTouchOutside(false)
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The dialog's positive handler moves the cursor
                                                            // held in the field, which may be a newer cursor
                                                            // than the one the row was drawn from.
                                                            mThreadsCursor.moveToPosition(position);

                                                            int msg_type = mThreadsCursor
                                                                    .getInt(mThreadsCursor
                                                                            .getColumnIndexOrThrow("msg_type"));
                                                            // For types 1 to 3, every message for this account,
                                                            // buddy and chat type is removed, then every thread
                                                            // row of types 1, 2 or 3 for that buddy, whatever
                                                            // its chat type.
                                                            if (msg_type == 1
                                                                    || msg_type == 2
                                                                    || msg_type == 3) {
                                                                long mBuddyId = mThreadsCursor.getLong(mThreadsCursor
                                                                        .getColumnIndexOrThrow("buddy_id"));
                                                                int mChatType = mThreadsCursor.getInt(mThreadsCursor
                                                                        .getColumnIndexOrThrow("chat_type"));
                                                                getActivity().getContentResolver().delete(Ws.MessageTable.CONTENT_URI,
                                                                                                          "account_name=? AND buddy_id=? AND chat_type=?",
                                                                                                          new String[] {getAccountName(),
                                                                                                                        String.valueOf(mBuddyId),
                                                                                                                        String.valueOf(mChatType)});
                                                                // A fixed IN list is concatenated into the
                                                                // selection; only the account name and buddy id are
                                                                // bound as arguments.
                                                                String msgtype = "(1,3,2)";
                                                                getActivity().getContentResolver().delete(Ws.ThreadTable.CONTENT_URI,
                                                                                                          "account_name=? AND buddy_id=? AND msg_type in "
                                                                                                                  + msgtype,
                                                                                                          new String[] {getAccountName(),
                                                                                                                        String.valueOf(mBuddyId)});

                                                            } else if (msg_type == 4) {

                                                                // Type 4 removes only the single thread row with
                                                                // this _id; any other type removes nothing, yet the
                                                                // success toast still shows.
                                                                int _id = mThreadsCursor.getInt(mThreadsCursor
                                                                        .getColumnIndexOrThrow("_id"));

                                                                getActivity().getContentResolver().delete(Ws.ThreadTable.CONTENT_URI,
                                                                                                          "_id=? ",
                                                                                                          new String[] {String.valueOf(_id)});
                                                            }

                                                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
                                                                    .show();
                                                            // A fresh query replaces the field, and
                                                            // CursorAdapter.changeCursor closes the previous
                                                            // cursor, so no other code may keep using that old
                                                            // cursor.
                                                            mThreadsCursor = cr
                                                                    .query(Ws.ThreadTable.CONTENT_URI, THREAD_PORJECTION,
                                                                           "account_name=?",
                                                                           new String[] {String.valueOf(getAccountName())},
                                                                           "msg_receive_time desc");
                                                            mAdapter.changeCursor(mThreadsCursor);
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                            // show() does not block, so these lines run as soon as
                                            // the dialog opens: the rows rebind and this button
                                            // hides before the user answers.
                                            mAdapter.notifyDataSetChanged();
                                            box.setVisibility(View.GONE);

                                        }
                                    });

                                }

                                System.out.println("差值--->Y:" + (endY - startY));
                                System.out.println("差值--->X:" + (endX - startX));
                                // 向左滑动且删除按钮隐藏时播放动画
                                if (((endX - startX) < -30 && (box.getVisibility() == View.GONE) && Math
                                        .abs(endY - startY) <= 50)) {
                                    // A left swipe shows the button: the finger must move more
                                    // than 30 px left with at most 50 px of vertical drift.
                                    // Example: x from 200 to 150 gives -50, which qualifies.
                                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.in);
                                    box.startAnimation(animation);
                                    box.setVisibility(View.VISIBLE);
                                } else if ((((endX - startX) > -10) || (Math.abs(endY - startY) <= 50))
                                        && (box.getVisibility() == View.VISIBLE)) {
                                    // A visible button is hidden by rebinding when the finger
                                    // moved less than 10 px left or drifted at most 50 px
                                    // vertically. Example: dx -20 and dy 10 fails the first branch
                                    // because the button is visible, then matches here on dy.
                                    mAdapter.notifyDataSetChanged();
                                } else if ((((endX - startX) > -10) && (Math.abs(endY - startY) <= 50))
                                        && (box.getVisibility() == View.GONE)) {
                                    // 点击行时打开对应的聊天记录
                                    Log.d("position:", "position:" + position);
                                    // A tap is a move less than 10 px left with at most 50 px
                                    // vertical drift and no button showing; a rightward drag also
                                    // counts. Types 1, 2, 3 and 6 open the chat screen; type 4
                                    // only logs.
                                    mThreadsCursor.moveToPosition(position);
                                    int msgtype = mThreadsCursor.getInt(mThreadsCursor
                                            .getColumnIndexOrThrow("msg_type"));
                                    if (msgtype == 1
                                            || msgtype == 2
                                            || msgtype == 3
                                            || msgtype == 6) {
                                        Log.d("TYPE_MSG_MSG", "TYPE_MSG_MSG:");
                                        long buddyId = mThreadsCursor.getLong(mThreadsCursor
                                                .getColumnIndexOrThrow("buddy_id"));
                                        int chattype = mThreadsCursor.getInt(mThreadsCursor
                                                .getColumnIndexOrThrow("chat_type"));
                                        browerHistoryChat(buddyId, chattype);
                                    } else if (msgtype == 4) {
                                        Log.d("TYPE_MSG_HOMEWORK:", "TYPE_MSG_HOMEWORK:");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception raised while handling the up event is printed, and the
                            // touch is still passed on to the ListView.
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        return view;
    }

    /**
     * The body is empty; row actions are driven entirely by the touch listener above.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Brings the empty label in line with the adapter count each time the fragment comes back
        // to the front.
        showempty();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after unregistering makes a second call skip the unregister.
        if (mThreadsObserver != null) {
            cr.unregisterContentObserver(mThreadsObserver);
            mThreadsObserver = null;
        }
        if (mThreadsCursor != null) {
            mThreadsCursor.close();
        }
    }

    void browerHistoryChat(long buddyId, int chattype) {
        // Opens NewChatActivity for the buddy id and chat type; the other two arguments are passed
        // as empty strings.
        startActivity(NewChatActivity.getIntent(getActivity(), buddyId, "", chattype, ""));

    }

    /**
     * Creates each row as a ChatListItem and clears its delete button on every bind, which is how
     * notifyDataSetChanged hides revealed buttons.
     */
    private final class ThreadAdapter extends CursorAdapter {
        private Context mContext;

        private LayoutInflater mLayoutInflater;

        public ThreadAdapter(Context context, Cursor c) {
            super(context, c);
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ChatListItem listItem = (ChatListItem) view;

            listItem.bindView(cursor);
            Button box = (Button) view.findViewById(R.id.chat_delete);// 获取该视图上菜单Item中的按钮
            box.setVisibility(View.GONE);

            int position = cursor.getPosition();
        }

        @SuppressWarnings("unused")
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ChatListItem listItem = (ChatListItem) mLayoutInflater.inflate(R.layout.chat_history_list_item, parent,
                                                                            false);

            // init is called once per created view, with the cursor at the row that view is being
            // created for, before bindView fills it.
            listItem.init(cursor);

            return listItem;
        }
    }

    private void showempty() {
        // getCount follows the adapter's current cursor; with zero rows or no cursor it is 0, so
        // the label is shown.
        if (mAdapter.getCount() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mOnClickTitleRigth = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The right-hand title button opens ChatContactActivity.
            startActivity(new Intent(getActivity(), ChatContactActivity.class));

        }

    };

}
