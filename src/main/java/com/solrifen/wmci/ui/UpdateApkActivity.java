/*
 * Downloads the install package from the current school server into the download folder while a
 * progress dialog is shown, then asks the system to install it. On failure it deletes the partial
 * file and shows a toast. Either way the activity finishes, so it has no screen of its own beyond
 * the dialog.
 */
package com.solrifen.wmci.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.utile.AsyncHttpCilentUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载当前学校服务器上的新版本安装包，交给系统安装
 */
public class UpdateApkActivity extends Activity {

	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The server URL is joined directly to the file name, so any separator it needs must
		// already be at the end of the server URL.
		String apkUrl = MainifastService.getInstance(this).getMainifest().getServerurl() + Constants.APK_NAME;
		// The package always goes to the same file name, so each new download replaces the
		// previous one.
		File apkFile = new File(SdcardUtils.getDownloadFileDir(this), Constants.APK_NAME);
		pd = new ProgressDialog(this);
		pd.setTitle("正在下载新版本");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The user cannot dismiss the dialog; only the success or failure callback closes it.
		pd.setCancelable(false);
		pd.show();
		LogWmci.v("下载安装包：" + apkUrl);
		AsyncHttpCilentUtil.getInstance(this).get(apkUrl, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// A size of zero or less means the total is unknown, so the bar is left unchanged;
				// with 512 of 2048 bytes written, it shows 512 out of 2048.
				if (totalSize > 0) {
					pd.setMax(totalSize);
					pd.setProgress(bytesWritten);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				pd.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Set before startActivity so the installer is started in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Called after the installer starts, so this screen does not stay behind it.
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				pd.dismiss();
				// Removes any partial download so an incomplete package is not left behind.
				if (file != null && file.exists()) {
					file.delete();
				}
				Toast.makeText(UpdateApkActivity.this, "下载新版本失败", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
