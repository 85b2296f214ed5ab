// Stand-in for RongCloud IMLib 2.x (io.rong.imlib.model.Message): one message of a conversation (type, target, sender,
// body); the in-memory IM service gives it its id and sent time.
package io.rong.imlib.model;

public class Message {

    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mSenderUserId;
    private MessageContent mContent;
    private int mMessageId;
    private long mSentTime;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.mTargetId = targetId;
        message.mConversationType = type;
        message.mContent = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    /** Set by the service to the connected user; a test may set another user first to send as that user. */
    public void setSenderUserId(String senderUserId) {
        mSenderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        mMessageId = messageId;
    }

    public long getSentTime() {
        return mSentTime;
    }

    public void setSentTime(long sentTime) {
        mSentTime = sentTime;
    }
}
