/*
 * Lets the user draw a handwritten signature on a SignDocView, optionally starting from a
 * downloaded image, and hands the saved PNG's path back to the caller. onCreate builds one Paint,
 * passes it to the view with setPaint, and colorChanged later recolours that same Paint object. If
 * the launching intent has a "downloadUrl" extra, downloadSign fetches it into the file named by
 * the "tempName" extra, decodes it and passes the bitmap to the view's sign method while a spinner
 * is shown. The OK button runs setResult, which writes the view's bitmap as a PNG into public
 * Pictures storage, puts the absolute path under the "result" extra and finishes.
 */
package com.solrifen.oa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.solrifen.wmci.utile.AsyncHttpCilentUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.Header;

public class SignDocActivity extends Activity implements ColorPickerDialog.OnColorChangedListener {

	/** 保存返回的路径的名字 */
	public static final String C_iSignatureActivity_Resutl = "result";

	// 选择画笔颜色
	private LinearLayout llSelectPen;
	// 返回键
	private ImageView imgReturn;
	// 撤销
	private LinearLayout llRevoke;
	// 恢复
	private LinearLayout llRedo;
	// 清除
	private LinearLayout llClear;
	// 执行按钮
	private Button btnOk;
	// 签名视图
	private SignDocView myView;
	// 画笔
	private Paint mPaint;
	// 签名结果保存的名字
	private String picname = "signDoc.png";
	/**
	 * Obtained once in onCreate and used only by downloadSign.
	 */
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Replaced on each showProgress call and cancelled from the download callbacks.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before the download check below, so the client exists when downloadSign runs.
		asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		setContentView(R.layout.main);
		// Must run before setPaint below, or the view would be given a null paint.
		initPaint();
		myView = (SignDocView) findViewById(R.id.myView1);
		myView.setPaint(mPaint);
		llClear = (LinearLayout) findViewById(R.id.ll_signature_clear);
		llSelectPen = (LinearLayout) findViewById(R.id.ll_signature_selectClore);
		llRevoke = (LinearLayout) findViewById(R.id.ll_signature_revoke);
		llRedo = (LinearLayout) findViewById(R.id.ll_signature_redo);
		btnOk = (Button) findViewById(R.id.btn_ok);
		imgReturn = (ImageView) findViewById(R.id.iv_return);

		/**
		 * 获取下载的签批image
		 */
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Failures while reading the extras are only logged, and the canvas stays usable
			// without a preloaded image.
			try {
				String downloadUrl = (String) getIntent().getExtras().get("downloadUrl");
				if (downloadUrl != null) {
					// tempName is the local path the downloaded body is written to.
					downloadSign(downloadUrl, (String) getIntent().getExtras().get("tempName"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 撤销按钮事件
		llRevoke.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				myView.undo();
			}
		});
		// 恢复按钮事件
		llRedo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				myView.redo();
			}
		});
		// 清除按钮事件
		llClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the positive button calls clear; the negative button just lets the dialog
				// close.
				new AlertDialog.Builder(SignDocActivity.this).setTitle("提示").setMessage("确定清除所有内容？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						myView.clear();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
			}
		});
		// 选择颜色
		llSelectPen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog opens on the current pen colour and reports the choice back through
				// colorChanged.
				new ColorPickerDialog(SignDocActivity.this, SignDocActivity.this, mPaint.getColor()).show();
			}
		});
		// 执行按钮事件
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Exceptions from setResult's inner catch are handled there; others, such as from
				// getSign or mkdirs, end the activity with no result set.
				try {
					setResult();
				} catch (Exception e) {
					finish();
				}
			}
		});
		// 返回按钮
		imgReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// Opaque black, drawn as a 4-pixel stroke with round joins and caps.
		mPaint.setColor(0xFF000000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(4);
	}

	private void showProgress(String title) {
		pd = new ProgressDialog(this);
		pd.setTitle(title);
		pd.setMessage("请稍后...");
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
	}

	private void downloadSign(String downloadUrl, String tempName) {
		try {
			showProgress("手写签批加载中");
			File fileResource = new File(tempName);
			// The response body is streamed into fileResource, and onSuccess receives that file.
			asyncHttpClient.get(downloadUrl.toString(), new FileAsyncHttpResponseHandler(fileResource) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					Bitmap bmp;
					try {
						FileInputStream in = new FileInputStream(file);
						bmp = BitmapFactory.decodeStream(in);
						in.close();
						myView.sign(bmp);
						// The spinner is dismissed only after the bitmap has been handed to the
						// view.
						pd.cancel();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					pd.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setResult() throws Exception {
		// 获取签名动作获取的bitmap
		Bitmap bitmap = myView.getSign();
		// 文件的名称（加uuid保证名称唯一）
		String pngName = UUID.randomUUID().toString() + picname;
		// 文件绝对路径
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pngName);
		// 创建所在目录
		file.getParentFile().mkdirs();
		try {
			// A false return for an existing file is ignored; FileOutputStream truncates it
			// anyway.
			file.createNewFile();
			// 生成文件
			FileOutputStream fOut = new FileOutputStream(file);
			// 保存图片
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "签批保存失败", Toast.LENGTH_SHORT).show();
			// On a write failure the user sees a toast and the activity stays open with no result.
			return;
		}

		// 回传接收参数
		Intent intent = new Intent();
		// 放入path和名称
		intent.putExtra(C_iSignatureActivity_Resutl, file.getAbsolutePath());
		// 设置返回的Intent
		setResult(RESULT_OK, intent);
		// 结束
		finish();
	}

	/**
	 * Called by ColorPickerDialog; only the colour changes, and the stroke width stays at 4.
	 */
	public void colorChanged(int color) {
		mPaint.setColor(color);
	}
}
