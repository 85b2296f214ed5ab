/*
 * Subscriber for Retrofit calls that return a raw ResponseBody. It reads the body and uses its
 * first characters to decide whether it is HTML, JSON or unusable. JSON is parsed into BaseBean
 * wrappers with Gson and dispatched to one of several empty onSuccess hooks that subclasses
 * override, with constructor flags picking the parse path. Failures thrown upstream or raised
 * while parsing all go through onError, which maps the exception type to a message and ends the
 * request on the view. The message is then shown unless a recent error was already shown within
 * the interval HttpClient holds. The optional IBaseView receives start, end, error and
 * token-expiry callbacks.
 */
package cn.garvidor.school.common;

import android.net.ParseException;
import android.text.TextUtils;

import cn.garvidor.school.R;
import cn.garvidor.school.http.HttpClient;
import cn.garvidor.school.http.exception.ResultException;
import cn.garvidor.school.http.exception.UserTokenExpiredException;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.http.gson.ParameterizedTypeImpl;
import cn.garvidor.school.http.pojo.BaseBean;
import cn.garvidor.school.ui.real.bean.FeedbackUploadBean;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.ResourcesUtil;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 统一处理Rx的事件订阅类(观察者DisposableObserver)
 *
 */
public class AbsObserver<B> extends DisposableObserver<ResponseBody>{
    //标记后台返回的数据是否为空bean
    private boolean mIsEmptyBean = false;
    //标记是否显示进度弹框
    private boolean mIsShowProgress = false;
    //标记是否返回为byte[]
    private boolean mIsByteResult = false;
    //标记是否为上传文件
    private boolean mIsUploadFile = false;

    //标记是否限制显示Toast系统提示，避免短时间内多次弹窗提示
    private boolean mIsRestrictError = true;

    /**
     * Nullable; every view callback below checks it.
     */
    private IBaseView mView;
    /**
     * Positional counts compared with params.length in the varargs constructor.
     */
    private int PARAM_SIZE_ONE = 1, PARAM_SIZE_TWO = 2, PARAM_SIZE_THREE = 3, PARAM_SIZE_FOUR = 4, PARAM_SIZE_FIVE = 5;

    /**
     * @param view view
     * @param params 依次为：数据返回是否是个空Bean、是否显示进度弹框、是否返回为byte[]、是否为上传文件、
     *               是否限制短时间内多次弹窗提示
     */
    protected AbsObserver(IBaseView view, boolean ... params) {
        // Flags are read by position. A length of 0 or more than five matches no branch and keeps
        // the field defaults: all false, with restriction on. Example: (view, true, true) selects
        // an empty-bean response with a progress dialog and keeps error restriction on.
        if(params != null) {
            if(params.length == PARAM_SIZE_ONE){
                mIsEmptyBean = params[0];
            }
            if(params.length == PARAM_SIZE_TWO){
                mIsEmptyBean = params[0];
                mIsShowProgress = params[1];
            }
            if(params.length == PARAM_SIZE_THREE){
                mIsEmptyBean = params[0];
                mIsShowProgress = params[1];
                mIsByteResult = params[2];
            }
            if(params.length == PARAM_SIZE_FOUR){
                mIsEmptyBean = params[0];
                mIsShowProgress = params[1];
                mIsByteResult = params[2];
                mIsUploadFile = params[3];
            }
            if(params.length == PARAM_SIZE_FIVE){
                mIsEmptyBean = params[0];
                mIsShowProgress = params[1];
                mIsByteResult = params[2];
                mIsUploadFile = params[3];
                mIsRestrictError = params[4];
            }
        }
        mView = view;
    }

    /**
     * Java picks this overload for a call with only a view, since a fixed-arity match wins over
     * varargs. Such observers never throttle errors, unlike the varargs form, whose restriction
     * defaults to on.
     */
    protected AbsObserver(IBaseView view) {
        mIsEmptyBean = false;
        mIsShowProgress = false;
        mIsByteResult = false;
        mIsUploadFile = false;
        mIsRestrictError = false;
        mView = view;
    }

    @Override
    protected void onStart() {
        // Runs once on subscribe; the flag decides whether the view shows its waiting dialog.
        if(mView != null) {
            mView.onRequestStart(mIsShowProgress);
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // Byte mode hands over the raw bytes and skips every text check below.
            if(mIsByteResult) {
                onSuccess(responseBody.bytes());
                return;
            }
            String data = responseBody.string();
            L.e("返回数据 -- \n" + data);

            //先判断返回数据是否是HTML
            if(data.startsWith(RespondCode.HTML_3) || TextUtils.isEmpty(data)) {
                onError(new ResultException("无法解析数据"));
            } else if(data.startsWith(RespondCode.HTML) || data.startsWith(RespondCode.HTML_2)) {
                //Html数据
                onHtmlResult(data);
                // The HTML hook runs first, then a ResultException without a message follows, so
                // the view receives a null error string unless a subclass handles the page in
                // onHtmlResult.
                onError(new ResultException());
            } else if(data.startsWith("{") || data.startsWith("[")) {
                //为JSON数据继续解析
                if(mIsEmptyBean) {
                    //后台返回数据是个空Bean
                    BaseBean baseBean = GsonUtil.getGson().fromJson(data, BaseBean.class);
                    // Empty-bean mode checks only the code. 0 calls the no-argument onSuccess,
                    // 10013 means an expired token, and any other code surfaces the server's
                    // errorMsg.
                    if(baseBean != null) {
                        if(baseBean.getCode() == RespondCode.CODE_SUCCESS) {
                            onSuccess();
                        } else if(baseBean.getCode() == RespondCode.CODE_TOKEN_EXPIRED) {
                            onError(new UserTokenExpiredException());
                        } else {
                            onError(new ResultException(baseBean.getErrorMsg()));
                        }
                    } else {
                        onError(new ResultException(ResourcesUtil.getString(R.string.http_unknown_error)));
                    }
                } else if(mIsUploadFile) {
                    //文件上传返回数据为未封装数据
                    FeedbackUploadBean uploadBean = GsonUtil.getGson().fromJson(data, FeedbackUploadBean.class);
                    // Upload replies are not wrapped in BaseBean, and only the state text SUCCESS
                    // counts as success.
                    if("SUCCESS".equals(uploadBean.getState())) {
                        onUploadFileSuccess(uploadBean);
                    } else {
                        onError(new ResultException(ResourcesUtil.getString(R.string.http_upload_file_error)));
                    }
                } else {
                    // B is read from the generic superclass, which carries a real type argument
                    // when the caller subclasses with a concrete type, as in an anonymous new
                    // AbsObserver<SomeBean>(view) {...}. types[0] is that type, and it is wrapped
                    // as BaseBean<SomeBean> for Gson.
                    Type type = getClass().getGenericSuperclass();
                    if (type instanceof ParameterizedType) {
                        L.e("请求返回结果\n" + data);
                        ParameterizedType parameterizedType = (ParameterizedType) type;
                        Type[] types = parameterizedType.getActualTypeArguments();
                        Type mType = new ParameterizedTypeImpl(BaseBean.class, new Type[]{types[0]});
                        BaseBean<B> baseBean = GsonUtil.getGson().fromJson(data, mType);
                        // Code 0 or 200 counts as success only with non-null data. A success code
                        // with null data falls through the later checks to the errorMsg branch.
                        if ((baseBean.getCode() == RespondCode.CODE_SUCCESS || RespondCode.CODE_SUCCESS_XIN == baseBean.getCode())
                                && baseBean.getData() != null) {
                            onSuccess(baseBean.getData());
                        } else if(baseBean.getCode() == RespondCode.CODE_TOKEN_EXPIRED) {
                            //token失效
                            onError(new UserTokenExpiredException());
                        } else if(RespondCode.CODE_SUCCESS_9997 == baseBean.getCode() ||
                                RespondCode.CODE_SUCCESS_9998 == baseBean.getCode() ||
                                RespondCode.CODE_SUCCESS_9999 == baseBean.getCode()) {
                            // Codes 9997 to 9999 pass both the code and the data, which may be
                            // null, to the two-argument hook.
                            onSuccess(baseBean.getCode(), baseBean.getData());
                        } else {
                            onError(new ResultException(baseBean.getErrorMsg()));
                        }
                    }
                }
            } else {
                //网页异常，包含其他字符
                onError(new ResultException("无法解析数据"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from reading the body is reported as a parse error, so onError shows
            // the data-explain message rather than the timeout one.
            onError(new JsonParseException(ResourcesUtil.getString(R.string.http_data_explain_error)));
        } catch (JsonParseException e) {
            e.printStackTrace();
            // Gson's JsonSyntaxException extends JsonParseException, so malformed JSON lands here.
            onError(e);
        }
    }

    @Override
    public void onComplete() {
        // Normal completion only ends the request on the view; results were already delivered in
        // onNext.
        if(mView != null) {
            mView.onRequestEnd();
        }
    }

    @Override
    public void onError(Throwable t) {
        L.e("AbsObserver -- " + t);
        String error = "";
        // Checks run in order and the first match wins. ConnectException and UnknownHostException
        // are tested before the general IOException branch, which also catches
        // SocketTimeoutException and every other IOException.
        if (t instanceof HttpException) {//HTTP异常
            error = ResourcesUtil.getString(R.string.common_network);
        } else if(t instanceof ConnectException || t instanceof UnknownHostException) {//连接异常
            error = ResourcesUtil.getString(R.string.http_server_error);
        } else if(t instanceof InterruptedIOException || t instanceof IOException || t instanceof SocketTimeoutException) {//超时异常
            error = ResourcesUtil.getString(R.string.http_server_out_time);
        } else if(t instanceof JsonParseException || t instanceof JSONException ||
                t instanceof ParseException || t instanceof JsonSyntaxException ) {//数据解析异常
            error = ResourcesUtil.getString(R.string.http_data_explain_error);
        } else if(t instanceof ResultException) {//后台返回异常
            // Server-side errors show the server's message as is, which may be null or empty.
            error = t.getMessage();
        } else if(t instanceof UserTokenExpiredException) {
            //用户token失效
            error = ResourcesUtil.getString(R.string.http_token_expired);
            if(mView != null) {
                // The view is told about token expiry even when the error message below is
                // suppressed.
                mView.onTokenExpired();
            }
        } else {//其他未知异常
            error = ResourcesUtil.getString(R.string.http_unknown_error);
        }

        if(mView != null) {
            // The request is ended before the throttle check, so the waiting dialog closes even
            // when no message is shown.
            mView.onRequestEnd();
            L.e("mIsRestrictError =1111= "+mIsRestrictError+" ==  mView  == "+mView);
            // With restriction on, an error arriving within the interval of the last shown one is
            // dropped. Example with a 2000 ms interval and the last error shown at t=10000: an
            // error at t=11500 gives 1500 < 2000 and is skipped, while one at t=12500 is shown and
            // resets the time.
            if((System.currentTimeMillis() - HttpClient.getInstance().getShowErrorTime()) < HttpClient.getInstance().getIntervalTime()
                    && mIsRestrictError) {
                return;
            }
            // The timestamp is kept on the HttpClient instance, so the throttle spans all
            // observers, not just this one.
            HttpClient.getInstance().setShowErrorTime(System.currentTimeMillis());
            L.e("mIsRestrictError =2222= "+mIsRestrictError+" ==  mView  == "+mView);
            if(mView != null) {
                mView.onError(error);
            }
        }
    }

    /**
     * These hooks do nothing by default; subclasses override the ones that match the flags they
     * passed.
     */
    protected void onHtmlResult(String result) {}

    protected void onSuccess(byte[] data) {}

    protected void onSuccess() {}

    protected void onUploadFileSuccess(FeedbackUploadBean bean) {}

    protected void onSuccess(B bean) {}

    protected void onSuccess(int code, B bean) {}

    /**
     * Source-only annotation used as a holder of constants; its fields are implicitly public
     * static final.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RespondCode {

        /**
         * Matched with startsWith, so case counts. This uppercase tag is treated as unparseable,
         * while the doctype forms go to onHtmlResult.
         */
        String HTML_3 = "<HTML>";

        String HTML = "<!DOCTYPE html>";

        String HTML_2 = "<!doctype html>";

        String PAGE = "page";

        String FLAG = "flag";

        String ERROR_MESSAGE = "msg";

        String LIST = "list";

        int CODE_SUCCESS = 0;

        //数据为空
        String EMPTY_DATA_SUCCESS = "{\"code\":0}";

        int CODE_SUCCESS_XIN = 200;

        //Token过期
        int CODE_TOKEN_EXPIRED = 10013;

        int CODE_SUCCESS_9997 = 9997;

        int CODE_SUCCESS_9998 = 9998;

        int CODE_SUCCESS_9999 = 9999;
    }
}
