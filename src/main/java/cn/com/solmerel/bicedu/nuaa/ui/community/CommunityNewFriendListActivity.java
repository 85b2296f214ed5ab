/*
 * Lists incoming friend requests fetched from the server. onStartInit attaches a
 * CommunityNewFriendListAdapter to the shared listNewFriendList. onStart re-reads the saved
 * account and token and requests the list only when a token exists. A successful response is
 * turned into one map per request, the adapter is refreshed, and the no-result hint is shown or
 * hidden to match.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_community_new_friend_list)
public class CommunityNewFriendListActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_title_tv) private TextView tvTitle;

    @ViewInject(R.id.activity_community_new_friend_list_rv) private RecyclerView rvNewFriendList;

    @ViewInject(R.id.activity_community_new_friend_no_result_tv) private TextView tvNoResult;

    private LinearLayoutManager mManager;

    /**
     * Each row map carries avatar, friendId, id, friendName, message, deptName and a Boolean
     * status. The adapter reads rows by these keys, so renaming one here needs the same change
     * there.
     */
    private List<Map<String, Object>> listNewFriendList;

    private CommunityNewFriendListAdapter newFriendListAdapter;

    private BaseActivity mActivity;

    private String userAccount;
    private String userToken;

    @Override
    public void onStartInit() {
        mActivity = this;

        tvTitle.setText("新的朋友");
        // Created only when absent. The adapter is given this same list, and the fetch refills it
        // in place.
        if (listNewFriendList == null){
            listNewFriendList = new ArrayList<>();
        }
        rvNewFriendList.setLayoutManager(mManager = new LinearLayoutManager(this));
        newFriendListAdapter = new CommunityNewFriendListAdapter(this, listNewFriendList);
        rvNewFriendList.setAdapter(newFriendListAdapter);
    }

    @Override
    public void destroy() {

    }

    /**
     * The search entry currently only shows a toast.
     */
    @Event(value = {R.id.view_top_bar_back_iv, R.id.activity_community_add_friend_search_tv})
    private void communityConversationOnClick(View v) {
        switch (v.getId()){
            case R.id.view_top_bar_back_iv: finish(); break;
            case R.id.activity_community_add_friend_search_tv:
                Toast.makeText(mActivity, "搜索好友", Toast.LENGTH_SHORT).show();
                break;
            default: break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The account and token are read on every onStart, so a change to the saved login takes
        // effect the next time the screen appears.
        userAccount = SPUtils.getUserInfo(this, "xgh", "").toString();
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
        // With an empty token no request is sent and the list keeps whatever it already showed.
        if (!TextUtils.isEmpty(userToken)){
            getNewFriendList();
        }
    }

    private void getNewFriendList(){
        // The account is appended to the request path and the token is passed as the second
        // argument.
        Http.getInstance().GET("https://m2.campus.example/im/im/verifyMessageList/" +userAccount, userToken
                , null
                , null
                , new Http.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // A result that is not JSON throws JSONException. It is caught below,
                            // and the list and hint stay as they were.
                            JSONObject resultJson = new JSONObject(result);
                            String status = resultJson.optString("status");
                            // Only status "0" is handled. Any other status leaves the list and the
                            // hint untouched.
                            if ("0".equals(status)){
                                JSONArray dataArray = resultJson.optJSONArray("data");
                                // A missing or empty data array only makes the hint visible and
                                // does not touch listNewFriendList.
                                if (dataArray != null && dataArray.length()>0){
                                    // Cleared before the loop so that a refetch replaces rows
                                    // rather than appending duplicates.
                                    listNewFriendList.clear();
                                    for (int i=0; i<dataArray.length(); i++){
                                        JSONObject itemJson = dataArray.optJSONObject(i);
                                        Map<String, Object> map = new HashMap<>(4);
                                        map.put("avatar", itemJson.optString("avatar"));
                                        map.put("friendId", itemJson.optString("friendId"));
                                        map.put("id", itemJson.optString("id"));
                                        map.put("friendName", itemJson.optString("friendName"));
                                        map.put("message", itemJson.optString("message"));
                                        // The server's dept_name key is stored under deptName.
                                        map.put("deptName", itemJson.optString("dept_name"));
                                        // Stored as a Boolean that is true unless the server
                                        // status is "R". For example, "R" gives false, "A" gives
                                        // true, and a missing status gives "" and so true.
                                        map.put("status", !"R".equals(itemJson.optString("status")));

                                        listNewFriendList.add(map);
                                    }
                                    // The same list reference is passed back, so setDatas changes
                                    // nothing by itself. notifyDataSetChanged is what redraws the
                                    // rows.
                                    newFriendListAdapter.setDatas(listNewFriendList);
                                    newFriendListAdapter.notifyDataSetChanged();
                                    tvNoResult.setVisibility(View.GONE);
                                } else {
                                    tvNoResult.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed, and the screen keeps its previous
                            // state.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onExpired(String errMsg) {

                    }

                    @Override
                    public void onFail(String errMsg) {

                    }
                });

    }
}
