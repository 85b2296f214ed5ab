// Stand-in for RongCloud IMLib 2.x (io.rong.imlib.RongIMClient): the IM cloud can't be had, so this process keeps the
// messages, each user's conversation list and notification settings in memory. connect(token) signs in as the user whose
// id is the token (any non-empty token); a message is delivered to the receive listener when the connected user is its
// recipient (a private message's target, or any member but the sender of a group: group membership lives on the app's
// server, so a group message goes to whoever is connected), and private messages sent while their recipient was away are
// delivered when that user connects. Callbacks run on the calling thread.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * All state lives in the single instance behind its lock and is lost when the process ends, unlike
 * the real client, which keeps each user's messages in an on-device database across restarts.
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final List<Runnable> sChangeListeners = new CopyOnWriteArrayList<>();
    private static volatile OnReceiveMessageListener sReceiveMessageListener;

    private final List<Entry> mEntries = new ArrayList<>();
    private final Map<String, Integer> mRemovedUpTo = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> mNotificationStatus = new HashMap<>();
    private String mCurrentUserId;
    private int mLastMessageId;

    /**
     * Only one code is defined here, while the real enum has many codes, each with a numeric
     * value, so code that names any other code will not compile against this stub.
     */
    public enum ErrorCode {
        /** 未连接 */
        RC_NET_CHANNEL_INVALID
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left：本批还剩几条未交付 */
        boolean onReceived(Message message, int left);
    }

    private static final class Entry {
        final Message message;
        final Set<String> delivered = new HashSet<>();

        Entry(Message message) {
            this.message = message;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return INSTANCE;
        }
        List<Message> pending = new ArrayList<>();
        synchronized (INSTANCE) {
            INSTANCE.mCurrentUserId = token;
            for (Entry entry : INSTANCE.mEntries) {
                Message message = entry.message;
                if (message.getConversationType() != Conversation.ConversationType.GROUP
                        && token.equals(message.getTargetId()) && entry.delivered.add(token)) {
                    pending.add(message);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
        OnReceiveMessageListener listener = sReceiveMessageListener;
        for (int i = 0; i < pending.size(); i++) {
            if (listener != null) {
                listener.onReceived(pending.get(i), pending.size() - 1 - i);
            }
        }
        notifyChanged();
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /** Stand-in only: the kit's fragments hear of every change of the store here, to redraw. */
    public static void addChangeListener(Runnable listener) {
        sChangeListeners.add(listener);
    }

    /** Stand-in only: see addChangeListener. */
    public static void removeChangeListener(Runnable listener) {
        sChangeListeners.remove(listener);
    }

    private static void notifyChanged() {
        for (Runnable listener : sChangeListeners) {
            listener.run();
        }
    }

    public synchronized String getCurrentUserId() {
        return mCurrentUserId;
    }

    /** 发送者是已连接的用户；消息上已设发送者时以该用户发送 */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        boolean deliver;
        synchronized (this) {
            String sender = message.getSenderUserId() != null ? message.getSenderUserId() : mCurrentUserId;
            if (sender == null) {
                deliver = false;
            } else {
                message.setSenderUserId(sender);
                message.setMessageId(++mLastMessageId);
                message.setSentTime(System.currentTimeMillis());
                Entry entry = new Entry(message);
                entry.delivered.add(sender);
                deliver = mCurrentUserId != null && !mCurrentUserId.equals(sender)
                        && (message.getConversationType() == Conversation.ConversationType.GROUP
                        || mCurrentUserId.equals(message.getTargetId()));
                if (deliver) {
                    entry.delivered.add(mCurrentUserId);
                }
                mEntries.add(entry);
            }
        }
        if (message.getSenderUserId() == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            }
            return;
        }
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
        OnReceiveMessageListener listener = sReceiveMessageListener;
        if (deliver && listener != null) {
            listener.onReceived(message, 0);
        }
        notifyChanged();
    }

    /** 已连接用户在该会话里的消息，最新的在前 */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        List<Message> messages = new ArrayList<>();
        synchronized (this) {
            if (mCurrentUserId == null) {
                messages = null;
            } else {
                for (int i = mEntries.size() - 1; i >= 0 && messages.size() < count; i--) {
                    Entry entry = mEntries.get(i);
                    if (entry.message.getConversationType() == type && visible(entry) && targetId.equals(peerOf(entry.message))) {
                        messages.add(entry.message);
                    }
                }
            }
        }
        if (messages == null) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        } else {
            callback.onSuccess(messages);
        }
    }

    /** 已连接用户的会话列表，最近的在前；不给类型时列出全部类型 */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> conversations;
        synchronized (this) {
            if (mCurrentUserId == null) {
                conversations = null;
            } else {
                Map<String, Conversation> latest = new LinkedHashMap<>();
                for (Entry entry : mEntries) {
                    Message message = entry.message;
                    if (!visible(entry) || !ofTypes(message.getConversationType(), types)) {
                        continue;
                    }
                    String peer = peerOf(message);
                    String key = key(message.getConversationType(), peer);
                    Integer removedUpTo = mRemovedUpTo.get(key);
                    if (removedUpTo != null && message.getMessageId() <= removedUpTo) {
                        continue;
                    }
                    latest.remove(key);
                    Conversation conversation = Conversation.obtain(message.getConversationType(), peer, null);
                    conversation.setSenderUserId(message.getSenderUserId());
                    conversation.setLatestMessage(message.getContent());
                    conversation.setSentTime(message.getSentTime());
                    latest.put(key, conversation);
                }
                conversations = new ArrayList<>(latest.values());
                Collections.reverse(conversations);
            }
        }
        if (conversations == null) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        } else {
            callback.onSuccess(conversations);
        }
    }

    /** 从已连接用户的会话列表里移除；之后的新消息会让它重新出现 */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = mCurrentUserId != null;
            if (removed) {
                mRemovedUpTo.put(key(type, targetId), mLastMessageId);
            }
        }
        if (!removed) {
            if (callback != null) {
                callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        notifyChanged();
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            status = mCurrentUserId == null ? null : mNotificationStatus.get(key(type, targetId));
            if (mCurrentUserId != null && status == null) {
                status = Conversation.ConversationNotificationStatus.NOTIFY;
            }
        }
        if (status == null) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        } else {
            callback.onSuccess(status);
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        boolean connected;
        synchronized (this) {
            connected = mCurrentUserId != null;
            if (connected) {
                mNotificationStatus.put(key(type, targetId), status);
            }
        }
        if (!connected) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        } else {
            callback.onSuccess(status);
        }
    }

    /* ---------- 以下须持有锁 ---------- */

    private boolean visible(Entry entry) {
        Message message = entry.message;
        if (mCurrentUserId.equals(message.getSenderUserId())) {
            return true;
        }
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            return entry.delivered.contains(mCurrentUserId);
        }
        return mCurrentUserId.equals(message.getTargetId());
    }

    /** 会话对方：群聊是群，其他是另一方 */
    private String peerOf(Message message) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP
                || mCurrentUserId.equals(message.getSenderUserId())) {
            return message.getTargetId();
        }
        return message.getSenderUserId();
    }

    private String key(Conversation.ConversationType type, String targetId) {
        return mCurrentUserId + "|" + type.getName() + "|" + targetId;
    }

    private static boolean ofTypes(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType one : types) {
            if (one == type) {
                return true;
            }
        }
        return false;
    }
}
