/*
 * Exposes three JavaScript-callable methods to a WebView page. Each forwards its raw string
 * parameter to the activity's Handler as a Message whose what is the matching SetWebType FCBLE
 * code. The work therefore runs on the Handler's thread rather than on the JavaScript bridge
 * thread.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;

import com.just.agentweb.AgentWeb;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * @Description: Web中FCBLE模块的JS方法接口
 */

public class FCBleInterface {
    private AgentWeb agent;
    private OpenWebActivity mActivity;
    private Handler mHandler;
    private RxPermissions rxPermissions;

    public FCBleInterface(AgentWeb agent, OpenWebActivity context) {
        this.agent = agent;
        this.mActivity = context;
    }

    private void sendMessage(int what, Object data){
        // The Handler is fetched lazily on first use, so the activity's getHandler must return
        // non-null by the time JavaScript first calls in.
        if(mHandler == null){
            mHandler = mActivity.getHandler();
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, data), 0);
    }

    @JavascriptInterface
    public void bindDevice(String parameter){
        sendMessage(SetWebType.TYPE_FCBLE_BIND_DEVICE, parameter);
    }


    @JavascriptInterface
    public void openLock(String parameter){
        sendMessage(SetWebType.TYPE_FCBLE_OPEN_LOCK, parameter);
    }


    @JavascriptInterface
    public void configNetwork(String parameter){
        sendMessage(SetWebType.TYPE_FCBLE_CONFIG_NETWORK, parameter);
    }

}
