/*
 * Exposes device features: network state, placing a call, taking a photo and signing a document.
 * Results come back as strings through the IRequestCallBackInterface passed in. The photo and
 * signing methods need the context to be a BaseActivity. Each first registers a one-shot result
 * listener on that activity and only then starts the other activity, so the listener is in place
 * when the result arrives. Each request code is checked inside its own listener.
 */
package com.solrifen.wmci.manager.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solrifen.oa.SignDocActivity;
import com.solrifen.wmci.WmciApplication;
import com.solrifen.wmci.basee.activity.BaseActivity;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.js.IRequestCallBackInterface;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.manager.account.entity.LoginInfo;
import com.solrifen.wmci.manager.config.MconfigManager;
import com.solrifen.wmci.manager.file.OperatFileManager;
import com.solrifen.wmci.manager.file.entity.DownLoadResult;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;
import java.util.UUID;

/**
 * 
 * 移动设备服务类
 * 
 * 
 */
public class MDeviceServiceManager extends BaseManager {

	public MDeviceServiceManager(Context context) {
		super(context);
	}

	/**
	 * 获网络状态
	 * 
	 * @return
	 */
	public String getNetworkState() {
		// Appending "" turns whatever MconfigManager returns into its string form; for example, 1
		// becomes "1".
		String state = new MconfigManager(context).getNetworkState() + "";
		return state;

	}

	/**
	 * 拨打电话
	 * 
	 * @param phoneNumber
	 */
	public void phoneCall(String phoneNumber) {
		// Null or empty numbers do nothing; any other value is dialed straight away through
		// ACTION_CALL with a tel: URI.
		if (phoneNumber != null && !"".equals(phoneNumber)) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber));
			context.startActivity(intent);
		}

	}

	/**
	 * 调用相机拍照
	 * 
	 * @param callback
	 */
	public void takePhotos(final IRequestCallBackInterface callback) {
		// Throws ClassCastException if context is not a BaseActivity.
		BaseActivity aty = (BaseActivity) context;
		if (SdcardUtils.isExistSdCard()) {
			// Every photo is written to the same temp/aa.jpg, so each new shot replaces the
			// previous file.
			final File photo = new File(SdcardUtils.getDirectoryByName(context, "temp"), "aa.jpg");
			aty.addOnActivityResultListenerExecOnce(new BaseActivity.OnActivityResultListener() {
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					// Code 1 matches startActivityForResult below; a cancelled capture produces
					// neither a callback nor an error.
					if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
						Toast.makeText(context, "拍照成功！", Toast.LENGTH_SHORT)
								.show();
						callback.callback(new DownLoadResult(photo.getAbsolutePath(), "jpg").toJson());
					}

				}
			});

			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(photo);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			aty.startActivityForResult(getImageByCamera, 1);
		} else {
			Toast.makeText(context, "无sd卡，无法进行拍照。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 调用文件签批
	 * 
	 * @param callback
	 * @param filePath
	 */
	public void signDoc(final IRequestCallBackInterface callback,
			final String filePath) {

		final BaseActivity aty = (BaseActivity) context;
		// 判断sd卡是否存在
		if (SdcardUtils.isExistSdCard()) {

			aty.addOnActivityResultListenerExecOnce(new BaseActivity.OnActivityResultListener() {
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					// Code 11 matches startActivityForResult below; a result that is not OK ends
					// without calling callback or onError.
					if (requestCode == 11) {
						if (resultCode == Activity.RESULT_OK) {
							String resultStr = data.getStringExtra(SignDocActivity.C_iSignatureActivity_Resutl);
							// 这里处理返回的数据
							OperatFileManager fileMgr = new OperatFileManager(
									context);
							try {
								// Uploads the result string from SignDocActivity along with the
								// original filePath. An exception thrown here becomes a toast plus
								// onError with code "1".
								fileMgr.upLoadFile(filePath, resultStr,
										callback);
							} catch (Exception e) {
								Toast.makeText(context, "提示，签批上传失败！",
										Toast.LENGTH_SHORT).show();
								callback.onError(getErrorObjEntity("签批上传失败", "1", ""));
							}

						}
					}
				}
			});
			Mainifest maini = MainifastService.getInstance(context)
					.getMainifest();
			// 设置调用现有功能模块的参数
			Intent qianpi = new Intent();

			// Only a non-blank filePath adds the download extras; otherwise SignDocActivity starts
			// with neither extra.
			if (filePath != null && !"".equals(filePath.trim())) {
				File filePathTemp = SdcardUtils.getDownloadFileDir(context);
				// A random UUID name gives each signing its own .png file in the download
				// directory.
				String tempFileName = UUID.randomUUID().toString();
				File tempFile = new File(filePathTemp, tempFileName + ".png");
				String downloadUrl = maini.getServerurl();
				LoginInfo logininfo = WmciApplication.getWmciApplication()
						.getLoginInfo();
				// The manifest server URL is followed directly by filePath, then the session key
				// is added as a query parameter. For example, server URL S, path P, key name K and
				// cache key C give "SP?K=C". This needs LoginInfo to be set on the application.
				StringBuffer downloadFileUrl = new StringBuffer(downloadUrl)
						.append(filePath);
				downloadFileUrl.append("?").append(Constants.SSO_TOKEN_KEY)
						.append("=").append(logininfo.getCacheKey());
				qianpi.putExtra("downloadUrl", downloadFileUrl.toString());
				qianpi.putExtra("tempName", tempFile.getPath());
			}

			qianpi.setClass(context, SignDocActivity.class);
			aty.startActivityForResult(qianpi, 11);
		} else {
			Toast.makeText(context, "无sd卡，无法进行签批。", Toast.LENGTH_SHORT).show();
		}
	}

}
