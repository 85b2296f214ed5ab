/*
 * Wallet requests for device support, JWE data and card-received checks, each in a normal and a
 * Test form. Request maps come from XinCodeUtils and are sent as JSON through
 * RequestSimple.requestAsJson. The Test methods call separate Test endpoints and pass true as the
 * last map argument, while the others pass false. Results reach the caller's observer as strings.
 */
package cn.garvidor.school.ui.real.model;

import android.text.TextUtils;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.BaseModel;
import cn.garvidor.school.http.RequestSimple;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.xinzhongxin.code.XinCodeUtils;

public class WalletModel extends BaseModel {


    /**
     * 获取当前设备可支持Wallet
     * @param observer
     */
    public void deviceIsSupport(String manufacturer,
                                String phoneModel,
                                String systemVersion,
                                AbsObserver<String> observer) {
        requestData(mApiWalletServer.deviceIsSupport(RequestSimple.requestAsJson(
                XinCodeUtils.getWalletDeviceSupportRequestMap(manufacturer, phoneModel, systemVersion, false))))
                .subscribe(observer);
    }

    /**
     * 获取Jwe加密数据
     * @param observer
     */
    public void getJweData(String userName,
                           AbsObserver<String> observer) {
        // The stored account is read even when userName is given, so a login bean must be present.
        // The account is used only when userName is null or empty.
        String xgh = DataManager.getInstance().getUserInfo()
                .getLoginBean().getAccount();
        requestData(mApiWalletServer.getJweData(
                RequestSimple.requestAsJson(XinCodeUtils.getWalletJweDataRequestMap(
                        TextUtils.isEmpty(userName) ? xgh : userName, false)))).subscribe(observer);
    }

    /**
     * 获取卡是否领取
     * @param observer
     */
    public void getIsReceiveCard(String userName,
                                 AbsObserver<String> observer) {
        String xgh = DataManager.getInstance().getUserInfo()
                .getLoginBean().getAccount();
        // Builds the same request map as getJweData; only the endpoint differs.
        requestData(mApiWalletServer.getIsReceiveCard(
                RequestSimple.requestAsJson(XinCodeUtils.getWalletJweDataRequestMap(
                        TextUtils.isEmpty(userName) ? xgh : userName, false))))
                .subscribe(observer);
    }









    /**
     * TEST 获取当前设备可支持Wallet
     * @param observer
     */
    public void deviceIsSupportTest(String manufacturer,
                                    String phoneModel,
                                    String systemVersion,
                                    AbsObserver<String> observer) {
        // Differs from deviceIsSupport only in the endpoint and the true flag passed to the map
        // builder.
        requestData(mApiWalletServer.deviceIsSupportTest(RequestSimple.requestAsJson(
                XinCodeUtils.getWalletDeviceSupportRequestMap(manufacturer, phoneModel, systemVersion, true))))
                .subscribe(observer);
    }

    /**
     * TEST 获取Jwe加密数据
     * @param observer
     */
    public void getJweDataTest(String userName,
                           AbsObserver<String> observer) {
        String xgh = DataManager.getInstance().getUserInfo()
                .getLoginBean().getAccount();
        requestData(mApiWalletServer.getJweDataTest(
                RequestSimple.requestAsJson(XinCodeUtils.getWalletJweDataRequestMap(
                        TextUtils.isEmpty(userName) ? xgh : userName, true)))).subscribe(observer);
    }

    /**
     * TEST 获取卡是否领取
     * @param observer
     */
    public void getIsReceiveCardTest(String userName,
                                 AbsObserver<String> observer) {
        // Same account fallback and login-bean requirement as getIsReceiveCard, with the test flag
        // set to true.
        String xgh = DataManager.getInstance().getUserInfo()
                .getLoginBean().getAccount();
        requestData(mApiWalletServer.getIsReceiveCardTest(
                RequestSimple.requestAsJson(XinCodeUtils.getWalletJweDataRequestMap(
                        TextUtils.isEmpty(userName) ? xgh : userName, true))))
                .subscribe(observer);
    }


}
