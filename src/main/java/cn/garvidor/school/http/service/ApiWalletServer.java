/*
 * Retrofit declarations for the wallet card checks: device support, whether a card is already
 * received, and fetching JWE data. Each operation has a Test twin with the same JSON RequestBody
 * parameter, but with a path lacking the leading /vnfc segment and a different BaseUrl host.
 */
package cn.garvidor.school.http.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiWalletServer {

    /**
     * 判断设备是否支持
     */
    @POST("/vnfc/synjones/issuerAndFlag")
    @Headers({"BaseUrl:https://wallet.campus.example", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> deviceIsSupport(@Body RequestBody body);

    /**
     * Twin of deviceIsSupport, aimed at the test host.
     */
    @POST("/synjones/issuerAndFlag")
    @Headers({"BaseUrl:http://203.0.113.10:8080", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> deviceIsSupportTest(@Body RequestBody body);

    /**
     * is support and is not received
     */
    @POST("/vnfc/synjones/issuerAndOpen")
    @Headers({"BaseUrl:https://wallet.campus.example", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getIsReceiveCard(@Body RequestBody body);

    /**
     * Twin of getIsReceiveCard, with the same body, the test host and the shorter path.
     */
    @POST("/synjones/issuerAndOpen")
    @Headers({"BaseUrl:http://203.0.113.10:8080", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getIsReceiveCardTest(@Body RequestBody body);

    /**
     * 获取JWE数据
     */
    @POST("/vnfc/synjones/createJwe")
    @Headers({"BaseUrl:https://wallet.campus.example", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getJweData(@Body RequestBody body);

    /**
     * Twin of getJweData; the response stays a raw ResponseBody for the caller to parse.
     */
    @POST("/synjones/createJwe")
    @Headers({"BaseUrl:http://203.0.113.10:8080", "Content-type:application/json;charset=UTF-8"})
    Observable<ResponseBody> getJweDataTest(@Body RequestBody body);

}
