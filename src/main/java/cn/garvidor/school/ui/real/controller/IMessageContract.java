/*
 * Contract for the message screen. The presenter loads module entries for a given type, and a
 * block of items filtered by user id, two code parameters and a from/to date range passed as
 * strings. Results reach two list-valued view callbacks. Both sides default to no-ops.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBItemBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;

import java.util.List;

public interface IMessageContract {
    interface IView extends IBaseView {
        default void getMessageOtherDataSuccess(List<ModuleBean> bean) {
        }

        default void getMessageBlockDataSuccess(List<HomeV2YWTBItemBean> bean) {
        }
    }


    interface Presenter extends IBasePresenter<IView> {
        default void getMessageOtherData(String moduleType) {
        }

        default void getMessageBlockData(String userId, String ywtbLx, String tfSkDm, String fromDate, String toDate) {
        }
    }

}
