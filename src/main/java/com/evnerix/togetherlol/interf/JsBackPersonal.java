/*
 * Takes a login result from page JavaScript and stores the user's session fields in the private
 * "tt" preferences. It then registers the user id as a push alias and opens the next screen. call
 * parses the JSON into the instance fields, and jumpActivity reads them afterwards, so they must
 * be filled before navigation. If a chat session is already logged in, navigation happens only
 * inside the logout callback. jumpActivity picks the screen from the mobile number, nickname and
 * tag flag, then finishes the hosting activity, which must be a LoginActivity.
 */
package com.evnerix.togetherlol.interf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LableActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.my.BinderPhoneActivity;
import com.evnerix.togetherlol.activity.my.FillInformationActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.data.DatabaseManager;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.PreferenceListStore;

import java.util.Set;

public class JsBackPersonal {
    private  final  PreferenceListStore dataSave;
    private Context context;
    /**
     * The preferences are opened once in the constructor, and a fresh editor is taken from them on
     * each call.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * These hold only the most recent login. call overwrites them, and jumpActivity reads them
     * later, possibly from a logout callback.
     */
    private LoginBean loginBean;
    private String userName;
    private String password;
    private String mobileNum;
    private String headIcon;
    private String nickName;
    private int sex;
    private int isSetTag;
    private FinshJsInterface finshJsInterface;

    /**
     * context must be a LoginActivity, because jumpActivity casts it to start and finish screens.
     */
    public JsBackPersonal(Context context, FinshJsInterface finshJsInterface) {
        this.context = context;
        this.finshJsInterface = finshJsInterface;
        sp = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        dataSave = new PreferenceListStore(context, "tt");
    }

    /**
     * Only annotated methods can be reached from page JavaScript, and WebView runs them on a
     * background thread, not the UI thread. The first argument is never used, and loginJson must be
     * a LoginBean JSON string.
     */
    @JavascriptInterface
    public void call(JsBackPersonal jsBackPersonal, String loginJson) {
        // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
        loginBean = new Gson().fromJson(loginJson, LoginBean.class);
        if (loginBean == null || loginBean.getInfo() == null || loginBean.getInfo().getUserInfo() == null) {
            return;
        }

        // Gson returns null for empty input; such input, or a response without an info or
        // userInfo object, is ignored above.
        userName = loginBean.getInfo().getUserInfo().getHxusername();
        password = loginBean.getInfo().getUserInfo().getHxpassword();
        mobileNum = loginBean.getInfo().getUserInfo().getMobileNum();
        headIcon = loginBean.getInfo().getUserInfo().getHeadIcon();
        nickName = loginBean.getInfo().getUserInfo().getNickName();
        sex = loginBean.getInfo().getUserInfo().getSex();
        isSetTag = loginBean.getInfo().getUserInfo().getIsSetTag();

        // These log calls use an empty tag, so find them by their message text.
        Log.i("", "call: userid: " + loginBean.getInfo().getUserInfo().getUserId());
        Log.i("", "call: username: " + userName);
        Log.i("", "call: shouji: " + mobileNum);
        Log.i("", "call: headIcon: " + headIcon);
        Log.i("", "call: sex: " + sex);
        Log.i("", "call: isSetTag: " + isSetTag);

        // Every key below goes into one editor batch, so nothing is stored when the checks above
        // return early.
        editor = sp.edit();
        editor.putBoolean("isFirst", false);
        editor.putString("key", loginBean.getInfo().getKey());
        // This static flag changes at once, before the preference batch is committed.
        AppConstants.needLogin = false;
        editor.putString("USER_NAME", nickName); //个人用户的nickname
        editor.putString(AppConstants.KEY_MY_LOCATION, loginBean.getInfo().getUserInfo().getRegion());//用户地点
        editor.putString("SW_USER_NAME", loginBean.getInfo().getUserInfo().getUserName());
        editor.putInt("USER_ID",loginBean.getInfo().getUserInfo().getUserId());
        editor.putString("HXUSERNAME", userName);
        editor.putString(AppConstants.KEY_HX_PASSWORD, password);
        editor.putString(AppConstants.KEY_MOBILE_NUM, mobileNum);
        editor.putString(AppConstants.KEY_HX_HEAD, headIcon);
        editor.putInt(AppConstants.KEY_SEX,sex);
        // KEY_IS_GOLD is true only for a non-null, non-empty type list. A list with one entry
        // gives true, and both null and an empty list give false.
        if (loginBean.getInfo().getUserInfo().getType()!=null&&loginBean.getInfo().getUserInfo().getType().size()!=0){
            editor.putBoolean(AppConstants.KEY_IS_GOLD, true);

        }else {
            editor.putBoolean(AppConstants.KEY_IS_GOLD, false);

        }
        // commit writes synchronously, so the saved keys already exist before the alias is set and
        // any new screen starts.
        editor.commit();
        // The push alias is the decimal text of the user id; for example, 42 becomes "42".
        setJPushAlias(loginBean.getInfo().getUserInfo().getUserId());
        // An existing chat session is logged out first, and navigation waits for its callback,
        // success or error.
        if (ChatManager.getInstance().isLoggedIn()) {
            // onSuccess and onError both call jumpActivity, so a failed logout shows a toast and
            // still moves on. onProgress only logs.
            ChatManager.getInstance().logout(true,new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i("", "onSuccess: ----");
                    jumpActivity();
                }

                @Override
                public void onError(int code, String message) {
                    Log.i("", "onError: 退出错误" + message);
                    ToastUtil.show(context,"onError: 退出错误：" + message);
                    jumpActivity();
                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.i("", "onError: 退出" + status);
                }
            });

        } else {
            jumpActivity();
        }
    }

    /**
     * Checks run in a fixed order. A missing mobile number opens BinderPhoneActivity, a missing
     * nickname opens FillInformationActivity, and isSetTag 0 opens LableActivity. Otherwise either
     * the default activity or HomeActivity opens. For example, a non-empty mobile number with an
     * empty nickname stops at FillInformationActivity.
     */
    private void jumpActivity() {
        // A null value and an empty string both count as a missing mobile number; the nickname
        // check below works the same way.
        if (mobileNum == null || "".equals(mobileNum)) {
            Log.i("", "call: isFirstLaunch: mobileNum" + mobileNum);
            Intent intent = new Intent(context, BinderPhoneActivity.class);
            // The boolean "flag" extra is set only on this route, not on the others.
            intent.putExtra("flag",true);
            ((LoginActivity)context).startActivity(intent);
        } else {
            if (nickName == null || "".equals(nickName)) {
                Log.i("", "call: isFirstLaunch: FillInformationActivity" + nickName);
                Intent intent = new Intent(context, FillInformationActivity.class);
                ((LoginActivity)context).startActivity(intent);

            } else {
                if (isSetTag==0){
                    Intent intent = new Intent(context, LableActivity.class);
                    // The "where" extra tells LableActivity the caller as the string
                    // "FillInformationActivity", even though it is started from here.
                    intent.putExtra("where","FillInformationActivity");
                    ((LoginActivity)context).startActivity(intent);
                }else {
                    // needStartDefault is used once: it is cleared after the default activity
                    // starts, so the next login with complete data goes to HomeActivity.
                    if (AppConstants.needStartDefault){
                        //开启默认
                        AppConstants.startDefaultActivity(context);
                        AppConstants.needStartDefault=false;
                    }else {
                        Log.i("", "call: isFirstLaunch: HomeActivity");
                        Intent intent = new Intent(context, HomeActivity.class);
                        ((LoginActivity)context).startActivity(intent);
                    }
                }

            }

        }

        ((LoginActivity)context).finish();
    }


    /**
     * Shows a toast and returns when there is no network. Otherwise it closes the database, sets
     * the current chat user name and logs in with the stored chat credentials.
     */
    private void loginHuanXin() {
        if (!EaseCommonUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        } else {
            DatabaseManager.getInstance().closeDatabase();
            ChatManager.getInstance().setCurrentUserName(userName);
            Log.i("", "loginHuanXin: userName"+userName);
            // On success it loads groups and conversations, then saves the nickname and avatar.
            // Errors and progress are only logged.
            EMClient.getInstance().login(userName, password, new EMCallBack() {

                @Override
                public void onSuccess() {
                    //登陆成功后加载所有群组和会话
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    //设置昵称
                    ChatManager.getInstance().getUserProfileManager().updateNickname(nickName);
                    ChatManager.getInstance().getUserProfileManager().saveAvatar(headIcon);
                    ChatManager.getInstance().setCurrentUserName(userName);
                    Log.d("main", "登录聊天服务器成功！");
                }

                @Override
                public void onError(int code, String message) {
                    Log.d("main", "登录聊天服务器失败！" + message);

                }

                @Override
                public void onProgress(int progress, String status) {

                    Log.d("main", status);
                }
            });
        }
    }

    /**
     * Result code 0 logs success. Code 6002 and every other code log separate failure messages,
     * and nothing is retried.
     */
    private void setJPushAlias(int userId) {
        JPushInterface.setAlias(context, String.valueOf(userId), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                switch (i) {
                    case 0:
                        Log.i("TAG", "gotResult: 设置成功");
                        break;
                    case 6002:
                        Log.i("TAG", "gotResult: 设置失败1");
                        break;
                    default:
                        Log.i("TAG", "gotResult: 设置失败2");
                }
            }
        });
    }
}
