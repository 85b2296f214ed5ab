/*
 * Personal-center fragment that shows the signed-in user's name, account and avatar, plus a list
 * of grouped module entries. The list refreshes on pull-down, on the first start, and whenever the
 * stored cookie differs from the one last used. initData wires the views, registers the
 * picture-result listener and draws the cached modules. onRefresh rereads the cookie, toggles the
 * login and name views and calls getData, whose success, failure and offline paths all end in
 * notifyData. notifyData parses a JSON map of group key to item list into moduleLists, which
 * MineModuleAdapter shares by reference. A picked image is uploaded by pushImageData, and
 * changeData then posts the returned URL and stores it as the avatar.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.ListUtils;
import cn.com.solmerel.bicedu.common.utils.NetworkUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.garvidor.school.widget.CircleTransformation;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.constant.Constant;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineImageUploadBean;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineModuleItemBean;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 *description：个人中心
 *
 */
@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements OnRefreshListener {

    /*Module*/
    @ViewInject(R.id.fragment_mine_data_iv)
    private RecyclerView dataRV;//底部数据显示RecyclerView
    /**
     * Groups of module items, one inner list per non-empty JSON group. The same list object is
     * handed to moduleAdapter, so it is cleared and refilled in place and never replaced.
     */
    private ArrayList<List<MineModuleItemBean>> moduleLists;
    private MineModuleAdapter moduleAdapter;
    /**
     * Raw JSON of the module map. It is seeded from the preference cache in initData, replaced by
     * each successful response, and parsed by notifyData.
     */
    private String strMineModule;
    /**
     * Gson type for HashMap<String, List<MineModuleItemBean>>, built once, lazily, in notifyData.
     */
    private Type mineModuleType;
    private Gson gson;

    /**
     * Images returned by the picker; pushImageData uploads only the first entry.
     */
    private List<LocalMedia> selectList;
    /**
     * Form body reused for the avatar change request; it only ever holds the avatar key.
     */
    private Map<String, String> paramasBody;
    /**
     * Built once and registered with the host activity so that picker results reach this fragment.
     */
    private MainActivity.OnActivityResultListener listener;

    /*Basic*/
    private boolean getNewData = true;
    /**
     * Cookie used by the last refresh. onStart and onHiddenChanged compare it with the stored
     * value to notice a login or logout, and setNameVisible treats an empty value as signed out.
     */
    private String userCookie = "";

    /*Refresh*/
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;//下拉刷新控件

    @ViewInject(R.id.fragment_mine_root_ll)
    private LinearLayout rootLL;//背景color
    @ViewInject(R.id.fragment_mine_root_rl)
    private RelativeLayout rootRL;
    @ViewInject(R.id.fragment_mine_icon_iv)
    private ImageView userIconIV;//用户头像
    @ViewInject(R.id.fragment_mine_login_tv)
    private TextView loginTV;
    @ViewInject(R.id.fragment_mine_name_ll)
    private LinearLayout nameLL;//名字
    @ViewInject(R.id.fragment_mine_name_tv)
    private TextView nameTV;
    @ViewInject(R.id.fragment_mine_account_tv)
    private TextView accountTV;

    /**
     * Host activity, cast in initData; every later step that needs a context or starts a screen
     * goes through it.
     */
    private MainActivity mActivity;

    /**
     * The order matters: theme colors, host cast, refresh listener and cache read come first, then
     * initViewData before notifyData, because notifyData writes into moduleLists and
     * moduleAdapter, which initViewData creates.
     */
    @Override
    public void initData() {
        rootLL.setBackgroundColor(themeColor);
        rootRL.setBackgroundColor(themeColor);
        mActivity = (MainActivity) getActivity();
        // Registers a result receiver whose callback does nothing.
        mActivity.getResult(new MainActivity.OnActivityReceiveResult() {
            @Override
            public void onResult(Intent intent) {
            }
        });
        swipeToLoadLayout.setOnRefreshListener(this);

        // Reads the cached module JSON so the list can be drawn before any network reply. An empty
        // default makes notifyData fall back to its built-in map.
        strMineModule = (String) SPUtils.getSysInfo(mActivity, "mineModuleBean", "");

        initViewData();
        notifyData();//立即从缓存加载
    }

    /**
     * Creates or resets the shared containers so the method can run more than once. Lists are
     * cleared rather than reallocated, which keeps the adapter's reference to moduleLists valid.
     * The adapter and layout manager are attached only on the first run.
     */
    private void initViewData() {
        /*初始化Module数据*/
        if (moduleLists == null) {
            moduleLists = new ArrayList<>();
        } else {
            moduleLists.clear();
        }
        if (moduleAdapter == null) {
            moduleAdapter = new MineModuleAdapter(mActivity, moduleLists);
            dataRV.setLayoutManager(new LinearLayoutManager(mActivity));
            dataRV.setAdapter(moduleAdapter);
            moduleAdapter.notifyDataSetChanged();
        } else {
            moduleAdapter.notifyDataSetChanged();
        }

        /*初始化图片选择控件*/
        if(selectList == null){
            selectList = new LinkedList<>();
        }else{
            selectList.clear();
        }

        /*初始化请求参数*/
        if(paramasBody == null){
            // Capacity 1, since only the avatar field is sent.
            paramasBody = new HashMap<>(1);
        }else{
            paramasBody.clear();
        }

        // The listener is built and registered only once; later calls keep the existing
        // registration.
        if(listener == null){
            listener = new MainActivity.OnActivityResultListener() {
                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                    // A null intent is ignored silently. A non-empty selection starts the upload,
                    // and an empty one shows a retry toast.
                    if (data != null) {
                        // Replaces the list object itself, so the list cleared in initViewData is
                        // dropped here.
                        selectList = PictureSelector.obtainSelectorList(data);
                        if (null != selectList && selectList.size() > 0) {
                            pushImageData();
                        }else{
                            ToastUtils.showToast("无法获取图片，请重新选择！");
                        }
                    }
                }
            };
            mActivity.setOnActivityResultListener(listener);
        }
    }

    /**
     * Uploads the first selected image and, on a SUCCESS state, hands the returned URL to
     * changeData. The progress dialog opened here is dismissed in each callback path.
     */
    private void pushImageData() {
        showDialog("正在上传头像",false);
        String imagePath ;
        LocalMedia media = selectList.get(0);
        File cacheFile;
        // Chooses the file by preference: the compressed copy first, then the cropped copy, then
        // the original real path.
        if (media.isCompressed()) {
            cacheFile = new File(media.getCompressPath());
        } else {
            if (media.isCut()) {
                cacheFile = new File(media.getCutPath());
            } else {
                cacheFile = new File(media.getRealPath());
            }
        }

        imagePath = cacheFile.getAbsolutePath();
        HTTP.getInstance().UPLOAD_IMAGE("https://m.campus.example/api/upload/azupload", imagePath, new CallBack() {
            @Override
            public void onSuccess(String result) {
                dismissDialog();
                // A null bean leads to the feedback toast below, and no avatar change is
                // attempted.
                final MineImageUploadBean bean = GsonUtils.getBean(result, MineImageUploadBean.class);
                if (bean != null) {
                    // Only the exact state text SUCCESS continues; any other state text is shown
                    // to the user as the message.
                    if (bean.getState().equals("SUCCESS")) {
                        changeData(bean.getUrl());
                    } else {
                        dismissDialog();
                        ToastUtils.showToast(bean.getState());
                    }
                } else {
                    ToastUtils.showToast("无法获取数据，请前往反馈页面进行问题反馈！");
                }
            }

            @Override
            public void onFail(String errorInfo) {
                ToastUtils.showToast(errorInfo);
                dismissDialog();
            }

        });

    }

    /**
     * Posts the uploaded URL as the avatar field. Only after the server accepts it is the icon
     * redrawn and the URL stored under the avatar user key, which setAvatar reads on later starts.
     */
    private void changeData(final String avatarUrl) {
        showDialog("正在刷新信息",false);
        paramasBody.put("avatar", avatarUrl);
        HTTP.getInstance().POST("https://m.campus.example/campusapp/wap/mine/change-avatar", null, paramasBody, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                ImageUtils.loadUserSquareIcon(userIconIV, avatarUrl, R.drawable.mine_user_icon_2, R.drawable.mine_user_icon_2);
                SPUtils.setUserInfo(mActivity,"avatar",avatarUrl);
                dismissDialog();
            }

            @Override
            public void onFail(String errorInfo) {
                ToastUtils.showToast(errorInfo);
                dismissDialog();
                // On failure, reruns the shown-fragment path, so the avatar is redrawn from the
                // stored value and the data refreshes if the cookie changed.
                onHiddenChanged(false);
            }

        });
    }

    /**
     * A single click handler bound by xUtils to four views, dispatched by view id.
     */
    @Event({R.id.fragment_mine_login_tv,
            R.id.fragment_mine_code_iv,
            R.id.fragment_mine_setup_iv,
            R.id.fragment_mine_icon_iv})
    private void onMineClock(View view) {
        switch (view.getId()) {
            case R.id.fragment_mine_code_iv:
                Intent intentCode = new Intent(mActivity, MineUserCodeActivity.class);
                mActivity.startActivity(intentCode);
                break;
            case R.id.fragment_mine_login_tv:
                // The login text opens the login page with 400 as the extra argument; the avatar
                // branch below uses the overload without it.
                OpenWebUtil.getInstance(mActivity).openWebView("https://m.campus.example/a_campus/api/sso/index", "登录", true, false, null, 400);
                break;
            case R.id.fragment_mine_icon_iv:
                // The avatar opens login only while signed out, which setNameVisible marks by
                // hiding nameLL. When the user is signed in, a tap does nothing here.
                if (nameLL.getVisibility() == View.GONE) {
                    OpenWebUtil.getInstance(mActivity).openWebView("https://m.campus.example/a_campus/api/sso/index", "登录", true, false, null);
                }
                break;
            case R.id.fragment_mine_setup_iv:
                Intent intent = new Intent();
                intent.setClass(mActivity, MineSetupActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * Opens the gallery for exactly one image, single-select, with a camera entry and PNG camera
     * output. Request code 188 is passed to forResult to tag the result.
     */
    private void selectImage() {
        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewImage(true)
                .isDisplayCamera(true)
                .setCameraImageFormat(".png")
                .isSelectZoomAnim(true)
                .isGif(false)
                .isOpenClickSound(false)
                .forResult(188);
    }

    /**
     * The first start always refreshes. Later starts refresh only when the stored cookie differs
     * from userCookie, so a login or logout made on another screen is picked up. The avatar is
     * redrawn on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getNewData) {
            onRefresh();//第一次进入获取数据
            getNewData = false;
        } else {
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
                getNewData = false;
            }
        }
        setAvatar();
    }

    /**
     * Loads the stored avatar URL into the icon with circle transforms. The error and fallback
     * options both use the default drawable, so a missing or failed avatar shows that image.
     */
    private void setAvatar(){
        String icon = (String) SPUtils.getUserInfo(mActivity,"avatar","");
        String iconUrl = TextUtils.isEmpty(icon)?"":icon;
        // Glide is given the application context, so the request is tied to the application rather
        // than to this fragment.
        Glide.with(BaseApplication.mApp)
                .load(iconUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(RequestOptions.bitmapTransform(new CircleTransformation(BaseApplication.mApp, CircleTransformation.CropType.TOP)))
                .error(R.drawable.mine_user_icon_2)
                .fallback(R.drawable.mine_user_icon_2)
                .into(userIconIV);
    }

    /**
     * When the fragment is shown again, this redraws the avatar, stops any spinner left from a
     * refresh, and refreshes only if the stored cookie changed. Hiding does nothing beyond the
     * superclass call.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setAvatar();
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
            }
        }
    }

    /**
     * An empty cookie counts as signed out: the login prompt is shown and the name fields are
     * blanked. Otherwise the stored user name and xgh value are shown.
     */
    private void setNameVisible() {
        if (TextUtils.isEmpty(userCookie)) {
            loginTV.setVisibility(View.VISIBLE);
            nameLL.setVisibility(View.GONE);
            nameTV.setText("");
            accountTV.setText("");
        } else {
            loginTV.setVisibility(View.GONE);
            nameLL.setVisibility(View.VISIBLE);
            nameTV.setText((String) SPUtils.getUserInfo(mActivity, "userName", ""));
            accountTV.setText((String) SPUtils.getUserInfo(mActivity, "xgh", ""));
        }
    }

    /**
     * Called by the pull-down gesture and by the lifecycle hooks. The cookie is reread first
     * because both the name views and the request depend on it.
     */
    @Override
    public void onRefresh() {
        userCookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");//获取cookie
        setNameVisible();
        getData();
    }

    /**
     * Without a network connection, the cached JSON is redrawn and the request is skipped, so
     * notifyData still stops the spinner.
     */
    private void getData() {
        if (!NetworkUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, "当前无网络连接!请检查网络!", Toast.LENGTH_SHORT).show();
            notifyData();
            return;
        }
        // A missing or empty value both become "0", so the xgh parameter is never empty; for
        // example, a signed-out user sends xgh=0.
        String str = (String) SPUtils.getUserInfo(mActivity, "xgh", "0");
        String xgh = str.isEmpty() ? "0" : str;
        // The cookie and the xgh value travel in separate maps, passed as the second and third
        // arguments of GET.
        Map<String, String> one = new HashMap<>(1);
        one.put("Cookie", userCookie);
        Map<String, String> two = new HashMap<>(1);
        two.put("xgh", xgh);

        HTTP.getInstance().GET("https://m.campus.example/campusapp/wap/mine/index", one, two, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                // Keeps the raw response before parsing. If it cannot be parsed, notifyData shows
                // its error toast and leaves both the list and the cache unchanged.
                strMineModule = result;
                notifyData();
            }

            @Override
            public void onFail(String errorInfo) {
                ToastUtils.showToast(errorInfo);
                // On failure, strMineModule keeps its last value, so the list is redrawn from that
                // value.
                notifyData();
            }
        });
    }

    /**
     * Parses strMineModule, caches it, flattens the map into moduleLists, and notifies the
     * adapters only when the content differs. The method is synchronized on the fragment and is
     * reached from initData, the network callbacks and the offline path.
     */
    private synchronized void notifyData() {
        try {
            if (gson == null) {
                gson = new Gson();
            }

            if (mineModuleType == null) {
                mineModuleType = new TypeToken<HashMap<String, List<MineModuleItemBean>>>() {
                }.getType();
            }

            // With no JSON yet, this uses the cache, or, if that is empty too, a built-in default
            // map of two groups.
            if (TextUtils.isEmpty(strMineModule)) {
                strMineModule = (String) SPUtils.getSysInfo(mActivity, "mineModuleBean", "{\"0\":[{\"img\":\"https://m1.campus.example/image/0/36.png\",\"cellTitle\":\"虚拟校园卡\",\"url\":\"Card\"},{\"img\":\"https://m1.campus.example/image/0/360.png\",\"cellTitle\":\"我的工资\",\"url\":\"wage\"}],\"1\":[{\"img\":\"https://m1.campus.example/image/0/30.png\",\"cellTitle\":\"体检报告\",\"url\":\"tijian\"}]}");
            }
            HashMap<String, List<MineModuleItemBean>> map = gson.fromJson(strMineModule, mineModuleType);
            // A null or empty map leaves the list and the cache untouched; only a non-empty result
            // is written back to preferences.
            if (map != null && map.size() > 0) {
                SPUtils.setSysInfo(mActivity, "mineModuleBean", strMineModule);//储存数据
                /**
                 *  转换数据
                 */
                List<List<MineModuleItemBean>> temp = new ArrayList<>();
                // Group order follows HashMap key iteration, not numeric key order. Groups whose
                // list is null or empty are dropped; for example, {"0":[a,b],"1":[]} yields the
                // single group [a,b].
                Set<String> set = map.keySet();
                for (String item : set) {
                    if (map.get(item) != null && map.get(item).size() > 0) {
                        temp.add(map.get(item));
                    }
                }

                // Compares old and new groups pairwise, and a count mismatch marks them different.
                // When temp is empty the loop never runs, isListEqual stays true and nothing is
                // redrawn.
                boolean isListEqual = true;
                for (int index = 0; index < temp.size(); index++) {
                    if (moduleLists.size() != temp.size()) {
                        isListEqual = false;
                        break;
                    } else {
                        isListEqual = ListUtils.isListEqual(moduleLists.get(index), temp.get(index));
                        if (!isListEqual) {
                            break;
                        }
                    }
                }

                // Refills the shared list in place, then notifies the inner adapter of every
                // created row and finally the outer adapter.
                if (!isListEqual) {
                    moduleLists.clear();
                    moduleLists.addAll(temp);
                    moduleAdapter.notifyChildrenDataSetChanged();
                    moduleAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast("解析数据出错,请联系管理员,或在反馈页面进行反馈!");
        } finally {
            // Runs on every path, including parse errors, so the pull-down spinner always stops.
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Closes the progress dialog and shows the given message as a toast.
     */
    private void requestFinishError(String string) {
        dismissDialog();
        ToastUtils.showToast(string);
    }
}
