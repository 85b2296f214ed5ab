// Stand-in for RongCloud IMKit 2.x (io.rong.imkit.fragment.ConversationListFragment): a support-library Fragment that lists
// the connected user's conversations of the types its Uri names (title, then the latest message) and opens the one clicked
// through RongIM.startConversation. The list view has the tag "rc_list".
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Conversation> mConversations = new ArrayList<>();
    private ArrayAdapter<Conversation> mAdapter;
    private Uri mUri;

    private final Runnable mOnChange = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onRestoreUI();
            } else {
                mMainHandler.post(this);
            }
        }
    };

    /** rong://包名/conversationlist?private=false&group=false：查询参数名即要列出的会话类型 */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        listView.setTag("rc_list");
        TextView emptyView = new TextView(context);
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);

        mAdapter = new ArrayAdapter<Conversation>(context, android.R.layout.simple_list_item_2, android.R.id.text1, mConversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Conversation conversation = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(conversation.getConversationTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(latestText(conversation));
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = mConversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        RongIMClient.addChangeListener(mOnChange);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        onRestoreUI();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeChangeListener(mOnChange);
        mAdapter = null;
        super.onDestroyView();
    }

    /** 重新读取会话列表并刷新 */
    public void onRestoreUI() {
        if (mAdapter == null) {
            return;
        }
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                show(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                show(new ArrayList<Conversation>());
            }
        }, typesOfUri());
    }

    private void show(List<Conversation> conversations) {
        if (mAdapter == null) {
            return;
        }
        mConversations.clear();
        mConversations.addAll(conversations);
        mAdapter.notifyDataSetChanged();
    }

    private Conversation.ConversationType[] typesOfUri() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (mUri != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                // Only whether the parameter is present counts, and its value is ignored. So
                // private=true still lists private chats one by one here, where IMKit would fold
                // them into one aggregated entry.
                if (mUri.getQueryParameter(type.getName()) != null) {
                    types.add(type);
                }
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }

    private static String latestText(Conversation conversation) {
        // A latest message that is not text gives empty text here. IMKit shows a short summary for
        // such messages, such as an image placeholder.
        String text = conversation.getLatestMessage() instanceof TextMessage
                ? ((TextMessage) conversation.getLatestMessage()).getContent() : "";
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            String sender = conversation.getSenderUserName() != null ? conversation.getSenderUserName() : conversation.getSenderUserId();
            return sender + ": " + text;
        }
        return text;
    }
}
