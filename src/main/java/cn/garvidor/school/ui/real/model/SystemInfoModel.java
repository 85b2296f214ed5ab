/*
 * Wraps the system API service. The theme, ad, splash banner, app setting and tab menu fetches
 * take no input. Install registration, feedback, access logs and error reports build their request
 * bodies here first. Depending on what each service method accepts, bodies go out as JSON through
 * RequestSimple.requestAsJson, as plain maps or as multipart parts. Every method subscribes the
 * caller's observer to the request returned by the inherited requestData.
 */
package cn.garvidor.school.ui.real.model;

import android.text.TextUtils;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.BaseModel;
import cn.garvidor.school.http.RequestSimple;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.http.pojo.EmptyBean;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.ui.real.bean.AppThemeBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.FeedbackUploadBean;
import cn.garvidor.school.ui.real.bean.HomeTabMenuBean;
import cn.garvidor.school.ui.real.bean.SplashBannerBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.beanv2.AdDataBean;
import cn.garvidor.school.ui.real.beanv2.AppSettingBean;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.NuaaStringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SystemInfoModel extends BaseModel {

    /**
     * 获取应用主题
     * @param observer
     */
    public void getAppTheme(AbsObserver<AppThemeBean> observer) {
        requestData(mApiSystemServer.getAppTheme()).subscribe(observer);
    }

    public void getAdData(AbsObserver<AdDataBean> observer){
        requestData(mApiSystemServer.getAdData()).subscribe(observer);
    }

    /**
     * 获取启动页Banner
     * @param observer
     */
    public void getStartBanner(
            AbsObserver<SplashBannerBean> observer) {
        requestData(mApiSystemServer.getStartBanner()).subscribe(observer);
    }

    /**
     * 获取APP系统配置
     * @param observer
     */
    public void getAppSetting(AbsObserver<AppSettingBean> observer) {
        requestData(mApiSystemServer.getAppSetting()).subscribe(observer);
    }

    /**
     * 获取TabMenu
     * @param observer
     */
    public void getHomeMenu(AbsObserver<HomeTabMenuBean> observer) {
        requestData(mApiSystemServer.getHomeMenu()).subscribe(observer);
    }


    /**
     * 设置第一次安装标识
     * @param observer
     */
    public void setFirstInstall(AbsObserver<EmptyBean> observer) {
        // Device identity for the install record: the device id comes from DataManager, model and
        // release from AppConfig, and the numeric version code is converted to a string.
        Map<String, Object> params = new HashMap<>(5);

        params.put("imei",
                DataManager.getInstance().getDeviceId());
        params.put("mobile_model",
                AppConfig.getDeviceModel());
        params.put("mobile_type",
                "android");
        params.put("mobile_version",
                AppConfig.DEVICE_RELEASE);
        params.put("app_version",
                String.valueOf(AppConfig.getVersionCode()));
        requestData(mApiSystemServer.setFirstInstall(RequestSimple.requestAsJson(params))).subscribe(observer);
    }



    /**
     * 上传图片
     * @param file
     * @param observer
     */
    public void uploadFeedbackImage(File file,
                                    AbsObserver<FeedbackUploadBean> observer) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("category", "image");
        // The file part is created from the File with a multipart/form-data media type and sent
        // under the field upfile, using the file's own name; the category part is fixed to image.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("upfile", file.getName(), imageBody);
        // The built body is split back into its parts because the service method takes a list of
        // parts, not a whole body.
        List<MultipartBody.Part> parts = builder.build().parts();
        requestData(mApiSystemServer.uploadFeedbackImage(parts)).subscribe(observer);
    }

    /**
     * 上传反馈数据
     * @param observer
     */
    public void commitFeedback(
            String type,
            String content,
            List<String> filename,
            AbsObserver<EmptyBean> observer) {
        Map<String, Object> params = new HashMap<>();
        String xgh = DataManager.getInstance().getUserInfo().getLoginBean().getAccount();

        // An empty or null account is sent as "0" so create_uid is never blank, but the login bean
        // itself must still be present for getAccount to be called.
        params.put("create_uid", TextUtils.isEmpty(xgh) ? "0" : xgh);
        params.put("type", type);
        params.put("content", content);
        // picture carries the list object itself, not a joined string, and is left to
        // requestAsJson to serialize.
        params.put("picture", filename);
        requestData(mApiSystemServer.commitFeedback(RequestSimple.requestAsJson(params))).subscribe(observer);
    }

    /**
     * 上传访问应用日志数据
     * @param uploadAccessApplicationBean
     * @param observer
     */
    public void uploadAccessApplicationLog(
            UploadAccessApplicationBean uploadAccessApplicationBean,
            AbsObserver<EmptyBean> observer) {
        Map<String, Object> params = new HashMap<>(7);

        // The sign is the MD5 of six values joined in a fixed order: app version, device id,
        // device type, log JSON, system version, account. The log is serialized with the same Gson
        // call used for the log parameter below, so the signed text matches the sent text.
        // Reordering these or serializing the log differently changes the sign. A null field is
        // joined as the text null.
        String sign = NuaaStringUtils.getMd5String(
                uploadAccessApplicationBean.getAppVersion() +
                uploadAccessApplicationBean.getDeviceId() +
                uploadAccessApplicationBean.getDeviceType() +
                GsonUtil.getGson().toJson(uploadAccessApplicationBean.getLog()) +
                uploadAccessApplicationBean.getSysVersion() +
                uploadAccessApplicationBean.getAccount());
        params.put("app_version", uploadAccessApplicationBean.getAppVersion());
        params.put("device_id", uploadAccessApplicationBean.getDeviceId());
        params.put("device_type", uploadAccessApplicationBean.getDeviceType());
        params.put("log", GsonUtil.getGson().toJson(uploadAccessApplicationBean.getLog()));
        params.put("sys_version", uploadAccessApplicationBean.getSysVersion());
        params.put("xgh", uploadAccessApplicationBean.getAccount());
        params.put("sign", sign);
        L.e("uploadAccessApplicationLog\n" + params);
        requestData(mApiSystemServer.uploadAccessApplicationLog(params))
                .subscribe(observer);
    }

    /**
     * 上传异常错误
     * @param uploadErrorBean
     * @param observer
     */
    public void uploadError(UploadErrorBean uploadErrorBean, AbsObserver<EmptyBean> observer) {
        Map<String, Object> params = new HashMap<>(11);
        params.put("app_version", uploadErrorBean.getAppVersion());
        params.put("device_id", uploadErrorBean.getDeviceId());
        params.put("device_type", uploadErrorBean.getDeviceType());
        params.put("error_info", uploadErrorBean.getErrorInfo());
        params.put("error_type", uploadErrorBean.getErrorType());
        params.put("name", uploadErrorBean.getModuleName());
        params.put("sys_version", uploadErrorBean.getSysVersion());
        params.put("url", uploadErrorBean.getModuleUrl());
        params.put("view_time", uploadErrorBean.getErrorTime());
        params.put("xgh", uploadErrorBean.getAccount());
        // Unlike the access log, this sign is not computed here; it is taken ready-made from the
        // bean.
        params.put("sign", uploadErrorBean.getSign());
        L.e("uploadError\n" + params.toString());
        requestData(mApiSystemServer.uploadError(params)).subscribe(observer);
    }
}
