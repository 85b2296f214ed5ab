/*
 * Fetches the "mine" page data for the account in the stored login bean. It comes in two forms, a
 * map of module lists and a V2 bean, and is delivered to the observer.
 */
package cn.garvidor.school.ui.real.model;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.BaseModel;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.MineV2Bean;
import cn.garvidor.school.ui.real.bean.ModuleBean;

import java.util.List;
import java.util.Map;

public class MineModel extends BaseModel {

    /**
     * 获取我的信息
     * @param observer
     */
    public void getMineData(AbsObserver<Map<String, List<ModuleBean>>> observer) {
        // Reads the account through getLoginBean() with no null check, so call this only while a
        // login bean is stored.
        requestData(mApiUserServer.getMineData(
                DataManager.getInstance().getUserInfo()
                        .getLoginBean()
                        .getAccount())).subscribe(observer);
    }

    /**
     * 获取我的信息V2
     * @param observer
     */
    public void getMineV2Data(AbsObserver<MineV2Bean> observer) {
        requestData(mApiUserServer.getMineV2Data(
                DataManager.getInstance().getUserInfo()
                        .getLoginBean()
                        .getAccount())).subscribe(observer);
    }




}
