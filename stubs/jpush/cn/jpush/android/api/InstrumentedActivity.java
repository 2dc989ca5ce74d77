package cn.jpush.android.api;

import android.app.Activity;

/**
 * 推送SDK的替身（stand-in）：此处没有可用的推送SDK包。
 * 真实SDK中该Activity用于统计页面生命周期，替身只是一个普通的Activity。
 */
public class InstrumentedActivity extends Activity {
}
