/*
 * Contract for the personal-center screen. The presenter loads module data, update info, user
 * info, an avatar access token and the avatar, plus V2 data from network or cache. Each result
 * goes to a view success callback. Unlike the other contracts here, the seven presenter methods
 * are abstract, so every implementation must provide all of them, while view callbacks stay
 * optional defaults.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.bean.AndroidInfoBean;
import cn.garvidor.school.ui.real.bean.AvatarAccessTokenBean;
import cn.garvidor.school.ui.real.bean.MineV2Bean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

import java.util.List;

public interface IMineContract {
    interface IView extends IBaseView {
        default void getMineDataSuccess(List<List<ModuleBean>> bean) {
        }

        default void getUpdateInfoSuccess(AndroidInfoBean androidInfoBean) {
        }

        default void getUserInfoSuccess(UserInfoBean userInfoBean) {
        }

        default void getAvatarAccessTokenSuccess(AvatarAccessTokenBean avatarAccessTokenBean) {
        }

        /**
         * The avatar arrives as a String rather than a decoded image type.
         */
        default void getAvatarSuccess(String avatar_data){

        }

        default void getMineV2DataSuccess(MineV2Bean mineV2Bean){

        }
    }


    interface Presenter extends IBasePresenter<IView> {
        /**
         * 获取个人中心数据
         */
        void getMineData();

        /**
         * 获取更新信息
         */
        void getUpdateInfo();

        /**
         * 获取个人信息
         */
        void getUserInfo();

        /**
         * 获取头像令牌
         */
        void getAvatarAccessToken();

        /**
         * 获取头像
         */
        void getAvatar(String star_code);

        void getMineV2Data();

        /**
         * There is no separate cache callback; getMineV2DataSuccess is the only V2 result callback
         * in the view.
         */
        void getMineV2CacheData();
    }

}
