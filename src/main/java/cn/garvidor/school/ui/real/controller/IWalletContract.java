/*
 * Contract for wallet card checks. The presenter asks whether a device is supported for a user,
 * whether a card was received, and for JWE data for an account. Each answer comes back through a
 * string-valued view callback. Each request also has a Test-suffixed twin with the same parameters
 * but no callbacks of its own.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;

public interface IWalletContract {
    interface IView extends IBaseView {
        default void getIsReceiveCardSuccess(String isSuccess) {
        }

        default void deviceIsSupportSuccess(String isSupport) {

        }

        default void getJweDataSuccess(String jwe) {

        }
    }

    interface Presenter extends IBasePresenter<IView> {
        default void deviceIsSupport(String userName, String idNo, String deviceSn) {
        }

        default void getIsReceiveCard(String normalCardNo) {
        }

        default void getJweData(String accountId) {
        }


        default void deviceIsSupportTest(String userName, String idNo, String deviceSn) {
        }

        default void getIsReceiveCardTest(String normalCardNo) {
        }

        default void getJweDataTest(String accountId) {
        }
    }
}
