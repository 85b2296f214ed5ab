/*
 * Presenter for the home page, feedback and log uploads. Home requests go through HomeModel, and
 * each result except the news list is cached before the view is checked. Three of the cache
 * getters replay those beans through the same view callbacks as the network loads. The YWTB,
 * schedule and news requests send the account of the cached login bean, so they need a stored
 * login. Feedback, access logs and error reports go through SystemInfoModel.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.http.pojo.EmptyBean;
import cn.garvidor.school.ui.real.bean.FeedbackUploadBean;
import cn.garvidor.school.ui.real.bean.HomeBean;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.HomeV2NewsListBean;
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleBean;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.model.HomeModel;
import cn.garvidor.school.ui.real.model.SystemInfoModel;
import cn.garvidor.school.utils.L;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SystemContractImpl extends AbsPresenter<ISystemContract.IView> implements ISystemContract.Presenter {
    private HomeModel mHomeModel;
    private SystemInfoModel mSystemInfoModel;

    @Override
    protected void init() {
        mHomeModel = new HomeModel();
        mSystemInfoModel = new SystemInfoModel();
    }

    @Override
    public void getHomeData() {
        mHomeModel.getHomeData(new AbsObserver<HomeBean>(getView(),false,false) {
            @Override
            protected void onSuccess(HomeBean position) {
                super.onSuccess(position);
                // Cached before the view check, so the bean is kept even when no view is attached;
                // getHomeCacheData later returns it.
                mDataManager.setHomeBean(position);
                if (getView() != null) {
                    getView().getHomeDataSuccess(position);
                }
            }
        });
    }

    @Override
    public void getHomeV2Data() {
        mHomeModel.getHomeV2Data(new AbsObserver<HomeV2Bean>(getView(),false,false) {
            @Override
            protected void onSuccess(HomeV2Bean homeV2Bean) {
                super.onSuccess(homeV2Bean);
                // Cached for getHomeV2CacheData and for updateMoreModule, which edits this cached
                // bean.
                mDataManager.setHomeV2Bean(homeV2Bean);
                if (getView() != null) {
                    getView().getHomeV2DataSuccess(homeV2Bean);
                }
            }
        });
    }

    @Override
    public void getMessageNumberData() {
        mHomeModel.getMessageNumberData(new AbsObserver<Map<String,String>>(getView(),false,false) {
            @Override
            protected void onSuccess(Map<String, String> bean) {
                super.onSuccess(bean);
                if (getView() != null) {
                    // Only the "value" entry of the response map reaches the view; a missing key
                    // gives null.
                    getView().getMessageNumberDataSuccess(bean.get("value"));
                }
            }
        });
    }

    @Override
    public void getHomeYwtbData() {
        // Sends the account from the cached login bean; the result is cached for
        // getHomeYwtbCacheData.
        mHomeModel.getHomeYwtbData(mDataManager.getUserInfo().getLoginBean().getAccount(), new AbsObserver<HomeV2YWTBBean>(getView(), false, false) {
            @Override
            protected void onSuccess(HomeV2YWTBBean ywtbBean) {
                super.onSuccess(ywtbBean);
                mDataManager.setHomeV2YWTBBean(ywtbBean);
                if (getView() != null) {
                    getView().getHomeYwtbDataSuccess(ywtbBean);
                }
            }
        });
    }

    @Override
    public void getHomeScheduleData() {
        // Also keyed by the cached account; the result is cached for getHomeScheduleCacheData
        // before the view check.
        mHomeModel.getHomeScheduleData(mDataManager.getUserInfo().getLoginBean().getAccount(), new AbsObserver<HomeV2ScheduleBean>(getView(), false, false) {
            @Override
            protected void onSuccess(HomeV2ScheduleBean scheduleBean) {
                super.onSuccess(scheduleBean);
                mDataManager.setHomeV2ScheduleBean(scheduleBean);
                if (getView()!= null) {
                    getView().getHomeScheduleDataSuccess(scheduleBean);
                }
            }
        });
    }

    @Override
    public void getHomeNewsListData(String pageNo, String pageSize) {
        // Page number and size pass through as strings; this result is not cached, and no cache
        // getter exists for it.
        mHomeModel.getHomeNewsListData(mDataManager.getUserInfo().getLoginBean().getAccount(), pageNo, pageSize, new AbsObserver<HomeV2NewsListBean>(getView(), false, false) {
            @Override
            protected void onSuccess(HomeV2NewsListBean newsListBean) {
                super.onSuccess(newsListBean);
                if (getView() != null) {
                    getView().getHomeNewsListDataSuccess(newsListBean);
                }
            }
        });
    }

    @Override
    public void updateMoreModule(List<ModuleBean> moreList) {
        mHomeModel.updateMoreModule(moreList, new AbsObserver<EmptyBean>(getView(), true, true) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                // The cached bean's module list is replaced only after the server accepts the new
                // list, so a failed update leaves the cache as it was.
                mDataManager.setHomeV2Bean(mDataManager.getHomeV2Bean().setModuleList(moreList));
                if (getView() != null) {
                    getView().updateMoreModuleSuccess(moreList);
                }
            }
        });
    }

    @Override
    public void getHomeCacheData() {
        if (getView()!= null) {
            getView().getHomeCacheDataSuccess(mDataManager.getHomeBean());
        }
    }

    @Override
    public void getHomeV2CacheData() {
        if (getView()!= null) {
            // Reuses getHomeV2DataSuccess, so the view cannot tell cached data from fresh data.
            getView().getHomeV2DataSuccess(mDataManager.getHomeV2Bean());
        }
    }

    @Override
    public void getHomeYwtbCacheData() {
        if (getView()!= null) {
            getView().getHomeYwtbDataSuccess(mDataManager.getHomeV2YWTBBean());
        }
    }

    @Override
    public void getHomeScheduleCacheData() {
        if (getView()!= null) {
            getView().getHomeScheduleDataSuccess(mDataManager.getHomeV2ScheduleBean());
        }
    }

    @Override
    public void uploadFeedbackImage(File file) {
        // Success arrives through onUploadFileSuccess rather than onSuccess, and this observer
        // takes four flags.
        mSystemInfoModel.uploadFeedbackImage(file, new AbsObserver<FeedbackUploadBean>(getView(), false, true, false, true) {
            @Override
            protected void onUploadFileSuccess(FeedbackUploadBean feedbackUploadBean) {
                super.onUploadFileSuccess(feedbackUploadBean);
                if (getView() != null) {
                    getView().uploadFeedbackImageSuccess(feedbackUploadBean);
                }
            }
        });
    }

    @Override
    public void commitFeedback(String message, String contact, List<String> imageList) {
        // The image list is sent as given, and nothing is cached on success.
        mSystemInfoModel.commitFeedback(message, contact, imageList, new AbsObserver<EmptyBean>(getView(), true, true) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (getView() != null) {
                    getView().commitFeedbackSuccess();
                }
            }
        });
    }

    @Override
    public void uploadAccessApplicationLog(UploadAccessApplicationBean uploadAccess) {
        // The stored access log is cleared only on success and only while the view is attached;
        // the success message is logged either way.
        mSystemInfoModel.uploadAccessApplicationLog(uploadAccess, new AbsObserver<EmptyBean>(getView(), true, false) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (getView() != null) {
                    mDataManager.clearUploadAccessApplicationLog();
                }
                L.e("上传应用信息成功");
            }
        });
    }

    @Override
    public void getUploadAccessApplicationLog() {
        if (getView() != null) {
            // Reads the stored access log without a request.
            getView().getUploadAccessApplicationLog(mDataManager.getUploadAccessApplicationLog());
        }
    }

    @Override
    public void uploadError(UploadErrorBean uploadErrorBean,boolean isSilence) {
        // isSilence becomes the observer's third argument; on success the view gets back the same
        // bean that was sent.
        mSystemInfoModel.uploadError(uploadErrorBean, new AbsObserver<EmptyBean>(getView(), true, isSilence) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (getView() != null) {
                    getView().uploadErrorSuccess(uploadErrorBean);
                }
                L.e("上传错误日志成功");
            }
        });
    }

    @Override
    public void getUploadErrorList() {
        if (getView() != null) {
            // Returns the stored error log without a request; uploadError does not remove entries
            // from it.
            getView().getUploadErrorList(mDataManager.getErrorLog());
        }
    }
}
