/*
 * Presenter for the personal page: it loads module lists, the V2 page bean and the avatar through
 * MineModel and UserInfoModel, and serves user, update and V2 data from the cache with no request.
 * The V2 bean and the avatar are written into the cache before the view is checked, so they are
 * kept even when no view is attached. The cache getters then replay them through the same view
 * callbacks as a fresh load.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.ui.real.bean.AvatarAccessTokenBean;
import cn.garvidor.school.ui.real.bean.MineV2Bean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.controller.IMineContract;
import cn.garvidor.school.ui.real.model.MineModel;
import cn.garvidor.school.ui.real.model.UserInfoModel;
import cn.garvidor.school.xinzhongxin.RequestAvatarSignUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineContractImpl extends AbsPresenter<IMineContract.IView> implements IMineContract.Presenter {

    private MineModel mMineModel;
    private UserInfoModel mUserInfoModel;

    @Override
    protected void init() {
        mMineModel = new MineModel();
        mUserInfoModel = new UserInfoModel();
    }

    @Override
    public void getMineData() {
        mMineModel.getMineData(new AbsObserver<Map<String,List<ModuleBean>>>(getView(),false,false) {
            @Override
            protected void onSuccess(Map<String, List<ModuleBean>> map) {
                super.onSuccess(map);
                if (getView() != null) {
                    // Flattens the map into a list of lists, keeping only areas whose list is
                    // non-null and non-empty, in the map's key iteration order; for example
                    // {a:[x], b:[]} gives [[x]].
                    List<List<ModuleBean>> moduleList = new ArrayList<>();
                    for (String area : map.keySet()) {
                        if (map.get(area) != null && map.get(area).size() > 0) {
                            List<ModuleBean> list = map.get(area);
                            moduleList.add(list);
                        }
                    }
                    getView().getMineDataSuccess(moduleList);
                }
            }
        });
    }

    @Override
    public void getMineV2Data() {
        mMineModel.getMineV2Data(new AbsObserver<MineV2Bean>(getView(),false,false) {
            @Override
            protected void onSuccess(MineV2Bean mineV2Bean) {
                super.onSuccess(mineV2Bean);
                mDataManager.setMineV2Bean(mineV2Bean);
                if (getView() != null) {
                    getView().getMineV2DataSuccess(mineV2Bean);
                }
            }
        });
    }

    @Override
    public void getMineV2CacheData() {
        if (getView()!=null) {
            // Replays the cached bean through the same callback as a network load, so the view
            // handles cached and fresh data alike.
            getView().getMineV2DataSuccess(mDataManager.getMineV2Bean());
        }
    }

    @Override
    public void getUserInfo() {
        if (getView() != null) {
            // Hands over the cached user info directly; no request is made.
            getView().getUserInfoSuccess(mDataManager.getUserInfo());
        }
    }

    @Override
    public void getUpdateInfo() {
        if (getView() != null) {
            // Makes no request: it needs a cached HomeV2Bean that holds version info and passes on
            // only its Android part.
            getView().getUpdateInfoSuccess(mDataManager.getHomeV2Bean().getVersionInfo().getAndroidInfoBean());
        }
    }

    @Override
    public void getAvatarAccessToken() {
        mUserInfoModel.getAvatarAccessToken(new AbsObserver<AvatarAccessTokenBean>(getView(), false, false) {
            @Override
            protected void onSuccess(AvatarAccessTokenBean avatarAccessTokenBean) {
                super.onSuccess(avatarAccessTokenBean);
                if (getView() != null) {
                    getView().getAvatarAccessTokenSuccess(avatarAccessTokenBean);
                }
            }
        });
    }

    @Override
    public void getAvatar(String url) {
        mUserInfoModel.getAvatar(url, new AbsObserver<byte[]>(getView(), false, false, true) {
            @Override
            protected void onSuccess(byte[] bytes) {
                // Decrypts the raw bytes, splits the text on '|' and takes the fourth field as
                // base64 image data; for a|b|c|XYZ the stored value is data:image/png;base64,XYZ.
                // With three or fewer fields nothing is stored and the view is not called.
                String decryptRawData = new String(RequestAvatarSignUtil.decryptNoPadding(bytes));
                String[] decryptRawData2 = decryptRawData.split("\\|");
                if (decryptRawData2.length > 3) {
                    String avatarBase64 = "data:image/png;base64," + decryptRawData2[3];
                    mDataManager.setUserInfo(mDataManager.getUserInfo().setAvatarBase64(avatarBase64));
                    if (getView() != null) {
                        getView().getAvatarSuccess(avatarBase64);
                    }
                }
            }
        });
    }
}
