/*
 * Shows a splash screen and, after a 3-second delayed Handler message, opens the main screen.
 * onCreate starts JPush and calls init, which reads a first-run flag from the "first_pref"
 * preferences and posts either GO_HOME or GO_GUIDE. On first run, goHome1 blanks the stored
 * profile strings in "config" and clears the flag, so later launches take goHome. Pressing Back
 * clears isGo so that a pending message does nothing, and onDestroy drops any message still
 * queued.
 */
package com.example.kf_playwithyou.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.example.kf_playwithyou.R;
import com.example.kf_playwithyou.main.MainActivity;
import com.example.kf_playwithyou.user.LoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

public class StartActivity extends Activity {
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    // 延迟3秒
    private static final long START_DELAY_MILLIS = 3000;
    /**
     * Set by init; it becomes true when the "isFirstIn" key has never been written, as on a fresh
     * install.
     */
    boolean isFirstIn = false;

    /**
     * Built during construction on the main thread, so handleMessage runs on that thread and can
     * start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("123123", "123123");
            switch (msg.what) {
                case GO_HOME:
                    if (isGo) {
                        goHome();
                    } else {
                        // Returning here skips super.handleMessage, while a GO_GUIDE message with
                        // isGo false still reaches it.
                        return;
                    }
                    break;
                case GO_GUIDE:
                    if (isGo) {
                        goHome1();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Read only when the delayed message arrives, so a Back press during the 3-second wait cancels
     * the navigation.
     */
    private boolean isGo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("123123", "123123");
        setContentView(R.layout.activity_start);


        // Given the application context, so the push setup is not tied to this short-lived
        // activity.
        JPushInterface.init(getApplicationContext());

        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause( this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除未处理的延迟消息
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化
     */
    private void init() {
        // 读取SharedPreferences中需要的数据
        // 使用SharedPreferences来记录程序是否首次使用
        SharedPreferences prefs = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未存储，设置为true
        isFirstIn = prefs.getBoolean("isFirstIn", true);
        // Both branches wait the same START_DELAY_MILLIS and differ only in the message code the
        // handler switches on.
        if (!isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, START_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, START_DELAY_MILLIS);
        }
    }

    /**
     * 监听Back键
     */
    @Override
    public void onBackPressed() {
        // Cleared before finishing so that a message delivered before onDestroy removes it does
        // not navigate.
        isGo = false;
        super.onBackPressed();
    }

    private void goHome() {
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        String id = sharedPreferences.getString("ID", null);
        Intent intent;
        if ("".equals(id)) {
            intent = new Intent(StartActivity.this, LoginActivity.class);
        } else {
            intent = new Intent(StartActivity.this, MainActivity.class);
        }
        intent = new Intent(StartActivity.this, MainActivity.class);
        // Starts the MainActivity intent built just above, and finish removes the splash screen
        // from the back stack.
        startActivity(intent);
        finish();

    }

    private void goHome1() {
        // 向SharedPreferences中写入数据
        SharedPreferences sp = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor editor1 = sp.edit();
        editor1.putString("UserPwd", "");
        editor1.putString("UserName", "");
        editor1.putString("DesConts", "");
        editor1.putString("UserTel", "");
        editor1.putString("UserSex", "");
        editor1.putString("UserImg", "");
        editor1.putString("IsRegType", "");

        // Stores ID as an empty string, which is the value goHome compares against with equals.
        editor1.putString("ID", "");
        editor1.putString("UserAddress", "");
        editor1.putString("Age", "");
        editor1.putString("PlayYears", "");
        editor1.putString("Company", "");
        editor1.putString("UserCity", "");

        // commit writes synchronously, so the blanked values are saved before MainActivity starts.
        editor1.commit();

        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        // finish only schedules the close, so the rest of this method still runs and saves the
        // first-run flag.
        finish();

        // 使用SharedPreferences来记录程序是否首次使用
        SharedPreferences preferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 获取编辑器
        Editor editor = preferences.edit();
        // 存入数据
        editor.putBoolean("isFirstIn", false);
        // 提交修改
        editor.commit();
        Log.i("第一次使用", "第一次使用");

    }

}
