// Stand-in for RongCloud IMLib 2.x (io.rong.imlib.model.Conversation): one entry of a user's conversation list (type,
// target, latest message) with the conversation types and notification states.
package io.rong.imlib.model;

/**
 * Holds only type, target, title, last sender and latest message with its time, whereas the real
 * class also carries unread counts, drafts and more, and its type enum has further values such as
 * CHATROOM.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), SYSTEM("system");

        private final String mName;

        ConversationType(String name) {
            mName = name;
        }

        /** 用在会话 Uri 的路径里，如 rong://包名/conversation/private */
        public String getName() {
            return mName;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private ConversationType mConversationType;
    private String mTargetId;
    private String mConversationTitle;
    private String mSenderUserId;
    private String mSenderUserName;
    private MessageContent mLatestMessage;
    private long mSentTime;

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation conversation = new Conversation();
        conversation.mConversationType = type;
        conversation.mTargetId = targetId;
        conversation.mConversationTitle = title;
        return conversation;
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getConversationTitle() {
        return mConversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        mConversationTitle = conversationTitle;
    }

    /** 最后一条消息的发送者 */
    public String getSenderUserId() {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        mSenderUserId = senderUserId;
    }

    public String getSenderUserName() {
        return mSenderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        mSenderUserName = senderUserName;
    }

    public MessageContent getLatestMessage() {
        return mLatestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        mLatestMessage = latestMessage;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }
}
