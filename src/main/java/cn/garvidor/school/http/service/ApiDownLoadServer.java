/*
 * Retrofit service for downloading a file whose full address the caller supplies on each call.
 */
package cn.garvidor.school.http.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiDownLoadServer {

    @Headers({"BaseUrl:http://203.0.113.10:8080", "Content-type:application/json;charset=UTF-8"})
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
