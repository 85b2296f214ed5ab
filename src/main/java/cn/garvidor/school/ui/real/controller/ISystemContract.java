/*
 * Contract for home-page data and reporting. The data side covers V1 and V2 home data, business
 * items, schedule, message count and news overview. The reporting side covers feedback with image
 * upload, saving added modules, and error and access-log uploads. Several presenter requests have
 * a cache counterpart. Two defaults do real work. saveApplicationLogBean stores a log bean in
 * DataManager. getWebErrorInfo picks the app contact whose URL shares the longest leading prefix
 * with a given URL, using the V2 home data already held in DataManager.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.bean.AppContactBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.FeedbackUploadBean;
import cn.garvidor.school.ui.real.bean.HomeBean;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.HomeV2NewsListBean;
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleBean;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationLogBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;

import java.io.File;
import java.util.List;

public interface ISystemContract {
    interface IView extends IBaseView {
        default void getHomeDataSuccess(HomeBean home) {
        }

        default void getHomeCacheDataSuccess(HomeBean home) {
        }

        default void getHomeV2DataSuccess(HomeV2Bean home) {
        }


        default void getHomeYwtbDataSuccess(HomeV2YWTBBean homeV2YWTBBean) {
        }

        default void getHomeScheduleDataSuccess(HomeV2ScheduleBean homeV2ScheduleBean) {
        }


        default void getMessageNumberDataSuccess(String bean) {
        }

        default void getHomeNewsListDataSuccess(HomeV2NewsListBean bean) {
        }

        default void commitFeedbackSuccess() {
        }

        /**
         * getUploadErrorList exists twice: as this view callback taking the list, and as a
         * presenter request with no arguments.
         */
        default void getUploadErrorList(List<UploadErrorBean> uploadErrorList) {

        }

        default void uploadErrorSuccess(UploadErrorBean uploadErrorBean) {

        }

        default void uploadFeedbackImageSuccess(FeedbackUploadBean feedbackUploadBean) {
        }

        default void updateMoreModuleSuccess(List<ModuleBean> moduleBeanList) {
        }

        /**
         * Receives the same UploadAccessApplicationBean type that the presenter's
         * uploadAccessApplicationLog takes.
         */
        default void getUploadAccessApplicationLog(UploadAccessApplicationBean uploadAccessApplicationBean) {
        }
    }

    interface Presenter extends IBasePresenter<IView> {

        /**
         * 获取首页信息
         */
        default void getHomeData() {
        }

        /**
         * 获取首页信息缓存
         */
        default void getHomeCacheData() {
        }

        /**
         * 获取V2首页信息
         */
        default void getHomeV2Data() {
        }

        /**
         * 获取V2首页信息缓存
         */
        default void getHomeV2CacheData() {
        }


        /**
         * 获取V2首页业务通办信息
         */
        default void getHomeYwtbData() {
        }

        /**
         * 获取V2首页业务通办信息缓存
         */
        default void getHomeYwtbCacheData() {
        }

        /**
         * 提交意见反馈
         *
         * @param description 描述
         * @param contractor  联系人
         * @param images      上传图片路径（或id）
         */
        default void commitFeedback(String description, String contractor, List<String> images) {
        }

        /**
         * 获取首页日程数据
         */
        default void getHomeScheduleData() {
        }

        /**
         * 获取首页日程缓存数据
         */
        default void getHomeScheduleCacheData() {
        }

        /**
         * 获取首页消息数量
         */
        default void getMessageNumberData() {
        }

        /**
         * 获取首页数据概览
         *
         * @param type 查询类型
         */
        default void getHomeNewsListData(String type, String source) {
        }

        /**
         * 上传意见反馈图片
         */
        default void uploadFeedbackImage(File file) {
        }

        /**
         * 保存更多新加的模组
         */
        default void updateMoreModule(List<ModuleBean> moreModuleList) {
        }

        default void getUploadErrorList() {

        }

        default void uploadError(UploadErrorBean uploadErrorBean, boolean isFromWebView) {

        }

        default void uploadAccessApplicationLog(UploadAccessApplicationBean uploadAccessApplicationBean) {
        }

        default void getUploadAccessApplicationLog() {
        }

        /**
         * Writes straight to the DataManager singleton with no view callback, so it does not
         * depend on an attached view.
         */
        default void saveApplicationLogBean(UploadAccessApplicationLogBean uploadAccessApplicationLogBean) {
            DataManager.getInstance().setUploadAccessApplicationLog(uploadAccessApplicationLogBean);
        }

        /**
         * Returns the contact from the V2 home data whose URL shares the longest common prefix
         * with url. If none shares even one leading character, or the list is empty, it returns a
         * new AppContactBean built from url. Ties keep the earliest entry. url, the V2 home bean
         * and each contact URL must be non-null, or a NullPointerException is thrown.
         */
        default AppContactBean getWebErrorInfo(String url) {
            //按公共前缀长度找出最匹配的AppContact
            List<AppContactBean> appContactBeans = DataManager.getInstance().getHomeV2Bean().getAppContactList();
            // Fallback result, returned unchanged when no contact scores above zero.
            AppContactBean maxAppContact = new AppContactBean(url);
            // Best prefix length so far. Starting at zero means a contact needs at least one
            // matching leading character to be chosen.
            int maxLength = 0;
            for (AppContactBean a : appContactBeans) {
                // Looping over the shorter string keeps indexing of the longer one in bounds. On
                // equal lengths url becomes minWeb and the contact URL becomes maxWeb.
                String minWeb = url.length() > a.getUrl().length() ? a.getUrl() : url;
                String maxWeb = url.length() <= a.getUrl().length() ? a.getUrl() : url;
                char[] minChars = minWeb.toCharArray();
                char[] maxChars = maxWeb.toCharArray();
                // Stays -1 only when the shorter string is empty, because the loop body never
                // runs; such a contact can never win.
                int currentLength = -1;
                for (int i = 0; i < minChars.length; i++) {
                    if (minChars[i] != maxChars[i]) {
                        currentLength = i;
                        break;
                    }
                    // A full match of the shorter string scores its length. For example,
                    // "abc" inside "abcdef" scores 3.
                    if (i == minChars.length - 1) {
                        currentLength = i + 1;
                        break;
                    }
                }
                // Strictly greater, so a later contact with an equal score does not replace the
                // earlier one.
                if (maxLength < currentLength) {
                    maxAppContact = a;
                    maxLength = currentLength;
                }
            }
            return maxAppContact;
        }
    }
}
