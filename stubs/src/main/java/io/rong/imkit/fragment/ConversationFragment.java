// Stand-in for RongCloud IMKit 2.x (io.rong.imkit.fragment.ConversationFragment): a support-library Fragment for one
// conversation, the one named by its Activity's data Uri (rong://<package>/conversation/<type>?targetId=..). It lists the
// messages (sender name, then text) and sends the input box's text through RongIMClient.sendMessage; it redraws when a
// message arrives. Views have the tags "rc_list", "rc_edit_text" and "rc_send_toggle".
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Message> mMessages = new ArrayList<>();
    private ArrayAdapter<Message> mAdapter;
    private EditText mInput;
    private Conversation.ConversationType mType;
    private String mTargetId;

    private final Runnable mOnChange = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                refresh();
            } else {
                mMainHandler.post(this);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(context);
        // The tags take the place of IMKit's view ids of the same names, so findViewById with
        // those ids finds nothing here.
        listView.setTag("rc_list");
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = new ArrayAdapter<Message>(context, android.R.layout.simple_list_item_2, android.R.id.text1, mMessages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Message message = getItem(position);
                // Only TextMessage content is shown, and other types give an empty line, where
                // IMKit draws each type through its message providers.
                UserInfo sender = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId());
                ((TextView) view.findViewById(android.R.id.text2)).setText(message.getContent() instanceof TextMessage
                        ? ((TextMessage) message.getContent()).getContent() : "");
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Only a text box and a send button; IMKit's voice, emoji and extension inputs are not
        // here.
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        mInput = new EditText(context);
        mInput.setTag("rc_edit_text");
        mInput.setHint("输入消息");
        inputBar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setTag("rc_send_toggle");
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            mTargetId = uri.getQueryParameter("targetId");
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equalsIgnoreCase(uri.getLastPathSegment())) {
                    mType = type;
                }
            }
        }
        RongIMClient.addChangeListener(mOnChange);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeChangeListener(mOnChange);
        mAdapter = null;
        super.onDestroyView();
    }

    private void send() {
        final String text = mInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (mType == null || TextUtils.isEmpty(mTargetId)) {
            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Message message = Message.obtain(mTargetId, mType, TextMessage.obtain(text));
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (mInput != null) {
                    mInput.setText("");
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refresh() {
        if (mAdapter == null || mType == null || mTargetId == null) {
            return;
        }
        // Loads every message at once, where IMKit pages through history as the list scrolls.
        RongIMClient.getInstance().getLatestMessages(mType, mTargetId, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                show(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                show(new ArrayList<Message>());
            }
        });
    }

    private void show(List<Message> newestFirst) {
        if (mAdapter == null) {
            return;
        }
        mMessages.clear();
        mMessages.addAll(newestFirst);
        Collections.reverse(mMessages);
        mAdapter.notifyDataSetChanged();
    }
}
