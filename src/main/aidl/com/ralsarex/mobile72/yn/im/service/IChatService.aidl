package com.ralsarex.mobile72.yn.im.service;

import com.ralsarex.mobile72.yn.im.IUploadFileListener;

/**
 * The chat service (ChatService) as bound by the app. chattype: 0 one-to-one, 1 group.
 * notifyMsgUri: the _id of an existing Ws.MessageTable row to send again, or 0 for a new row.
 */
interface IChatService {
    void sendVoiceFile(long buddyId, String filePath, int chattype, int time, long notifyMsgUri);

    void sendPicFile(long buddyId, String filePath, int chattype, long notifyMsgUri);

    void logout();

    boolean ready();

    void login(String token, String name, long userId);

    void send(String message);

    void setActiveBuddyId(long buddyId, int chattype);

    void registerUploadListener(IUploadFileListener listener);

    void unregisterUploadListener(IUploadFileListener listener);
}
