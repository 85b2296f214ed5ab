/*
 * Retrofit declarations for the signed-in user's flows: token check, password and
 * verification-code login, face login, avatar lookup, password change, and the home, message and
 * profile feeds. Most calls identify the user by the xgh value, passed as a query or form field.
 * Each returns a cold Observable of the raw ResponseBody, leaving parsing to the caller. Every
 * call except getAvatar sends the shared BaseUrl header value, while getAvatar names a separate
 * photo host. Several endpoints come as a plain and a v2 pair, such as getHomeData and
 * getHomeV2Data, which take the same xgh argument.
 */
package cn.garvidor.school.http.service;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiUserServer {
    /**
     * 校验，登录凭证是否合法
     */
    @GET("/nuaaappv2/wap/default/check-token")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> checkToken(@Query("xgh") String xgh, @Query("token") String token);

    /**
     * 登录界面
     */
    @GET("/a_nuaa/api/login-v2/index")
    @Headers("BaseUrl:https://m.campus.example/")
    Observable<ResponseBody> userLogin(@QueryMap Map<String, Object> map);

    /**
     * 登录界面，获取验证码
     */
    @GET("/nuaaapp/wap/yzm/send")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    Observable<ResponseBody> getVerificationCode(@QueryMap Map<String, Object> map);

    /**
     * 登录界面，验证码登陆
     */
    @POST("/a_nuaa/api/login-v2/login-yzm")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    Observable<ResponseBody> getVerifyVerificationCode(@QueryMap Map<String, Object> map);

    /**
     * 用户中心，获取用户头像的过程
     */
    @GET("/a_nuaa/api/card/access-token")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    Observable<ResponseBody> getAvatarAccessToken();

    /**
     * 用户中心，获取用户头像的过程
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://photo.campus.example"})
    @POST("/onecard/uap/getphoto.do")
    Observable<ResponseBody> getAvatar(@FieldMap Map<String, String> map);


    /**
     * 用户中心，修改密码
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://m.campus.example/"})
    @POST("/a_nuaa/api/account/update-password")
    Observable<ResponseBody> updatePassword(@FieldMap Map<String, String> map);

    /**
     * 用户中心，开启人脸识别登录
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    @POST("/a_nuaa/api/face/open")
    Observable<ResponseBody> setFaceLoginOpen(@FieldMap Map<String, String> map);

    /**
     * 用户中心，关闭人脸识别登录
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    @POST("/a_nuaa/api/face/close")
    Observable<ResponseBody> setFaceLoginClose(@FieldMap Map<String, String> map);

    /**
     * 用户中心，获取人脸识别登录状态
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    @POST("/a_nuaa/api/face/get-status")
    Observable<ResponseBody> getFaceLoginStatus(@Field("xgh") String xgh);

    /**
     * 人脸识别登陆
     */
    @FormUrlEncoded
    @Headers({"BaseUrl:https://m.campus.example/", "Content-Type:application/x-www-form-urlencoded"})
    @POST("/a_nuaa/api/face/check")
    Observable<ResponseBody> faceLogin(@FieldMap Map<String, String> map);


    /**
     * 获取首页的数据
     */
    @GET("/nuaaapp/wap/default/index")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getHomeData(@Query("xgh") String xgh);

    /**
     * v2:获取首页的数据
     */
    @GET("/nuaaappv2/wap/default/indexv2")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getHomeV2Data(@Query("xgh") String xgh);

    /**
     * v2:获取首页一网通办数据
     */
    @GET("/nuaaappv2/wap/default/ywtb")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getHomeYwtbData(@Query("xgh") String xgh);

    /**
     * 获取首页第三块Block的数据
     */
    @GET("/nuaaappv2/wap/default/article-list")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getHomeNewsListData(@Query("xgh") String xgh, @Query("columnId") String columnId, @Query("pageNum") String pageNum);

    /**
     * 获得个人课表
     */
    @GET("/nuaaappv2/wap/default/get-schedule")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getHomeScheduleData(@Query("xgh") String xgh);

    /**
     * 首页，底部，定制服务，更新用户配置
     */
    @GET("/nuaaappv2/wap/default/upd-user-config")
    @Headers("BaseUrl:https://m.campus.example/")
    Observable<ResponseBody> updateMoreModule(@Query("xgh") String xgh, @Query("moduleid") String moduleid);

    /**
     * 请求待办事项的数量
     */
    @GET("/nuaaappv2/wap/message/todo-count")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getMessageNumberData(@Query("xgh") String xgh);

    /**
     * 请求待办事项列表
     */
    @GET("/nuaaapp/wap/msg/todo")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getBlockNews(@QueryMap Map<String, Object> map);

    /**
     * 请求消息模块的数据列表，针对其他的，教务，宿舍，成绩
     */
    @GET("/nuaaappv2/wap/message/todo")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getMessageBlockData(@QueryMap Map<String, Object> map);

    /**
     * 请求消息模块的数据列表，图片列表,如其他的，教务，宿舍，成绩
     */
    @GET("/nuaaappv2/wap/message/msg")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getMessageOtherData(@QueryMap Map<String, Object> map);

    /**
     * 获取我的页面的个人任务
     */
    @GET("/nuaaapp/wap/msg/persontask")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getBlockMine(@QueryMap Map<String, Object> map);

    /**
     * 获取消息通知
     */
    @GET("/nuaaapp/wap/msg/tidings")
    @Headers({"BaseUrl:https://m.campus.example/", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getBlockMessage(@QueryMap Map<String, Object> map);

    /**
     * 获取我的信息
     */
    @GET("/nuaaapp/wap/mine/index")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getMineData(@Query("xgh") String xgh);

    /**
     * v2:获取我的信息
     */
    @GET("/nuaaappv2/wap/mine/list")
    @Headers({"Content-type:application/json;charset=UTF-8", "BaseUrl:https://m.campus.example/"})
    Observable<ResponseBody> getMineV2Data(@Query("xgh") String xgh);
}
