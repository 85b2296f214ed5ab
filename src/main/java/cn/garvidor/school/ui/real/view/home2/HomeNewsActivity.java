/*
 * Shows one news item passed in through the launching Intent. The header text views get its
 * source, title and publish line, and its HTML description is cleaned by getNewContent and loaded
 * into a WebView. After each page load, onPageFinished posts message 40 to mWebHandler, which
 * injects a script that wires each image's click to the JavaScript interface. That interface is
 * built on the same handler, whose cases 38 and 39 open ImagePreviewActivity. initData writes into
 * the views and the WebView that initView looks up and configures, so it has to run after
 * initView.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.CheckNet;
import cn.garvidor.school.aop.DebugLog;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.demo.activity.ImagePreviewActivity;
import cn.garvidor.school.ui.real.bean.HomeV2NewsItemBean;
import cn.garvidor.school.ui.real.bean.WebImageBean;
import cn.garvidor.school.ui.real.view.web.NewsAndroidInterface;

import com.just.agentweb.WebViewClient;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public final class HomeNewsActivity extends AbsActivity {
    /**
     * Starts from jsoup's relaxed list, keeps inline style on every element, and allows the data
     * protocol for img src, so inline base64 images survive cleaning instead of being dropped.
     */
    private static final Whitelist RICH_TEXT_WHITELIST = Whitelist.relaxed()
            .addAttributes(":all", "style")
            .addProtocols("img", "src", "data");

    private AppCompatTextView mFromTV;
    private AppCompatTextView mTitleTV;
    private AppCompatTextView mPushTV;
    private WebView mContentWV;

    private NewsAndroidInterface mAndroidInterface;

    private HomeV2NewsItemBean mNewsItemBean;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, which
     * is the main thread; the messages it handles can therefore start activities and call loadUrl
     * on the WebView.
     */
    private Handler mWebHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // open a single image
                case 38: {
                    // The preview screen takes a list and a start index, so a single URL is
                    // wrapped in a one-element list opened at index 0.
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add((String) msg.obj);
                    ImagePreviewActivity.start(getActivity(), imgList, 0);
                    break;
                }
                // open an image out of the page's image list
                case 39: {
                    WebImageBean imageBean = (WebImageBean) msg.obj;
                    ImagePreviewActivity.start(getActivity(), imageBean.getImgList(), imageBean.getIndex());
                    break;
                }
                // page loaded, attach the image click handlers
                case 40:
                    // msg.obj is the WebView that finished loading, as posted by onPageFinished.
                    addImageClickListener((WebView) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @CheckNet
    @DebugLog
    public static void start(Context context, HomeV2NewsItemBean item) {
        // The extra key must match the one initData reads with getParcelable; otherwise the
        // activity opens with no item and leaves its views empty.
        Intent intent = new Intent(context, HomeNewsActivity.class);
        intent.putExtra("HOME_NEWS_BEAN", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homev2_news;
    }

    @Override
    protected void initView() {
        mFromTV = findViewById(R.id.activity_home_news_from_tv);
        mTitleTV = findViewById(R.id.activity_home_news_title_tv);
        mPushTV = findViewById(R.id.activity_home_news_push_tv);
        mContentWV = findViewById(R.id.activity_home_news_wv);

        // Needs mContentWV, so it must follow the findViewById calls above.
        setWebSetting();
    }

    private void setWebSetting() {
        mAndroidInterface = new NewsAndroidInterface(mWebHandler);

        mContentWV.setScrollContainer(false);
        mContentWV.setVerticalScrollBarEnabled(false);
        mContentWV.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mContentWV.getSettings();
        // SINGLE_COLUMN together with disabled zoom keeps the article at screen width, matching
        // the 100% image width set in getNewContent.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // The injected script calls window.android.openWebImageV2 through the name "android";
        // JavaScript must be enabled above for that script to run at all.
        mContentWV.addJavascriptInterface(mAndroidInterface, "android");
        mContentWV.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every resource request goes through the shared cache interceptor; when it
                // returns null, the WebView fetches the resource itself.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A zero delay still queues the message, so the click script is injected after
                // this callback returns rather than inside it.
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(40, view), 0);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling refuses the content that has the certificate error instead of
                // proceeding, and the error is only logged.
                handler.cancel();
                Log.e("HomeNews Ssl", error.toString());
            }
        });
    }

    @Override
    protected void initData() {
        mNewsItemBean = getParcelable("HOME_NEWS_BEAN");

        if (mNewsItemBean != null) {
            setTitle(mNewsItemBean.getTitle());
            mFromTV.setText(mNewsItemBean.getFrom());
            mTitleTV.setText(mNewsItemBean.getTitle());
            mPushTV.setText(getString(R.string.nuaa_home_news_pus, mNewsItemBean.getPubDate(), mNewsItemBean.getVisitCount(), mNewsItemBean.getAuthor()));

            // Null or unparsable descriptions fall back in getNewContent, so loadDataWithBaseURL
            // receives null or an empty string, not an exception.
            String data = getNewContent(mNewsItemBean.getDesc());
            // With a null base URL, relative links and image paths in the description have no site
            // to resolve against, while absolute and data URLs still load.
            mContentWV.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    private void addImageClickListener(WebView webView) {
        // The script first copies every img src into one array, then gives each image a click
        // handler that passes its own src and that array, so the preview can page through all
        // images on the page. Images added to the page after this script runs get no handler.
        webView.loadUrl("javascript:(function(){"
                + "var images_obs = document.getElementsByTagName(\"img\"); "
                + " var array=new Array(); "
                + " for(var j=0;j<images_obs.length;j++){ "
                + "array[j]=images_obs[j].src;"
                + " } "
                + " for(var i=0;i<images_obs.length;i++)  {"
                + "    images_obs[i].onclick=function()"
                + "      {"
                + "          window.android.openWebImageV2(this.src,array);"
                + "      }"
                + "  }"
                + "})()");
    }

    /**
     * 获取处理好的富文本
     */
    public static String getNewContent(String htmltext) {
        try {
            // clean strips tags and attributes outside the whitelist and returns a body fragment,
            // and parse then wraps that fragment in a full html, head and body document. For
            // example, in a paragraph holding a script tag and a styled img, the script is
            // removed, while the img keeps its style until the loop below clears it.
            Document doc = Jsoup.parse(Jsoup.clean(htmltext, RICH_TEXT_WHITELIST));

            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                // 设置每张图最大占满屏幕
                element.attr("width", "100%").attr("height", "auto");
                // Emptying style drops any fixed pixel size that would override the width and
                // height set just above; the attribute stays, with an empty value.
                element.attr("style", "");
            }

            // Returns the whole parsed document rather than only the body contents, and
            // loadDataWithBaseURL takes that as a complete page.
            String content_s = doc.toString();
            Log.e("htmlText", content_s);
            return content_s;
        } catch (Exception e) {
            Log.e("htmlText Exception", htmltext);
            Log.e("htmlText", htmltext);
        } catch (Throwable e) {
            Log.e("htmlText", htmltext);
        }
        // Reached only after a caught failure.
        return htmltext == null ? null : "";
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the base activity tears down; the view must not be used
        // after this call.
        mContentWV.destroy();
        super.onDestroy();
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    public boolean isSwipeEnable() {
        return false;
    }
}
