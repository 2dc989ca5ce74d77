/*
 * Hands out one shared factory that is created lazily on the first getInstens call and reused
 * afterwards. The private constructor stops other classes from creating further instances, so
 * getInstens is the only way to obtain one.
 */
package com.solrifen.wmci.manager;

import android.app.Activity;

import com.solrifen.wmci.entity.communications.RequestEntity;

public class ManagerFactory {

    private static ManagerFactory localComFactory;

    public static ManagerFactory getInstens() {
        if (localComFactory == null) {
            localComFactory = new ManagerFactory();
        }

        return localComFactory;
    }

    private ManagerFactory() {

    }

    /**
     * 根据请求参数封装获取源头管理类
     * 
     * @param requestEntity
     * @param activity
     * @return
     */
    public BaseManager getManager(RequestEntity requestEntity, Activity activity) {
        // 返回的管理器类
        BaseManager baseManager = null;

        return baseManager;
    }
}
