/*
 * Acts as a gate in front of ScanActivity: it checks the camera permission, asks for it through an
 * explanation dialog when it is missing, and only then launches the scanner for a result. When the
 * scan returns OK with data, the content is either opened as an app module or simply handed back
 * to the caller through setResult, and the screen finishes. Refusing in the dialog or being denied
 * the permission shows a toast and closes the screen.
 */
package cn.garvidor.school.ui.real.view.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;
import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class ScanTempActivity extends AbsActivity {
    /**
     * Read from the HAS_CALL_BACK extra in initData; it defaults to true when the extra is absent.
     */
    boolean hasCallBack=false;
    /**
     * 扫一扫
     * @param context 上下文
     * @param hasCallBack 当扫码成功时是否需要返回结果给打开者
     */
    public static void start(Context context,boolean hasCallBack) {
        // Returns without launching when the scanner is already the top activity, so repeated taps
        // do not stack a second scanner on top of it.
        if(ActivityStackManager.getInstance().getTopActivity() instanceof ScanActivity){
            return;
        }
        Intent intent = new Intent(context, ScanTempActivity.class);
        intent.putExtra("HAS_CALL_BACK",hasCallBack);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.a_activity_hms_scan_temp;
    }
    @Override
    protected void initView() {

    }
    @Override
    protected void initData() {
        hasCallBack = getBoolean("HAS_CALL_BACK",true);
        List<String> permissionList = new ArrayList<>();
        permissionList.add("android.permission.CAMERA");
        // With the camera already granted the scanner opens at once; otherwise the explanation
        // dialog comes first, and setCancelable(false) forces a choice between its two buttons.
        if(XXPermissions.isGranted(this,permissionList)){
            openRealScan();
        }else {
            new MessageDialog.Builder(this)
                    .setTitle(R.string.common_permission_title_for_web_no)
                    .setMessage(R.string.common_permission_scan)
                    .setConfirm(R.string.common_web_location_permission_allow)
                    .setCancel(R.string.common_web_location_permission_reject)
                    .setCancelable(false)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            XXPermissions.with(getActivity())
                                    .permission(permissionList)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // Scanning starts only when all requested permissions
                                            // were granted.
                                            if (all) {
                                                openRealScan();
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            // never means the user chose not to be asked again, so
                                            // the request cannot simply be repeated; after 1500 ms
                                            // the app's system permission page is opened and this
                                            // screen finishes.
                                            if (never) {
                                                toast("被永久拒绝授权，请手动授予摄像头/相机权限");
                                                postDelayed(() -> {XXPermissions.startPermissionActivity(ScanTempActivity.this,permissions);finish();},1500);
                                            } else {
                                                // A one-time denial shows the toast and closes after
                                                // the same 1500 ms, so the toast is visible before
                                                // the screen goes.
                                                toast(R.string.common_permission_scan_no);
                                                postDelayed(ScanTempActivity.this::finish,1500);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            toast(R.string.common_permission_scan_no);
                            finish();
                        }
                    }).show();
        }
    }
    private void openRealScan(){
        // The callback receives the scanner's result code and Intent: RESULT_OK with data returns
        // that data to whoever opened this screen, while RESULT_OK without data and
        // RESULT_CANCELED just finish.
        startActivityForResult(ScanActivity.class,(resultCode, data) -> {
            if (resultCode == RESULT_OK ) {
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = getIntent().getExtras();
                    // The scan content is acted on here only when this activity's own launch
                    // Intent carries SCAN_GUIDE_OPENED set to true. In that case result_type 1
                    // opens result_string as a module with a fixed title, and any other type
                    // reports an error. Either way the data is still returned with RESULT_OK.
                    if (bundle != null && bundle.getBoolean("SCAN_GUIDE_OPENED", false)) {
                        Bundle bundle1 = data.getExtras();
                        int result_type = bundle1.getInt("result_type");
                        String result_string = bundle1.getString("result_string");
                        if (result_type == 1) {
                            OpenApplicationManager.getInstance().openApp(new ModuleBean("扫一扫",result_string,true));
                        }else {
                            onError("无法识别二维码");
                        }
                    }
                    setResult(RESULT_OK,data);
                    finish();
                }else{
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        });
    }

}
