/*
 * Shows a list of incoming friend requests and lets the user accept them. Each row is a map whose
 * "status" Boolean picks between an "已添加" look and an active "接受" button, and that Boolean is also
 * stored as the button's tag. A click reads the tag and either shows a toast or calls
 * acceptVerify. acceptVerify sends a GET with the saved token. On server status "0" it restyles
 * the button, sets the map's "status" to true and stores the new friend in the local friend
 * database.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNewFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the Context for the inflater, toasts and the saved-token lookup.
     */
    protected BaseActivity mActivity;
    protected LayoutInflater mInflater;
    /**
     * Each map must hold non-null "friendName", "message" and "avatar" (toString is called on
     * them) and a Boolean "status" (it is cast and unboxed). Accepting a request also reads "id",
     * "friendId" and "deptName".
     */
    protected List<Map<String, Object>> mDatas;

    public CommunityNewFriendListAdapter(BaseActivity activity, List<Map<String, Object>> mDatas) {
        this.mActivity = activity;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(activity);
    }

    public List<Map<String, Object>> getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the list reference and returns this for chaining; no notify call is made, so the
     * caller refreshes the RecyclerView.
     */
    public CommunityNewFriendListAdapter setDatas(List<Map<String, Object>> datas) {
        this.mDatas = datas;
        return this;
    }

    /**
     * Unlike getItemCount, this has no null guard on mDatas.
     */
    public int getContentItemCount() {
        return mDatas.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_community_new_friend_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.tvName.setText(mDatas.get(position).get("friendName").toString());
        contentHolder.tvDsc.setText(mDatas.get(position).get("message").toString());
        ImageUtils.loadImg(contentHolder.ivIcon, mDatas.get(position).get("avatar").toString(), 0, 0);
        // Both branches set the background, colour, text and tag. A recycled holder would
        // otherwise keep the previous row's styling.
        if((boolean)mDatas.get(position).get("status")){
            //已添加
            contentHolder.tvIsAgree.setBackgroundResource(R.drawable.background_textview_gray);
            contentHolder.tvIsAgree.setTextColor(Color.parseColor("#B1B1B1"));
            contentHolder.tvIsAgree.setText("已添加");
            // The tag mirrors the row's status so the click handler can read the view's current
            // state.
            contentHolder.tvIsAgree.setTag(true);
        }else {
            //待同意
            contentHolder.tvIsAgree.setBackgroundResource(R.drawable.background_textview_blue);
            contentHolder.tvIsAgree.setTextColor(Color.parseColor("#FFFFFF"));
            contentHolder.tvIsAgree.setText("接受");
            contentHolder.tvIsAgree.setTag(false);
        }

        //设置同意添加好友的事件
        contentHolder.tvIsAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean) v.getTag()) {
                    //已添加
                    Toast.makeText(mActivity, "您已添加该好友!", Toast.LENGTH_SHORT).show();
                } else {
                    //待同意
                    acceptVerify(mDatas.get(position), v);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvName;
        TextView tvDsc;
        TextView tvIsAgree;

        public ContentViewHolder(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.item_community_new_friend_icon_iv);
            tvName = (TextView) view.findViewById(R.id.item_community_new_friend_name_tv);
            tvDsc = (TextView) view.findViewById(R.id.item_community_new_friend_dsc_tv);
            tvIsAgree = (TextView) view.findViewById(R.id.item_community_new_friend_agree_tv);
        }
    }


    /**
     * 同意好友验证请求
     * @param map  添加好友基础参数
     * @param view 点击的视图
     */
    private void acceptVerify(final Map<String, Object> map, final View view) {
        String token = SPUtils.getUserInfo(mActivity, "token", "").toString();
        // The request id from the row's map is appended to the accept path. The saved token goes
        // with the call.
        Http.getInstance().GET("https://m2.campus.example/im/im/acceptVerify/" + map.get("id").toString(), token, null, null, new Http.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    // Status "0" means accepted. The view is restyled exactly as onBindViewHolder
                    // does for an added row, and its tag is set to true so a second click only
                    // toasts.
                    if ("0".equals(status)) {
                        ((TextView) view).setBackgroundResource(R.drawable.background_textview_gray);
                        ((TextView) view).setTextColor(Color.parseColor("#B1B1B1"));
                        ((TextView) view).setText("已添加");
                        ((TextView) view).setTag(true);
                        // Updating the shared map keeps the row shown as added when it is rebound,
                        // because onBindViewHolder reads "status".
                        map.put("status", true);
                        Toast.makeText(mActivity, "已同意该好友请求!", Toast.LENGTH_SHORT).show();
                        //加入数据库
                        FriendBean friendBean = new FriendBean();
                        friendBean.setUid(map.get("friendId").toString());
                        friendBean.setName(map.get("friendName").toString());
                        friendBean.setNamePY(friendBean.getNamePY());//获取拼音
                        friendBean.setNameDept(map.get("deptName").toString());
                        // CommunitySearchFriendActivity looks up this same database with
                        // selectByUserId, so an accepted friend is then found there without a
                        // network call.
                        CommunityFriendBeanDbManager.getInstance().insertOne(friendBean);

                    } else if ("1000".equals(status)) {
                        // Statuses "1000" and "2020" and any other value only show a toast. The
                        // button stays "接受" and can be pressed again.
                        Toast.makeText(mActivity, "服务器错误!", Toast.LENGTH_SHORT).show();
                    } else if ("2020".equals(status)) {
                        Toast.makeText(mActivity, "您已被强制下线!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "未知错误!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed, and the row keeps its pending
                    // state.
                    e.printStackTrace();
                }
            }

            // Expiry and failure do nothing, so the row stays pending.
            @Override
            public void onExpired(String ex) {
            }

            @Override
            public void onFail(String ex) {
            }
        });
    }

}
