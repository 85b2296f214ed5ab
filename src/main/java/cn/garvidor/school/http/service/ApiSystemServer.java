/*
 * Retrofit declarations for app-wide startup, configuration, feedback and logging requests. Each
 * method returns a cold RxJava Observable of the raw ResponseBody, so nothing is sent until
 * subscription and the caller parses the payload. Every method carries the same BaseUrl header
 * value alongside its path. Requests use three body styles: a list of multipart parts for the
 * image upload, a prebuilt RequestBody for the JSON posts, and a field map encoded as a form for
 * the two log uploads.
 */
package cn.garvidor.school.http.service;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiSystemServer {

    /**
     * 获取初始化主题数据
     */
    @GET("/nuaaapp/api/setting/index")
    @Headers("BaseUrl:https://m.campus.example/")
    Observable<ResponseBody> getAppTheme();

    /**
     * 获取启动广告数据
     */
    @GET("/nuaaappv2/wap/advert/index")
    @Headers("BaseUrl:https://m.campus.example/")
    Observable<ResponseBody> getAdData();

    /**
     * 获取启动图信息
     */
    @GET("/nuaaappv2/wap/default/setting")
    @Headers("BaseUrl:https://m.campus.example/")
    Observable<ResponseBody> getStartBanner();

    /**
     * 获取app的配置信息
     */
    @GET("/nuaaappv2/wap/default/setting")
    @Headers("BaseUrl:https://m.campus.example/")
    Observable<ResponseBody> getAppSetting();

    /**
     * 获取home底部底部菜单
     */
    @GET("/nuaaapp/wap/default/foot-menu-info")
    @Headers("BaseUrl:https://m.campus.example/")
    Observable<ResponseBody> getHomeMenu();

    /**
     * 上传意见反馈图片
     */
    @Headers("BaseUrl:https://m.campus.example/")
    @Multipart
    @POST("/api/upload/azupload")
    Observable<ResponseBody> uploadFeedbackImage(@Part List<MultipartBody.Part> parts);

    /**
     * 提交上传意见反馈
     */
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    @POST("/nuaaappv2/wap/feedback/save")
    Observable<ResponseBody> commitFeedback(@Body RequestBody body);

    /**
     * 上传应用使用数据日志
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    @POST("/api/app/log")
    Observable<ResponseBody> uploadAccessApplicationLog(@FieldMap Map<String, Object> map);

    /**
     * 上传异常日志
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    @POST("/api/app/error")
    Observable<ResponseBody> uploadError(@FieldMap Map<String, Object> map);

    /**
     * 首次安装应用，记录安装数据日志
     */
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    @POST("/nuaaappv2/wap/install-stat/insert")
    Observable<ResponseBody> setFirstInstall(@Body RequestBody body);

}
