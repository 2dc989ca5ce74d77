package com.solrifen.wmci.manager.account;

/**
 * 用户数据库、服务器数据库的字段名
 * 
 */
public class AccountColumns {

    // 用户数据库字段
    // 主键ID
    public static final String C_sLoginInfoColumn_id = "_id";
    // 登录名
    public static final String C_sLoginInfoColumn_name = "name";
    // 用户密码
    public static final String C_sLoginInfoColumn_password = "password";
    // 用户姓名
    public static final String C_sLoginInfoColumn_username = "username";
    // 是否保存密码
    public static final String C_sLoginInfoColumn_isSavePassword = "issavePassword";
    // 是否自动登录
    public static final String C_sLoginInfoColumn_isAuto = "isauto";
    // 登陆ID
    public static final String C_sLoginInfoColumn_loginid = "loginid";
    // 服务器URL
    public static final String C_sLoginInfoColumn_serverurl = "serverurl";
    // 服务器ID
    public static final String C_sLoginInfoColumn_serverID = "serverID";
    // 代理人用户名
    public static final String C_sLoginInfoColumn_proxyusername = "proxyusername";

    // 服务器数据库字段
    // 扩展字段
    public static final String C_sServiceInfoColumn_expandFild = "expandFild";
    // 扩展字段1
    public static final String C_sServiceInfoColumn_expandFild1 = "expandFild1";
    // 扩展字段2
    public static final String C_sServiceInfoColumn_expandFild2 = "expandFild2";
    // 扩展字段3
    public static final String C_sServiceInfoColumn_expandFild3 = "expandFild3";
    // 扩展字段4
    public static final String C_sServiceInfoColumn_expandFild4 = "expandFild4";
    // 扩展字段5
    public static final String C_sServiceInfoColumn_expandFild5 = "expandFild5";
    // 扩展字段6
    public static final String C_sServiceInfoColumn_expandFild6 = "expandFild6";
    // 扩展字段7
    public static final String C_sServiceInfoColumn_expandFild7 = "expandFild7";
    // 扩展字段8
    public static final String C_sServiceInfoColumn_expandFild8 = "expandFild8";
    // 扩展字段9
    public static final String C_sServiceInfoColumn_expandFild9 = "expandFild9";

}
