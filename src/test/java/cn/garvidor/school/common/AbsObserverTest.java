/*
 * Feeds JSON reply bodies and exceptions to an AbsObserver and records where each one ends up:
 * parsed data in mSuccess, view callbacks as strings in RecordingView.calls. Each call builds a
 * fresh observer through observer(), and JUnit makes a new test instance per method, so the
 * recording lists start empty in every test. Expected error texts are read from string resources,
 * which is why setUp first hands the application to the activity stack manager.
 */
package cn.garvidor.school.common;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import cn.garvidor.school.R;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.http.exception.UserTokenExpiredException;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * AbsObserver 把后台应答和异常分别交给 onSuccess、onTokenExpired 和 onError（带提示文字）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsObserverTest {

    /** 记录 View 收到的回调 */
    private static final class RecordingView implements IBaseView {
        /**
         * Calls are kept in arrival order, and error texts carry an "error:" prefix, so a test can
         * check both which callback ran and in what sequence.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onError(String error) {
            calls.add("error:" + error);
        }

        @Override
        public void onTokenExpired() {
            calls.add("tokenExpired");
        }
    }

    private final RecordingView mView = new RecordingView();
    private final List<LoginSuccessBean> mSuccess = new ArrayList<>();

    @Before
    public void setUp() {
        // as MainApplication.initActivityManager: ResourcesUtil reads through the application
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private AbsObserver<LoginSuccessBean> observer() {
        // the one-argument constructor shows every error, with no throttling
        return new AbsObserver<LoginSuccessBean>(mView) {
            @Override
            protected void onSuccess(LoginSuccessBean bean) {
                mSuccess.add(bean);
            }
        };
    }

    private static ResponseBody json(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void successDataReachesOnSuccess() {
        // Code 0 means success: the data object is parsed into a LoginSuccessBean, and the view
        // hears nothing.
        observer().onNext(json("{\"code\":0,\"msg\":\"\",\"data\":{\"account\":\"2020001\",\"access_token\":\"t1\"}}"));

        assertEquals(1, mSuccess.size());
        assertEquals("2020001", mSuccess.get(0).getAccount());
        assertEquals("t1", mSuccess.get(0).getAccessToken());
        assertEquals(0, mView.calls.size());
    }

    @Test
    public void tokenExpiredCodeLogsOutWithItsMessage() {
        // Code 10013 first triggers onTokenExpired and then onError with the app's own
        // token-expired text, not the server's "token invalid".
        observer().onNext(json("{\"code\":10013,\"msg\":\"token invalid\"}"));

        assertEquals(0, mSuccess.size());
        assertEquals("tokenExpired", mView.calls.get(0));
        assertEquals("error:" + text(R.string.http_token_expired), mView.calls.get(1));

        // a presenter already detached passes a null view: the reply is dropped quietly
        new AbsObserver<LoginSuccessBean>(null) {
        }.onNext(json("{\"code\":10013}"));
    }

    @Test
    public void resultErrorShowsTheServerMessage() {
        // Any other non-zero code passes the server's msg through unchanged as the single error.
        observer().onNext(json("{\"code\":1,\"msg\":\"密码错误\"}"));

        assertEquals(0, mSuccess.size());
        assertEquals(1, mView.calls.size());
        assertEquals("error:密码错误", mView.calls.get(0));
    }

    @Test
    public void aReplyThatIsNoObjectShowsTheDataError() {
        // An array is not the expected object, so parsing fails and the view gets the generic
        // data-error text.
        observer().onNext(json("[]"));

        assertEquals(0, mSuccess.size());
        assertEquals("error:" + text(R.string.http_data_explain_error), mView.calls.get(0));
    }

    @Test
    public void networkErrorsShowTheirOwnMessages() {
        // Each exception goes to its own observer: a refused connection maps to the server-error
        // text, and a timeout maps to the time-out text.
        observer().onError(new ConnectException("refused"));
        observer().onError(new SocketTimeoutException());
        // A token-expired exception takes the onTokenExpired path, not an error text.
        observer().onError(new UserTokenExpiredException());

        assertEquals("error:" + text(R.string.http_server_error), mView.calls.get(0));
        assertEquals("error:" + text(R.string.http_server_out_time), mView.calls.get(1));
        assertEquals("tokenExpired", mView.calls.get(2));
    }
}
