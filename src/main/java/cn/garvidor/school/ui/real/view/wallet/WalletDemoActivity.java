/*
 * Offers a manual test bench for the wallet presenter calls against either a production or a test
 * endpoint. The switch sets mLinkType, and every request then goes to the plain presenter method
 * or its "Test" variant. The support button reads the device model, system build version and
 * wallet version into editable fields, then sends whatever those fields hold, so values the user
 * typed replace or fill in what could not be read. Each callback shows the raw result in
 * mResultET.
 */
package cn.garvidor.school.ui.real.view.wallet;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.controller.IWalletContract;
import cn.garvidor.school.ui.real.controller.impl.WalletContractImpl;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.OSUtils;
import cn.garvidor.school.utils.SysUtils;
import cn.garvidor.school.widget.view.ClearEditText;
import cn.garvidor.school.widget.view.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class WalletDemoActivity extends AbsActivity implements IWalletContract.IView {
    AppCompatTextView mTypeTV;
    AppCompatTextView mLinkTV;
    ClearEditText mTerminalET;
    ClearEditText mBuildVersionET;
    ClearEditText mClientVersionET;
    AppCompatTextView mSupportTV;
    ClearEditText mAccountET;
    AppCompatTextView mIsReceiveTV;
    AppCompatTextView mGetJweTV;
    ClearEditText mResultET;
    SwitchButton mTypeSwitchButton;

    /**
     * When true, requests use the production presenter methods; when false, the "Test" variants.
     * It starts false, matching the test link shown at the end of initView.
     */
    boolean mLinkType = false;

    IWalletContract.Presenter mWalletContract;

    private String terminal = "";
    private String buildVersion = "";
    private String clientVersion = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_wallet_demo;
    }

    @Override
    protected void addPresenters() {
        super.addPresenters();

        addToPresenters(mWalletContract = new WalletContractImpl());
    }

    @Override
    protected void initView() {
        mTypeTV = findViewById(R.id.activity_wallet_demo_type_tv);
        mLinkTV = findViewById(R.id.activity_wallet_demo_link_tv);
        mTypeSwitchButton = findViewById(R.id.activity_wallet_demo_type_switch);
        mTerminalET = findViewById(R.id.activity_wallet_demo_terminal_et);
        mBuildVersionET = findViewById(R.id.activity_wallet_demo_buildVersion_et);
        mClientVersionET = findViewById(R.id.activity_wallet_demo_clientVersion_et);
        mSupportTV = findViewById(R.id.activity_wallet_demo_support_tv);
        mAccountET = findViewById(R.id.activity_wallet_demo_account_et);
        mIsReceiveTV = findViewById(R.id.activity_wallet_demo_is_receive_tv);
        mGetJweTV = findViewById(R.id.activity_wallet_demo_get_jwe_tv);
        mResultET = findViewById(R.id.activity_wallet_demo_get_result_et);

        setOnClickListener(mSupportTV, mIsReceiveTV, mGetJweTV);

        // Only updates the label texts and mLinkType. No request is re-sent, so the next button
        // press picks up the new environment.
        mTypeSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton button, boolean checked) {
                if (checked) {
                    mLinkTV.setText("https://card.campus.example");
                    mTypeTV.setText("生产环境");
                } else {
                    mLinkTV.setText("http://203.0.113.10:8080");
                    mTypeTV.setText("测试环境");
                }
                mLinkType = checked;
            }
        });
        // Sets the initial link text so the display matches mLinkType's default of false before
        // the switch is touched.
        mLinkTV.setText("http://203.0.113.10:8080");
    }

    @Override
    protected void initData() {
        // Prefills the account field from cached login data. The receive and token requests read
        // this field, so an edited value is what gets sent.
        UserInfoBean userInfo = mDataManager.getUserInfo();
        mAccountET.setText(userInfo.getLoginBean().getAccount());
    }

    /**
     * Collects three device values and sends a support query. A failed lookup reports an error but
     * does not stop the request; the matching field just keeps its current text.
     */
    private void doRequestWallet() {
        try {
            // android.os.SystemProperties is not public API, so its static get(String) is reached
            // by reflection. The class object is passed as the receiver, which a static invoke
            // does not use.
            Class<?> forName = Class.forName("android.os.SystemProperties");
            Method declaredMethod = forName.getDeclaredMethod("get", String.class);
            // This toast shows whenever the call does not throw, even if the property comes back
            // empty.
            buildVersion = (String) declaredMethod.invoke(forName, "hwouc.hwpatch.version");
            toast("根据hwouc.hwpatch.version【第一种】获取版本号");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The second property key is tried only when the first gave an empty or null value.
        if (TextUtils.isEmpty(buildVersion)) {
            try {
                Class<?> forName = Class.forName("android.os.SystemProperties");
                Method declaredMethod = forName.getDeclaredMethod("get", String.class);
                buildVersion = (String) declaredMethod.invoke(forName, "ro.build.version.emui");
                toast("根据hwouc.hwpatch.version【第二种】获取版本号");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(buildVersion)) {
            onError("无法获取rom版本号，请手动输入");
        } else {
            mBuildVersionET.setText(buildVersion);
        }

        PackageInfo packageInfo = SysUtils.getPackageInfo(this, "com.huawei.wallet");
        if (packageInfo == null) {
            onError("没有安装华为钱包");
        } else {
            // The int versionCode is used here on every API level, unlike the long code that
            // WalletActivity checks.
            clientVersion = String.valueOf(packageInfo.versionCode);
            mClientVersionET.setText(clientVersion);
        }

        terminal = OSUtils.getInstance().getPhoneModel();

        if (TextUtils.isEmpty(terminal)) {
            onError("无法获取手机机型");
        } else {
            mTerminalET.setText(terminal);
        }

        // The field text is sent rather than the collected variables, so manual edits after a
        // failed lookup take effect.
        if (mLinkType) {
            mWalletContract.deviceIsSupport(
                    mTerminalET.getText().toString(),
                    mBuildVersionET.getText().toString(),
                    mClientVersionET.getText().toString());
        } else {
            mWalletContract.deviceIsSupportTest(
                    mTerminalET.getText().toString(),
                    mBuildVersionET.getText().toString(),
                    mClientVersionET.getText().toString());
        }

    }

    @Override
    public void deviceIsSupportSuccess(String result) {
        L.e("WalletActivity - deviceIsSupportSuccess -- \n" + result);

        // The result "0" means the device is supported; any other value, including null, counts as
        // unsupported.
        if ("0".equals(result)) {
            onConfirm("该机型支持");
        } else {
            onError("该机型不支持");
        }

        mResultET.setText(result);

    }

    @Override
    public void getIsReceiveCardSuccess(String result) {
        // The result "0" is treated as "not received" and any other value as "received". Both show
        // a confirmation message, not an error.
        if ("0".equals(result)) {
            onConfirm("未领取");
        } else {
            onConfirm("已领取");
        }

        mResultET.setText(result);

    }

    @Override
    public void getJweDataSuccess(String jweData) {
        // Stays empty if decoding throws, in which case the deep link is opened with an empty
        // content parameter.
        String encode = "";
        try {
            // Percent-escapes are decoded before display and before the link is built, so for
            // example "%2B" becomes "+".
            encode = URLDecoder.decode(jweData, StandardCharsets.UTF_8.toString());

            mResultET.setText(encode);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mOpenApplicationManager.openActivity("wallet://com.huawei.wallet/walletkit/consumer/pass/save?campusType=nuaa&content=" + encode);
    }

    @Override
    public void onClick(View view) {
        // Each button maps to one request, and the last two choose the production or test method
        // from mLinkType at the moment of the click.
        switch (view.getId()) {
            case R.id.activity_wallet_demo_support_tv:
                doRequestWallet();
                break;
            case R.id.activity_wallet_demo_is_receive_tv:
                if (mLinkType) {
                    mWalletContract.getIsReceiveCard(mAccountET.getText().toString());
                } else {
                    mWalletContract.getIsReceiveCardTest(mAccountET.getText().toString());
                }
                break;
            case R.id.activity_wallet_demo_get_jwe_tv:
                if (mLinkType) {
                    mWalletContract.getJweData(mAccountET.getText().toString());
                } else {
                    mWalletContract.getJweDataTest(mAccountET.getText().toString());
                }
                break;
            default:
                break;
        }
    }
}
