/*
 * Drives BaseModel.requestData against a raw socket server on a loopback port. IO failures come
 * from cutting replies short, and HTTP failures from changing the status line. IO work and the
 * main thread run on the trampoline scheduler, so each request runs synchronously inside subscribe
 * or advanceTimeBy. The computation scheduler is a TestScheduler, so retry waits pass only when
 * the test advances mTime. setUp points HttpClient at the server through a system property;
 * tearDown resets the Rx hooks, clears the property and closes the socket, which ends the server
 * thread's accept loop.
 */
package cn.garvidor.school.common;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.http.HttpClient;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * BaseModel.requestData：IO 异常时等待后重试（最多 5 次），HTTP 错误不重试
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseModelTest {

    /**
     * Every reply carries this 10-character body, whether or not the reply is cut short.
     */
    private static final String OK = "{\"code\":0}";

    private ServerSocket mServer;
    /**
     * Counts requests over the whole test; the n-th request is broken while n <= mBrokenReplies,
     * so mBrokenReplies is a running total, not a count per request.
     */
    private final AtomicInteger mRequests = new AtomicInteger();
    /** 前几次请求的应答在中途断开 */
    private volatile int mBrokenReplies;
    /**
     * Volatile because the test thread writes it and the server thread reads it.
     */
    private volatile int mStatus = 200;
    private final TestScheduler mTime = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the socket is bound to loopback only.
        mServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!mServer.isClosed()) {
                try (Socket socket = mServer.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    // Reading stops at the blank line that ends the headers.
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // request line and headers; the GET has no body
                    }
                    int n = mRequests.incrementAndGet();
                    // a broken reply announces more bytes than it sends, then the connection closes
                    int length = n <= mBrokenReplies ? 100 : OK.length();
                    String reply = "HTTP/1.1 " + mStatus + " X\r\nContent-Length: " + length
                            + "\r\nConnection: close\r\n\r\n" + OK;
                    OutputStream out = socket.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    // closed by tearDown
                }
            }
        });
        // Daemon, so a thread blocked in accept cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        System.setProperty(HttpClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + mServer.getLocalPort());
        // The hooks are installed before any request is built, so requestData picks up the test
        // schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> mTime);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws IOException {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        System.clearProperty(HttpClient.SERVER_URL_PROPERTY);
        mServer.close();
    }

    private TestObserver<ResponseBody> request() {
        BaseModel model = new BaseModel();
        TestObserver<ResponseBody> observer = new TestObserver<>();
        // The server ignores the path; getAppSetting is just a real API call to route through the
        // app's HTTP stack.
        model.requestData(ApiRetrofit.getInstance().getApiSystemServer().getAppSetting()).subscribe(observer);
        return observer;
    }

    @Test
    public void ioErrorsAreRetriedAfterAGrowingWait() throws Exception {
        mBrokenReplies = 2;
        TestObserver<ResponseBody> observer = request();
        // The first attempt already happened during subscribe, because IO runs on the trampoline.
        assertEquals(1, mRequests.get());

        // At 1999 ms the first retry is still waiting on the virtual clock.
        mTime.advanceTimeBy(1999, TimeUnit.MILLISECONDS);
        assertEquals(1, mRequests.get());
        mTime.advanceTimeBy(1, TimeUnit.MILLISECONDS);  // 2 s after the first failure
        assertEquals(2, mRequests.get());
        mTime.advanceTimeBy(3, TimeUnit.SECONDS);       // 3 s after the second
        assertEquals(3, mRequests.get());

        // The third reply is whole, so exactly one body arrives, with no error.
        observer.assertNoErrors().assertValueCount(1);
        assertEquals(OK, observer.values().get(0).string());
    }

    @Test
    public void afterFiveRetriesTheRequestFailsAsTimeout() {
        // Every reply is broken. Sixty virtual seconds cover all the waits, giving 1 attempt plus
        // 5 retries = 6 requests, after which the failure is reported as a SocketTimeoutException.
        mBrokenReplies = Integer.MAX_VALUE;
        TestObserver<ResponseBody> observer = request();
        mTime.advanceTimeBy(60, TimeUnit.SECONDS);

        assertEquals(6, mRequests.get());
        observer.assertError(SocketTimeoutException.class);
    }

    @Test
    public void eachRequestOfAModelHasItsOwnRetries() {
        BaseModel model = new BaseModel();
        // Requests 1 to 5 break and the 6th succeeds, so this request uses all 5 retries.
        mBrokenReplies = 5;
        TestObserver<ResponseBody> first = new TestObserver<>();
        model.requestData(ApiRetrofit.getInstance().getApiSystemServer().getAppSetting()).subscribe(first);
        mTime.advanceTimeBy(60, TimeUnit.SECONDS);
        first.assertNoErrors().assertValueCount(1);

        mBrokenReplies = 7;  // the next request breaks once
        TestObserver<ResponseBody> second = new TestObserver<>();
        model.requestData(ApiRetrofit.getInstance().getApiSystemServer().getAppSetting()).subscribe(second);
        mTime.advanceTimeBy(60, TimeUnit.SECONDS);
        // Request 7 breaks and request 8 succeeds, making 8 in total; the second request still had
        // retries, so the budget is not shared across calls on one model.
        assertEquals(8, mRequests.get());
        second.assertNoErrors().assertValueCount(1);
    }

    @Test
    public void httpErrorsAreNotRetried() {
        // A 500 reply with an honest Content-Length fails as an HttpException after a single
        // request, with no retry.
        mStatus = 500;
        TestObserver<ResponseBody> observer = request();
        mTime.advanceTimeBy(60, TimeUnit.SECONDS);

        assertEquals(1, mRequests.get());
        observer.assertError(HttpException.class);
    }
}
