/*
 * Backs a chat-style list for one device: it loads stored messages, keeps those whose device id
 * matches, and inflates one of three row layouts per message. Audio rows play a recording on tap,
 * either from a local file or after fetching it on a worker thread. Both paths end by sending
 * message 1 to a Handler, which toggles one shared MediaPlayer and the tapped view's frame
 * animation. The click listener, the worker thread and that Handler share the canStart flag,
 * audioPath and the last tapped view. Call destroy when the list is finished so the player is
 * released.
 */
package com.dallatro.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatro.Dbservice.Control.MsgInteractControl;
import com.dallatro.Dbservice.Entity.MessageInfo;
import com.dallatro.Network.CSSManager;
import com.dallatro.Util.Util;
import com.dallatro.childrenhelp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MsgInteractAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mcontext;
    private MsgInteractControl msgInteractC;
    /**
     * Holds only this adapter's device messages and is rebuilt in place by updataMsgList; getCount
     * and getView index into it.
     */
    private List<MessageInfo> msgLsit = new ArrayList<MessageInfo>();
    private MediaPlayer player;
    private AnimationDrawable anim = null;
    /**
     * Path of the recording to play next, written by the click listener or the download thread and
     * read when the Handler gets message 1; an empty value makes that message do nothing.
     */
    private String audioPath = "";
    /**
     * True while the player is idle. Message 1 starts playback when it is true and stops it when
     * it is false, so a second tap on any audio row stops the current clip rather than starting
     * another.
     */
    private boolean canStart = true;
    private CSSManager cssManager;
    private String error;
    private Handler msgAdapterHandler;
    private ProgressDialog msgProgressDialog;
    /**
     * Last tapped audio image; its background is cast to the animation that runs during playback.
     */
    private View vi;
    private String deviceId = "";

    public MsgInteractAdapter(Context context,String deviceId) {
        this.mcontext = context;
        this.player = new MediaPlayer();
        this.msgProgressDialog = new ProgressDialog(this.mcontext);
        this.deviceId = deviceId;
        this.mInflater = ((LayoutInflater) this.mcontext.getSystemService("layout_inflater"));
        this.msgInteractC = new MsgInteractControl(this.mcontext);
        // When a clip ends, the player is stopped and reset so it can take a new data source, the
        // animation is halted, and canStart returns to true so the next tap plays again.
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                System.out.println("播放完成");
                try {
                    MsgInteractAdapter.this.player.stop();
                    MsgInteractAdapter.this.player.reset();
                    MsgInteractAdapter.this.anim.stop();
                    MsgInteractAdapter.this.anim.start();
                    MsgInteractAdapter.this.anim.stop();
                    MsgInteractAdapter.this.canStart = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.cssManager = CSSManager.getIntance(this.mcontext);
        initHandler();
        // The list is filled at construction so getCount is correct for the first layout pass;
        // later refreshes go through updataMsgList again.
        updataMsgList();
    }

    private void initHandler() {
        // Built with the no-argument Handler, so messages run on the thread that constructed the
        // adapter; snedGetRecord's worker thread relies on this to hand results back for toasts
        // and playback.
        this.msgAdapterHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Message 0 means a fetch failed and shows the exception text saved in
                        // error.
                        Toast.makeText(MsgInteractAdapter.this.mcontext,MsgInteractAdapter.this.error, Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        if (audioPath.equals(""))
                            break;
                        try {
                            // Toggle: when idle, load audioPath, prepare it synchronously, start
                            // it and animate the last tapped view; when playing, stop and reset
                            // the player and halt the animation.
                            if (canStart) {
                                canStart = false;
                                player.setDataSource(audioPath);
                                player.prepare();
                                player.start();
                                Drawable ob = vi.getBackground();
                                anim = (AnimationDrawable) ob;
                                anim.stop();
                                anim.start();
                            } else {
                                player.stop();
                                player.reset();
                                anim.stop();
                                anim.start();
                                anim.stop();
                                canStart = true;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            player.reset();
                            canStart = true;
                            Toast.makeText(MsgInteractAdapter.this.mcontext, "录音播放失败", Toast.LENGTH_LONG).show();
                        }
                        break;
                }

                // Every message ends here, so the download dialog closes on both success and
                // failure; it also runs after local-file taps, when no dialog was shown.
                msgProgressDialog.dismiss();

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Reloads every stored message and keeps those whose device id equals this adapter's. For
     * example, with three stored rows of which two carry this id, msgLsit ends with those two in
     * query order; an empty query leaves the list cleared.
     */
    public void updataMsgList() {
        List<MessageInfo> msgLsit2 = this.msgInteractC.Query();
        this.msgLsit.clear();
        if (!msgLsit2.isEmpty()) {

            for (int j = 0; j < msgLsit2.size(); j++) {
                if (msgLsit2.get(j).getDeviceId().equals(this.deviceId))
                    this.msgLsit.add(msgLsit2.get(j));
            }
            return;
        }
    }

    public int getCount() {
        return this.msgLsit.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the row layout: messages with get type 0 use the right-side text row, and the others
     * use the left audio row when the message type is 1 or the left text row otherwise. A new view
     * is inflated on every call, and convertView comes back unchanged when the list is empty.
     */
    public View getView(int posstion, View convertView, ViewGroup parent) {
        HodlerView hodlerView = new HodlerView();
        if (this.msgLsit.size() != 0) {
            final MessageInfo msgInfo = this.msgLsit.get(posstion);
            if (msgInfo.getMsgGetType() == 0) {
                convertView = this.mInflater.inflate(R.layout.tzmh_msginteract_list_rightitem, null);
                hodlerView.msgTime_txt = ((TextView) convertView.findViewById(R.id.msgTime_txt));
                hodlerView.msgInteract_txt = ((TextView) convertView.findViewById(R.id.msgInteract_txt));
                hodlerView.msgHead_txt = ((TextView) convertView.findViewById(R.id.msgHead_txt));
                hodlerView.msgTime_txt.setText(msgInfo.getMsgTime());
                hodlerView.msgInteract_txt.setText(msgInfo.getMsgContent());
                hodlerView.msgHead_txt.setText(msgInfo.getNickName());
            } else if (msgInfo.getMsgType() == 1) {
                convertView = this.mInflater.inflate(R.layout.tzmh_msginteract_list_left_audio_item, null);
                hodlerView.msgTime_txt = ((TextView) convertView.findViewById(R.id.msgTime_txt));
                hodlerView.msgInteract_img = ((ImageView) convertView.findViewById(R.id.msgInteract_img));
                hodlerView.msgHead_txt = ((TextView) convertView.findViewById(R.id.msgHead_txt));
                hodlerView.msgHead_txt.setText(msgInfo.getNickName());
                hodlerView.msgTime_txt.setText(msgInfo.getMsgTime());
                // Tapping the audio icon plays the recording named by the message content, read
                // from the audio directory when the file is there and downloaded first otherwise.
                hodlerView.msgInteract_img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View iv) {
                        vi = iv;
                        if (msgInfo.getMsgContent().equals(""))
                            return;
                        File file = new File(Util.getAudioDirPath(), msgInfo.getMsgContent());
                        if (file.exists() == false)
                        {
                            // When the file is not on disk, fetch it in the background; playback
                            // follows once the fetch posts message 1.
                            snedGetRecord(msgInfo.getDeviceId(), msgInfo.getMsgContent());
                        }else {
                            audioPath = file.getPath();
                            msgAdapterHandler.sendEmptyMessage(1);
                        }

                    }
                });
            } else {
                convertView = this.mInflater.inflate(R.layout.tzmh_msginteract_list_left_txt_item, null);
                hodlerView.msgTime_txt = ((TextView) convertView.findViewById(R.id.msgTime_txt));
                hodlerView.msgInteract_txt = ((TextView) convertView.findViewById(R.id.msgInteract_txt));
                hodlerView.msgHead_txt = ((TextView) convertView.findViewById(R.id.msgHead_txt));
                hodlerView.msgTime_txt.setText(msgInfo.getMsgTime());
                hodlerView.msgInteract_txt.setText(msgInfo.getMsgContent());
                hodlerView.msgHead_txt.setText(msgInfo.getNickName());
            }
        }
        return convertView;
    }

    /**
     * Shows the progress dialog, then asks the network manager for the recording on a new thread.
     * On success the returned path goes into audioPath and message 1 plays it; on any exception
     * its message goes into error and message 0 shows it. Either message dismisses the dialog.
     */
    private void snedGetRecord(final String deviceId, final String msgid) {
        this.msgProgressDialog.setMessage("获取录音中!");
        this.msgProgressDialog.show();
        new Thread() {
            public void run() {
                try {
                    MsgInteractAdapter.this.audioPath = MsgInteractAdapter.this.cssManager.getAudioRes(deviceId, msgid);
                    MsgInteractAdapter.this.msgAdapterHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgInteractAdapter.this.error = e.getMessage();
                    MsgInteractAdapter.this.msgAdapterHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }


    /**
     * Releases the media player; the adapter never creates another, so playback cannot work after
     * this call.
     */
    public void destroy(){
        player.release();
    }

    /**
     * Per-row view references, filled fresh in each getView call.
     */
    public class HodlerView {
        private ImageView head_img;
        private TextView msgHead_txt;
        private ImageView msgInteract_img;
        private TextView msgInteract_txt;
        private TextView msgTime_txt;
    }
}
