/*
 * Shows the user's campus card profile and walks them into adding the card to the wallet app.
 * initData first checks that the wallet package is installed and that its version code is at least
 * the required threshold. It then fills the profile and asks the presenter whether the card has
 * been received. The presenter answers through the IView callbacks, which choose between a "get
 * card" or "see details" button. Tapping that button requests a JWE token, which getJweDataSuccess
 * passes to the wallet app in a deep link. initView must run before initData, because the profile
 * and button code writes to the views it binds.
 */
package cn.garvidor.school.ui.real.view.wallet;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.controller.IWalletContract;
import cn.garvidor.school.ui.real.controller.impl.WalletContractImpl;
import cn.garvidor.school.utils.DateUtil;
import cn.garvidor.school.utils.OSUtils;
import cn.garvidor.school.utils.SysUtils;
import cn.garvidor.school.widget.HintLayout;
import cn.garvidor.school.widget.view.SmartTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WalletActivity extends AbsActivity implements StatusAction, IWalletContract.IView {

    private String terminal = "";
    private String buildVersion = "";
    private String clientVersion = "";
    /**
     * Keeps the last token from getJweDataSuccess; it is appended to the deep link exactly as
     * received, with no URL encoding.
     */
    String mJweData = "";


    HintLayout mHintLayout;

    AppCompatTextView openWalletTV;
    AppCompatTextView reOpenWalletTV;

    SmartTextView nameTV;
    SmartTextView typeTV;
    SmartTextView accountTV;
    AppCompatImageView avatarIV;

    AppCompatImageView mIsReceiveIV;

    /**
     * Created in addPresenters; its results come back through deviceIsSupportSuccess,
     * getIsReceiveCardSuccess, getJweDataSuccess and onError.
     */
    IWalletContract.Presenter mWalletContract;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_wallet;
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();

        // The inline assignment makes the field and the registered presenter the same object, so
        // calls made through mWalletContract reach a presenter the base class manages.
        addToPresenters(mWalletContract = new WalletContractImpl());
    }

    @Override
    protected void initView() {
        mHintLayout = findViewById(R.id.activity_wallet_hint);

        openWalletTV = findViewById(R.id.activity_wallet_open_wallet_tv);
        reOpenWalletTV = findViewById(R.id.activity_wallet_re_open_wallet_tv);

        nameTV = findViewById(R.id.activity_wallet_name_tv);
        typeTV = findViewById(R.id.activity_wallet_type_tv);
        accountTV = findViewById(R.id.activity_wallet_account_tv);
        avatarIV = findViewById(R.id.activity_wallet_avatar_iv);
        mIsReceiveIV = findViewById(R.id.activity_wallet_receive_iv);

        // Both buttons go to onClick: the open button requests the token and the re-open button
        // retries the profile and receive query.
        setOnClickListener(R.id.activity_wallet_re_open_wallet_tv, R.id.activity_wallet_open_wallet_tv);
    }

    @Override
    protected void initData() {
        // A null result means the package is not installed; the hint layout is shown and tapping
        // it closes the screen.
        PackageInfo packageInfo = SysUtils.getPackageInfo(this, "com.huawei.wallet");
        if (packageInfo == null) {
            showLayout(R.drawable.ic_wallet_un_support, R.string.wallet_un_install_wallet, view -> finish());
        } else {
            // From API 28 the version is read as a long through getLongVersionCode; older releases
            // only expose the int versionCode, which is compared against the same threshold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // For example, a code of 900133039 falls one short and shows the "version too low"
                // layout, while 900133040 or higher continues to the profile.
                if (packageInfo.getLongVersionCode() >= 900133040L) {
                    subDeviceIsSupport();
                } else {
                    showLayout(R.drawable.ic_wallet_un_support, R.string.wallet_un_install_wallet_low_level,
                            view -> finish());
                }
            } else {
                if (packageInfo.versionCode >= 900133040) {
                    subDeviceIsSupport();
                } else {
                    showLayout(R.drawable.ic_wallet_un_support, R.string.wallet_un_install_wallet_low_level,
                            view -> finish());
                }
            }
        }

    }

    private void doRequestWallet() {
        try {
            Class<?> forName = Class.forName("android.os.SystemProperties");
            Method declaredMethod = forName.getDeclaredMethod("get", String.class);
            buildVersion = (String) declaredMethod.invoke(forName, "hwouc.hwpatch.version");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(buildVersion)) {
            try {
                Class<?> forName = Class.forName("android.os.SystemProperties");
                Method declaredMethod = forName.getDeclaredMethod("get", String.class);
                buildVersion = (String) declaredMethod.invoke(forName, "ro.build.version.emui");
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        PackageInfo packageInfo = SysUtils.getPackageInfo(this, "com.huawei.wallet");
        if (packageInfo == null) {
            showLayout(R.drawable.ic_wallet_un_support, R.string.wallet_un_install_wallet, view -> finish());
            return;
        }

        clientVersion = String.valueOf(packageInfo.versionCode);

        terminal = OSUtils.getInstance().getPhoneModel();

        if (TextUtils.isEmpty(terminal)) {
            onError("无法获取手机机型");
        }

        if (TextUtils.isEmpty(buildVersion) || TextUtils.isEmpty(buildVersion) || TextUtils.isEmpty(buildVersion)) {
            showLayout(R.drawable.ic_wallet_un_support, R.string.wallet_un_support_huawei, view -> finish());
        } else {
            subDeviceIsSupport();
        }
    }


    /**
     * Fills the profile from cached user data and then queries whether the card was received. It
     * is also the retry path from the re-open button.
     */
    private void subDeviceIsSupport() {
        UserInfoBean userInfo = mDataManager.getUserInfo();
        // The avatar is loaded from a Base64 string; the placeholder is used when loading fails or
        // the value is null.
        GlideApp.with(getContext())
                .load(userInfo.getAvatarBase64())
                .error(R.drawable.avatar_placeholder_ic)
                .fallback(R.drawable.avatar_placeholder_ic)
                .into(avatarIV);
        nameTV.setText(userInfo.getLoginBean().getName());
        accountTV.setText(userInfo.getLoginBean().getAccount());
        // Assumes the user info, login bean and home bean are already cached; any null link in
        // these getter chains throws before the receive query is sent.
        typeTV.setText(mDataManager.getHomeV2Bean().getLoginSuccessBean().getIdentity());
        // Both buttons are hidden so neither one shows until getIsReceiveCardSuccess or onError
        // picks which one to reveal.
        openWalletTV.setVisibility(View.GONE);
        reOpenWalletTV.setVisibility(View.GONE);
        mWalletContract.getIsReceiveCard("");
    }

    @Override
    public void deviceIsSupportSuccess(String result) {
        // The result "0" means the device is supported, and the flow goes on to the receive query;
        // any other value ends with the "unsupported" layout.
        if ("0".equals(result)) {
            mWalletContract.getIsReceiveCard("");
        } else {
            showLayout(R.drawable.ic_wallet_un_support, R.string.wallet_un_support, view -> finish());
        }
    }

    @Override
    public void getIsReceiveCardSuccess(String result) {
        // The result "0" means the card has not been received yet, matching the demo screen's "not
        // received" toast for the same value.
        if ("0".equals(result)) {
            // While DateUtil.belongCalendar() is true, the button is shown disabled and a dialog
            // explains that cards cannot be opened from midnight to 2 a.m. Confirming the dialog
            // closes the activity.
            if (DateUtil.belongCalendar()) {
                openWalletTV.setVisibility(View.VISIBLE);
                openWalletTV.setText(R.string.wallet_get_campus_card);
                openWalletTV.setEnabled(false);
                reOpenWalletTV.setVisibility(View.GONE);
                new MessageDialog.Builder(this)
                        .setMessage("凌晨0点到2点为系统日结时间，不能开卡！")
                        .setTitle("提示")
                        .setCancel(null)
                        .setAutoDismiss(false)
                        .setAnimStyle(AnimAction.ANIM_IOS)
                        .setListener(dialog -> finish())
                        .create()
                        .show();
            } else {
                // Outside that window the "_n" receive icon is shown with an active "get card"
                // button.
                GlideApp.with(this)
                        .load(R.drawable.ic_wallet_receive_n)
                        .into(mIsReceiveIV);
                openWalletTV.setText(R.string.wallet_get_campus_card);
                openWalletTV.setVisibility(View.VISIBLE);
            }

        } else {
            // When the card has already been received, the same button gets the "see details"
            // label. onClick still sends getJweData whatever the label says.
            openWalletTV.setText(R.string.wallet_see_details);
            openWalletTV.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(R.drawable.ic_wallet_receive_s)
                    .into(mIsReceiveIV);
        }
    }

    @Override
    public void getJweDataSuccess(String jweData) {
        mJweData = jweData;
        // The wallet app opens through this deep link, with campusType fixed and the token as the
        // content parameter.
        mOpenApplicationManager.openActivity("wallet://com.huawei.wallet/walletkit/consumer/pass/save?campusType=nuaa&content=" + mJweData);
    }

    @Override
    public void onError(String message) {
        // After the base class reports the message, the open button is swapped for the re-open
        // button so the user can retry through subDeviceIsSupport.
        super.onError(message);
        openWalletTV.setVisibility(View.GONE);
        reOpenWalletTV.setVisibility(View.VISIBLE);
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_wallet_open_wallet_tv:
                mWalletContract.getJweData("");
                break;
            case R.id.activity_wallet_re_open_wallet_tv:
                subDeviceIsSupport();
                break;
            default:
                break;
        }
    }
}
