/*
 * A bound service that runs the web front-end file jobs in the background. A client binds, gets
 * CopyWebBinder and calls getService to reach these methods directly. Each method starts a new
 * thread for its file work and then posts a message code to the handler one second later, or posts
 * nothing if the handler is null. The code tells the caller which step finished. readWebJson reads
 * from the same directory that startCopyWeb fills, so it can only find web.json after that copy
 * has finished.
 */
package cn.com.solmerel.bicedu.common.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.solmerel.bicedu.common.utils.FileUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;

import java.io.File;

import org.xutils.common.util.FileUtil;

public class CopyWebService extends Service {

	/**
	 * 前端资源拷贝完成
	 */
	public static final int COPY_WEB_SERVICE_COPY_FINISH = 1;

	/**
	 * 读取前端配置文件json完成
	 */
	public static final int COPY_WEB_SERVICE_READ_JSON_FINISH = 2;

	/**
	 * 前端资源解压完成
	 */
	public static final int COPY_WEB_SERVICE_UNZIP_FINISH = 4;

	public CopyWebService() {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// A new local binder is created for each bind, and each one returns this same service
		// instance.
		return new CopyWebBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void startCopyWeb(Context context, Handler handler) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Copies the bundled vue asset folder into the document dist directory.
				// readWebJson later looks there.
				FileUtils.copyFilesFromAssets(context,
						"vue",
						FileUtils.getDocumentDist(context).getAbsolutePath());

				if (handler != null) {
					// The one-second delay holds the finish notice back after the copy returns.
					// The handler then delivers it on its own Looper's thread.
					handler.sendMessageDelayed(handler.obtainMessage(COPY_WEB_SERVICE_COPY_FINISH), 1000);
				}
			}
		}).start();
	}

	public void readWebJson(Context context, Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File webJson = new File(FileUtils.getDocumentDist(context).getAbsolutePath() + File.separator + "web.json");

				if (webJson.exists()) {

					String webJsonStr = FileUtils.ReadFileString(webJson.getAbsolutePath());

					if (handler != null) {
						// The file's full text is passed as the message obj, so the receiver reads
						// the JSON from there.
						handler.sendMessageDelayed(handler.obtainMessage(COPY_WEB_SERVICE_READ_JSON_FINISH, webJsonStr), 1000);
					}

				} else {
					// When the file is missing, only a toast is shown and the handler gets no
					// message.
					ToastUtils.showToast("未找到应用文件！");
				}
			}
		}).start();
	}


	public void copy(Handler handler, String fromPath, String toPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtil.copy(fromPath, toPath);

				if (handler != null) {
					// Posts code 3 one second after the plain file copy returns.
					handler.sendMessageDelayed(handler.obtainMessage(3), 1000);
				}
			}
		}).start();
	}

	public void unZip(Handler handler, String fromPath, String toPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Extracts the archive at fromPath into toPath before sending the unzip finish
				// code.
				FileUtils.zip2Files(fromPath, toPath);

				if (handler != null) {
					handler.sendMessageDelayed(handler.obtainMessage(COPY_WEB_SERVICE_UNZIP_FINISH), 1000);
				}
			}
		}).start();
	}


	/**
	 * Hands the running service instance to a client in the same process.
	 */
	public class CopyWebBinder extends Binder {

		public CopyWebService getService() {
			return CopyWebService.this;
		}
	}
}
