package com.solrifen.wmci.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.utile.AsyncHttpCilentUtil;
import com.solrifen.wmci.utile.WmciUtil;

/**
 * @Description 管理器基类
 */
public class BaseManager {
    /**
     * 上下文环境
     */
    protected Context context = null;
    
    /**
     * 请求工具类
     */
    protected AsyncHttpClient asyncHttpClient;
    
    /**
     * 取得一个请求管理器
     * 
     * @param context
     *            上下文环境
     */
    public BaseManager(Context context) {
        this.context = context;
        // android 网络请求类
        asyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
        asyncHttpClient.setUserAgent(WmciUtil.getUserAgent());
    }
    
    /**
     * 生成错误对象的JSON
     * 
     * @param aMsg
     *            错误信息
     * @param aErrorCode
     *            错误编号
     * @param aLocation
     *            错误产生的位置(可空)
     * @return 返回ErrorObj的JSON String
     */
    public static String getErrorObj(String aMsg, String aErrorCode,
            String aLocation) {
        ErrorObj errorObj = new ErrorObj(aMsg, aErrorCode, aLocation);
        
        return errorObj.toJson();
    }
    
    /**
     * 获取错误对象
     * 
     * @param aMsg
     *            错误信息
     * @param aErrorCode
     *            错误编号
     * @param aLocation
     *            错误产生的位置
     * @return 返回错误对象
     */
    public static ErrorObj getErrorObjEntity(String aMsg, String aErrorCode,
            String aLocation) {
        ErrorObj errorObj = new ErrorObj(aMsg, aErrorCode, aLocation);
        return errorObj;
    }
    
}
