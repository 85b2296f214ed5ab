/*
 * Home-screen data access. Each method builds a request on the user API service, passes it through
 * the inherited requestData and subscribes the caller's observer, which receives the typed result.
 * Methods without an account argument read it from the stored login bean through DataManager with
 * no null check, so they expect a logged-in user. The block, YWTB, schedule and news-list calls
 * instead take their key or parameter map from the caller and send it unchanged.
 */
package cn.garvidor.school.ui.real.model;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.BaseModel;
import cn.garvidor.school.http.pojo.EmptyBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeBean;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.HomeV2NewsListBean;
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleBean;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.NewsBlockNewsBean;
import cn.garvidor.school.ui.real.bean.block.NewsBlockMessageBean;

import java.util.List;
import java.util.Map;

/**
 * MVP Home Model
 */
public class HomeModel extends BaseModel {

    /**
     * 获取Home数据
     * @param observer
     */
    public void getHomeData(AbsObserver<HomeBean> observer) {
        requestData(mApiUserServer.getHomeData(
                DataManager.getInstance().getUserInfo()
                        .getLoginBean()
                        .getAccount())).subscribe(observer);
    }

    /**
     * 获取Home V2数据
     * @param observer
     */
    public void getHomeV2Data(AbsObserver<HomeV2Bean> observer) {
        requestData(mApiUserServer.getHomeV2Data(
                DataManager.getInstance().getUserInfo()
                        .getLoginBean()
                        .getAccount())).subscribe(observer);
    }

    /**
     * 编辑显示更多或工作台
     * @param moduleBeans
     * @param observer
     */
    public void updateMoreModule(
            List<ModuleBean> moduleBeans,
            AbsObserver<EmptyBean> observer) {
        // Encodes module order as comma-separated id-position pairs. Modules with ids 12 and 7, in
        // that order, give "12-0,7-1", so list order is what the position numbers carry. An empty
        // list sends an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < moduleBeans.size(); ++i) {
            stringBuffer.append(moduleBeans.get(i).getId())
                    .append("-")
                    .append(i);
            // No comma follows the last pair, so the string never ends with a separator.
            if (i != moduleBeans.size() - 1) {
                stringBuffer.append(",");
            }
        }
        requestData(mApiUserServer.updateMoreModule(
                DataManager.getInstance().getUserInfo()
                        .getLoginBean()
                        .getAccount(),
                stringBuffer.toString())).subscribe(observer);
    }

    /**
     * 获取新闻区块数据
     * @param observer
     */
    public void getBlockNews(Map<String, Object> params,
                             AbsObserver<NewsBlockNewsBean> observer) {
        // The caller's parameter map is forwarded as built; this model adds no account or paging
        // keys to it.
        requestData(mApiUserServer.getBlockNews(params)).subscribe(observer);
    }

    /**
     * 获取新闻区块数据（我的服务）
     */
    public void getBlockMine(Map<String, Object> params,
                             AbsObserver<NewsBlockNewsBean> observer) {
        requestData(mApiUserServer.getBlockMine(params)).subscribe(observer);
    }

    /**
     * 获取消息数量
     * @param observer
     */
    public void getMessageNumberData(AbsObserver<Map<String, String>> observer) {
        // The result is a plain string-to-string map rather than a bean, so the caller reads
        // counts by key.
        requestData(mApiUserServer.getMessageNumberData(
                DataManager.getInstance().getUserInfo()
                        .getLoginBean()
                        .getAccount())).subscribe(observer);
    }

    /**
     * 获取消息区块数据
     * @param observer
     */
    public void getBlockMessage(Map<String, Object> params,
                                AbsObserver<NewsBlockMessageBean> observer) {
        requestData(mApiUserServer.getBlockMessage(params)).subscribe(observer);
    }

    /**
     * 获取业务通办数据
     * @param observer
     */
    public void getHomeYwtbData(String xgh,
                                AbsObserver<HomeV2YWTBBean> observer) {
        // Here xgh comes from the caller, not from DataManager, so these calls need no stored
        // login bean.
        requestData(mApiUserServer.getHomeYwtbData(xgh)).subscribe(observer);
    }

    /**
     * 获取日程数据
     * @param observer
     */
    public void getHomeScheduleData(String xgh,
                                    AbsObserver<HomeV2ScheduleBean> observer) {
        requestData(mApiUserServer.getHomeScheduleData(xgh)).subscribe(observer);
    }

    /**
     * 获取新闻列表数据
     * @param observer
     */
    public void getHomeNewsListData(String blockName,
                                    String channel_id,
                                    String page,
                                    AbsObserver<HomeV2NewsListBean> observer) {
        // The page is passed as a string next to the block name and channel id, and no page size
        // is set here.
        requestData(mApiUserServer.getHomeNewsListData(
                blockName, channel_id, page)).subscribe(observer);
    }

}
