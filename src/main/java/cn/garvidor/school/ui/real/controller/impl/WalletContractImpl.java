/*
 * Presenter for the wallet screen that forwards each view request to a WalletModel call and passes
 * the String result back to the view. Every request builds an AbsObserver bound to the current
 * view with the same two flags. On success, each observer calls super.onSuccess and then hands the
 * string to the matching view callback. The Test variants call the model's Test methods but report
 * through the same three view callbacks as their counterparts.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.ui.real.controller.IWalletContract;
import cn.garvidor.school.ui.real.model.WalletModel;

public class WalletContractImpl extends AbsPresenter<IWalletContract.IView> implements IWalletContract.Presenter {
    private WalletModel mWalletModel;

    @Override
    protected void init() {
        mWalletModel = new WalletModel();
    }

    @Override
    public void deviceIsSupport(String province, String schoolName, String managerStaffNum) {
        mWalletModel.deviceIsSupport(province, schoolName, managerStaffNum,
                new AbsObserver<String>(getView(), false, true) {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        // The view is read again when the callback fires, because by then it may
                        // have detached and getView() may return null. The result is then dropped.
                        if (getView() != null) {
                            getView().deviceIsSupportSuccess(s);
                        }
                    }
                });
    }

    @Override
    public void getJweData(String vcData) {
        mWalletModel.getJweData(vcData, new AbsObserver<String>(getView(), false, true) {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                if (getView() != null) {
                    getView().getJweDataSuccess(s);
                }
            }
        });
    }

    @Override
    public void getIsReceiveCard(String receiveData) {
        mWalletModel.getIsReceiveCard(receiveData, new AbsObserver<String>(getView(), false, true) {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                if (getView() != null) {
                    getView().getIsReceiveCardSuccess(s);
                }
            }
        });
    }

    //Test
    @Override
    public void deviceIsSupportTest(String province, String schoolName, String managerStaffNum) {
        mWalletModel.deviceIsSupportTest(province, schoolName, managerStaffNum,
                new AbsObserver<String>(getView(), false, true) {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        if (getView() != null) {
                            getView().deviceIsSupportSuccess(s);
                        }
                    }
                });
    }

    @Override
    public void getJweDataTest(String vcData) {
        mWalletModel.getJweDataTest(vcData, new AbsObserver<String>(getView(), false, true) {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                if (getView() != null) {
                    getView().getJweDataSuccess(s);
                }
            }
        });
    }

    @Override
    public void getIsReceiveCardTest(String receiveData) {
        mWalletModel.getIsReceiveCardTest(receiveData, new AbsObserver<String>(getView(), false, true) {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                if (getView() != null) {
                    getView().getIsReceiveCardSuccess(s);
                }
            }
        });
    }
}
