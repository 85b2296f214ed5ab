/*
 * Base for model classes. It holds the four Retrofit service interfaces from the ApiRetrofit
 * singleton and wraps request observables with a shared retry and threading policy. requestData
 * retries only I/O failures, up to a fixed count with a growing delay, and passes other errors on
 * at once. The request runs on the IO scheduler while results arrive on the Android main thread,
 * where AbsObserver updates views.
 */
package cn.garvidor.school.common;

import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.http.exception.BaseException;
import cn.garvidor.school.http.service.ApiServer;
import cn.garvidor.school.http.service.ApiSystemServer;
import cn.garvidor.school.http.service.ApiUserServer;
import cn.garvidor.school.http.service.ApiWalletServer;
import cn.garvidor.school.utils.L;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * model 基类，持有 apiServer,并提供一些 公用参数
 */
public class BaseModel {

    /**
     * Fetched once per model instance, at construction.
     */
    public ApiServer mApiServer = ApiRetrofit.getInstance().getApiServer();

    public ApiSystemServer mApiSystemServer = ApiRetrofit.getInstance()
            .getApiSystemServer();

    public ApiUserServer mApiUserServer = ApiRetrofit.getInstance().getApiUserServer();

    public ApiWalletServer mApiWalletServer = ApiRetrofit.getInstance().getApiWalletServer();

    /************************ 避免代码重复，提供retryWhen操作 Start ********************************/
    public int maxConnectCount = 5;// 最大重试次数
    public int currentRetryCount = 0;// 当前重试次数
    public int waitRetryTime = 0;// 重试等待时间

    /**
     * @Method: requestData
     * @Description: 使用retryWhen防止出现异常的功能，当出现IO或超时异常时，在2~6秒后重试
     */
    public Observable<ResponseBody> requestData(Observable<ResponseBody> observable) {
        // retryWhen calls this function once per subscription, so each subscription gets its own
        // counter. The one-element array lets the inner anonymous class change it.
        return observable.retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                final int[] retryCount = {0};
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        // Order matters in the check below. ConnectException, UnknownHostException
                        // and the SSL exceptions are all IOExceptions, so listing them first keeps
                        // them out of the retry branch.
                        L.e("发生异常 = " + throwable.toString());

                        //这里的异常分为HTTP异常，IO异常，服务器HTTP返回异常，JSON解析异常 等等，
                        //进行输出结果判断分别进行处理，现在判断输出 如果是网络异常 则重试获取。
                        if (throwable instanceof HttpException||throwable instanceof ConnectException||throwable instanceof BaseException ||
                                throwable instanceof JsonParseException || throwable instanceof JSONException
                                || throwable instanceof java.text.ParseException||throwable instanceof SSLHandshakeException
                                ||throwable instanceof UnknownHostException || throwable instanceof SSLException
                                || throwable instanceof NullPointerException) {
                            // An error returned here ends the retry stream, and retryWhen passes
                            // it to the subscriber's onError.
                            return Observable.error(throwable);//如果是这种异常，  不需要重试，直接
                            // 返回错误结果，由错误监听捕获处理

                        } else if (throwable instanceof IOException || throwable instanceof SocketTimeoutException) {
                            //属于IO异常或加载超时异常，重试等待
                            L.e("属于IO异常或超时异常，重试");
                            // The counter never resets within one subscription, so at most
                            // maxConnectCount retries happen in total.
                            if (retryCount[0] < maxConnectCount) {
                                // After incrementing, the delay is 1000 + count * 1000 ms: count 1
                                // waits 2000 ms and count 5 waits 6000 ms.
                                retryCount[0]++;
                                L.e("重试次数 = " + retryCount[0]);
                                //设置等待时间递增延时2秒、3秒、...6秒
                                final long retryDelay = 1000 + retryCount[0] * 1000;
                                L.e("等待时间 =" + retryDelay);

                                // Emitting an item, here after the delay, tells retryWhen to
                                // resubscribe to the original request.
                                return Observable.just(1).delay(retryDelay, TimeUnit.MILLISECONDS);
                            }else {
                                // Past the limit, the original cause is replaced by a
                                // SocketTimeoutException, so AbsObserver shows its timeout
                                // message.
                                return Observable.error(new SocketTimeoutException());
                            }
                        } else {
                            // Any other error becomes a plain Throwable, which AbsObserver maps to
                            // its unknown-error message.
                            return Observable.error(new Throwable("发生了非网络异常（非I/O异常）"));
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /************************ 避免代码重复，提供retryWhen操作 End ********************************/

}
