/*
 * Connects JavaScript in a WebView to native request handling. The page calls reqeustNative with a
 * JSON request, which is parsed and sent to a local or a remote request implementation.
 * Synchronous local results return directly to the caller. Asynchronous and remote results arrive
 * through a callback that posts a Message to InternalHandler, which pushes the response into the
 * page with loadUrl, shows error dialogs and calls the activity's before and after hooks. Other
 * exposed methods send the page home, replace the view or open LoadBindServerActivity, and an
 * optional interceptor can take over request handling entirely.
 */
package com.solrifen.wmci.js;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solrifen.wmci.basee.activity.BaseActivity;
import com.solrifen.wmci.entity.communications.RequestEntity;
import com.solrifen.wmci.entity.communications.ResponseEntity;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.ui.LoadBindServerActivity;
import com.solrifen.wmci.ui.WebViewHandler;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;

/**
 * WmciMobile交互js类
 */
public final class WmciMobileJS {
    
    // 请求拦截器
    private RequestInterceptedInterface requestIntercepte;
    
    // 关联的WebView控件
    private WebView wv;
    
    // 当前关联的界面
    private BaseActivity activity;
    
    // 请求参数实体
    private RequestEntity requestEntity = null;
    
    // 请求实现
    private IRequestInterface requestInterface;
    
    // Handler消息关键字
    private static final int C_iMessageWhat_SetResult = 1;
    // Handler消息关键字
    private static final int C_iMessageWhat_ShowErrorDiloag = 2;
    // Handler消息关键字
    private static final int C_iMessageWhat_ShowWaitDiloag = 3;
    
    // 内部处理句柄
    @SuppressLint("HandlerLeak")
    private final InternalHandler sHandler = new InternalHandler();
    
    // 请求拦截接口
    public interface RequestInterceptedInterface {
        /**
         * Whatever this returns goes straight back to the page as the result of reqeustNative;
         * when an interceptor is set, the built-in parsing and dispatch never run.
         */
        public String interceptedRequest(String aReqObjStr);
    }
    
    /**
     * Leaves the interceptor null, so every page request goes through the built-in
     * parse-and-dispatch path. Both constructors run the field initializer that creates sHandler,
     * which binds to the Looper of the constructing thread, so the object must be built on a
     * thread that has one, normally the UI thread.
     */
    public WmciMobileJS(WebView wv, BaseActivity aActivity) {
        this.wv = wv;
        this.activity = aActivity;
    }
    
    /**
     * Same as the two-argument form, plus an interceptor that handles every request in place of
     * the built-in dispatch.
     */
    public WmciMobileJS(WebView wv, BaseActivity aActivity, RequestInterceptedInterface aRequestInterceptedInterface) {
        this.wv = wv;
        this.activity = aActivity;
        this.requestIntercepte = aRequestInterceptedInterface;
    }
    
    /**
     * 处理页面发来的请求
     * 
     * @param aReqObjStr 请求参数的JSON
     * @return 同步请求的结果
     */
    @JavascriptInterface
    public String reqeustNative(String aReqObjStr) {
    	// Called by the page on the WebView's JavaBridge thread. Stays null for asynchronous local
    	// and for remote requests, so the page gets null at once and receives the real answer
    	// later through the Handler.
    	String outData = null;
        
        LogWmci.v("请求" + aReqObjStr);
        
        if(requestIntercepte != null){
        	outData = requestIntercepte.interceptedRequest(aReqObjStr);
        } else {
        	requestEntity = null;
        	try {
        		// On a parse failure the error JSON reaches the page twice: once pushed in through
        		// responseFromNative and once as this method's return value.
        		requestEntity = JSONUtil.parseJSONString(aReqObjStr, RequestEntity.class);
        	} catch (Exception e) {
        		LogWmci.v("转化请求参数出错：" + e.toString());
        		e.printStackTrace();
        		final String erro = BaseManager.getErrorObj("转化请求参数出错：" + e.toString(), "1", "");
        		// This method is not on the UI thread, so the loadUrl call is posted to the
        		// WebView.
        		wv.post(new Runnable() {
        			@Override
        			public void run() {
        				// The error JSON is escaped by toJsStringLiteral so quotes or backslashes
        				// in the exception text cannot end the single-quoted literal early.
        				wv.loadUrl("javascript:responseFromNative('" + toJsStringLiteral(erro) + "')");
        			}
        		});
        		Toast.makeText(activity, "转化请求参数出错", Toast.LENGTH_SHORT).show();
        		return erro;
        	}
        	// 回调中用本次请求，不用之后的请求覆盖的成员变量
        	final RequestEntity requestEntity = this.requestEntity;
        	
        	// Local requests split on the async flag; any other type is treated as remote and is
        	// always answered through a callback.
        	if (RequestEntity.C_iRequestType_Local == requestEntity.getType()) {
        		if (requestEntity.isAsync()) {
        			// Both callbacks only package the outcome into a Message; the JavaScript call
        			// and any dialog happen later in InternalHandler, whichever thread invokes the
        			// callback.
        			IRequestCallBackInterface callBackInterface = new IRequestCallBackInterface() {

        				@Override
        				public void callback(String aResult) {
        					ResponseEntity responseEntity = new ResponseEntity();
        					responseEntity.setAsync(requestEntity.isAsync());
        					// The request ID and async flag are copied onto the response so the
        					// reply carries the identity of the call that started it.
        					responseEntity.setRequestID(requestEntity.getRequestID());
        					responseEntity.setData(aResult);

        					Message message = sHandler.obtainMessage(C_iMessageWhat_SetResult, responseEntity);
        					message.sendToTarget();
        				}

        				@Override
        				public void updateProgress(String aProgressMsg) {
        				}

        				@Override
        				public void onError(ErrorObj aErrorObj) {
        					Message message = sHandler.obtainMessage(C_iMessageWhat_ShowErrorDiloag, aErrorObj);
        					message.sendToTarget();
        				}

        			};

        			localRequest_asy(requestEntity, callBackInterface);
        		} else {
        			// Synchronous local path: the implementation's return value becomes this
        			// method's return value, which the page receives as the result of its call.
        			outData = localRequest(requestEntity);
        			LogWmci.v(outData);        			
        		}
        	} else {
        		
        		// Same callback shape as the local async one, wrapping the result with the
        		// request's ID and async flag.
        		IRequestCallBackInterface callBackInterface = new IRequestCallBackInterface() {

        			@Override
        			public void callback(String aResult) {
        				ResponseEntity responseEntity = new ResponseEntity();
        				responseEntity.setAsync(requestEntity.isAsync());
        				responseEntity.setRequestID(requestEntity.getRequestID());
        				responseEntity.setData(aResult);

        				Message message = sHandler.obtainMessage(C_iMessageWhat_SetResult, responseEntity);
        				message.sendToTarget();
        			}

        			@Override
        			public void updateProgress(String aProgressMsg) {
        			}

        			@Override
        			public void onError(ErrorObj aErrorObj) {
        				Message message = sHandler.obtainMessage(C_iMessageWhat_ShowErrorDiloag, aErrorObj);
        				message.sendToTarget();
        			}

        		};

        		// 请求加载中的提示
        		Message messageBefore = sHandler.obtainMessage(C_iMessageWhat_ShowWaitDiloag, null);
        		// Queued before remoteRequest starts, so even if the callback fires at once,
        		// onExecCmdBefore runs before the result or error message on the same Handler
        		// queue.
        		messageBefore.sendToTarget();

        		remoteRequest(requestEntity, callBackInterface);
        	}
        }
        
        // Null from the interceptor or from the async and remote paths reaches the page as the
        // call's result.
        return outData;
    }
    
    /**
     * 将文本转换为可放入单引号JS字符串中的形式
     */
    private static String toJsStringLiteral(String aText) {
        // Null becomes an empty string, so the JavaScript call still receives a valid, empty
        // literal.
        if (aText == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(aText.length() * 2);
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
    
    /**
     * 页面检查结果为"undefined"时回到首页
     * 
     * @param str 页面检查结果
     */
    @JavascriptInterface
    public void checkPageOk(String str) {
        // Only the exact text "undefined" sends the page home; any other value, including null, is
        // ignored, because equals is called on the literal.
        if("undefined".equals(str)){
            toHome();
        }
    }
    
    /**
     * Builds a new WebViewHandler for the bound WebView and activity on every call and asks it to
     * go home.
     */
    private void toHome() {
        // 页面的调用在 JavaBridge 线程上，WebView 只能在界面线程上操作
        wv.post(new Runnable() {
            @Override
            public void run() {
                WebViewHandler webViewHandler = WebViewHandler.buildWebView(wv, activity);
                webViewHandler.toHome();
            }
        });
    }
    
    /**
     * Builds a new WebViewHandler for the bound WebView and activity and delegates replaceView to
     * it.
     */
    @JavascriptInterface
    public void replaceView() {
        WebViewHandler webViewHandler = WebViewHandler.buildWebView(wv, activity);
        webViewHandler.replaceView();
    }
    
    
    /**
     * @param paramJsonStr 学校名称
     */
    @JavascriptInterface
    public void selectSchool(String paramJsonStr) {
    	// Opens LoadBindServerActivity in school-selection mode, forwarding the page's string
    	// under the school-name key.
    	Intent schoolIntent = new Intent();
    	schoolIntent.setClass(activity, LoadBindServerActivity.class);
    	schoolIntent.putExtra(LoadBindServerActivity.C_sLoadBind_ISSelectSchoool, true);
    	schoolIntent.putExtra(LoadBindServerActivity.SCHOOL_NAME_KEY,paramJsonStr);
    	activity.startActivity(schoolIntent);
    }
    
    @JavascriptInterface
    public void loadSchool(String paramJsonStr) {
    	// Opens LoadBindServerActivity without the selection flag, passing the page's string under
    	// the school-ID key instead.
    	Intent schoolIntent = new Intent();
    	schoolIntent.setClass(activity, LoadBindServerActivity.class);
    	schoolIntent.putExtra(LoadBindServerActivity.C_sLoadBind_SchoolID, paramJsonStr);
    	activity.startActivity(schoolIntent);
    }
    
    
    /**
     * 远程请求
     */
    @SuppressWarnings("unused")
	private void remoteRequest(RequestEntity aRequestEntity,
    		IRequestCallBackInterface aCallBackInterface) {
    	// Each request creates a new implementation and overwrites requestInterface, so the field
    	// only refers to the most recent request's handler.
    	requestInterface = new RemoteRequestImp(activity);
    	requestInterface.request(aRequestEntity, aCallBackInterface);
    }
    
    /**
     * 
     * @param aRequestEntity
     * @param aCallBackInterface
     */
    @SuppressWarnings("unused")
	private void localRequest_asy(RequestEntity aRequestEntity,
			IRequestCallBackInterface aCallBackInterface) {
    	// Asynchronous local path: results come back through aCallBackInterface, never as a return
    	// value.
    	requestInterface = new LocalRequestImp(activity);
    	requestInterface.request(aRequestEntity, aCallBackInterface);
    }
    
    /**
     * 
     * @param aRequestEntity
     */
    private String localRequest(RequestEntity aRequestEntity) {
		// Synchronous counterpart that uses the single-argument request overload and returns its
		// string unchanged.
		requestInterface = new LocalRequestImp(activity);
		return requestInterface.request(aRequestEntity);
	}
    
    /**
     * 内部Handler
     */
    @SuppressLint("HandlerLeak")
    private class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the Looper that sHandler was bound to at construction, so the WebView calls
            // and dialogs here happen on that thread, not on the thread that sent the message.
            int what = msg.what;
            switch (what) {
	            case C_iMessageWhat_SetResult:
	            	ResponseEntity responseEntity = (ResponseEntity) msg.obj;
	            	final String json = responseEntity.toJson();
	            	LogWmci.v("设置结果" + json);
	            	// The JSON is inserted unquoted, so the page receives it as an object literal
	            	// argument to nativeWebBridge.responseFromNative, unlike the escaped string
	            	// sent on the parse-error path.
	            	wv.loadUrl("javascript:nativeWebBridge.responseFromNative(" + json + ")");
	            	
	                // 执行命令，完成后
	                if (null != activity) {
	                    // Pairs with onExecCmdBefore from the wait message: remote requests
	                    // trigger both hooks, asynchronous local ones only this one.
	                    activity.onExecCmdAfterward();
	                }
	                break;
	            case C_iMessageWhat_ShowErrorDiloag:
	                // When the activity is finishing, no dialog is shown and onExecCmdAfterward is
	                // not called either, since both sit inside this check.
	                if (null != activity && !activity.isFinishing()) {
	                	ErrorObj errorObj = (ErrorObj) msg.obj;
	                	
	                	new AlertDialog.Builder(activity)
	                	.setTitle("错误")
	                	.setMessage(errorObj.getErrormsg())
	                	.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The only button closes the dialog, and no further action
                                // follows.
                                dialog.dismiss();
                            }
                        })
	                	.show();

	                	// 执行命令，完成后
	                	if (null != activity) {
	                		activity.onExecCmdAfterward();
	                	}
	                }
	                break;
	            case C_iMessageWhat_ShowWaitDiloag:
	            	// 执行命令，之前
	            	if (null != activity) {
	            		activity.onExecCmdBefore();
	            	}
	            	break;
	            default:
	            	break;
            }
        }
    }
}
