/*
 * Hosts a one-to-one chat screen on top of the EaseUI chat fragment (ChatFragment). onCreate reads
 * the peer's id, nickname and avatar URL from the launching intent and caches the name and avatar
 * in the "tt" preferences under keys that start with that id. It then adds the fragment with a
 * helper that stamps each outgoing message with the local user's avatar and nickname and sends
 * avatar, bubble and long-press events to other screens. A long press opens ContextMenuActivity
 * for a result, which onActivityResult turns into a CopyOrDeleteEvent on EventBus. Static helpers
 * make the status bar icons dark through MIUI or Flyme reflection, or the Android 6.0 flag.
 */
package com.evnerix.togetherlol.activity.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.my.AptitudeProtocolActivity;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.event.CopyOrDeleteEvent;
import com.evnerix.togetherlol.fragment.ChatFragment;
import com.evnerix.togetherlol.util.ActivityUtils;
import com.evnerix.togetherlol.widget.ChatRowProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class HxChatActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer chat screen is not nulled when an older one is destroyed.
	 */
	public static HxChatActivity instance;
	/**
	 * Matches the ContextMenuActivity result in onActivityResult against the request started on a
	 * bubble long press.
	 */
	private static final int contextMenuRequestCode = 14;
	private EaseChatFragment chatFragment;
	private EaseChatInputMenu inputMenu;
	private EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemListener;
	private Intent intent;
	private String currentUserId;
	/**
	 * Peer id from the "userId" extra; onNewIntent compares incoming intents against it, so it
	 * must not be null there.
	 */
	public String chatUserId;
	private final int menuCount = 4;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private boolean isRobotChat;
	private String pendingKey;
	private String pendingLabel;
	private String extraInfo;
	private String nickName;
	private String headIconUrl;
	private String userName,avatarUrl,hxUserName;
	private String logTag = "HxChatActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
		setDarkStatusBar(this);
		setContentView(R.layout.testchat_layout);
		instance = this;
		// Needs the launching intent to carry extras: without them getExtras() returns null and
		// this line throws.
		chatUserId = getIntent().getExtras().getString("userId");
		preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		userName = preferences.getString("USER_NAME","");
		avatarUrl = preferences.getString(AppConstants.KEY_HX_HEAD,"");
		hxUserName = preferences.getString("HXUSERNAME","");
		intent = getIntent();
		currentUserId = intent.getStringExtra("userId");
		// Extras are keyed by the peer id plus a suffix, e.g. id "123" reads "123name" and
		// "123headicon".
		nickName = intent.getStringExtra(currentUserId+"name");
		headIconUrl = intent.getStringExtra(currentUserId+"headicon");
		Log.i("", "onCreate: ------"+currentUserId+"headicon");
		Log.i(logTag, "onCreate: onuserheadicon: "+headIconUrl);
		// Caches them under the same keys; a null value passed to putString removes that key, and
		// commit writes synchronously before the fragment is set up.
		preferencesEditor.putString(currentUserId+"name",nickName);
		preferencesEditor.putString(currentUserId+"headicon",headIconUrl);
		preferencesEditor.commit();
		initChatFragment();
	}
	protected void initStatusBar(){
		ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.status_color));
	}
	/**
	 * 设置状态栏黑色字体图标，
	 * 适配4.4以上版本MIUUI、Flyme和6.0以上版本其他Android
	 *
	 * @param activity
	 * @return 1:MIUUI 2:Flyme 3:android6.0
	 */
	public static int setDarkStatusBar(Activity activity) {
		// Tries MIUI first, then Flyme, then the Android 6.0 flag, stopping at the first that
		// works; below KitKat, or when none applies, it returns 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (setMiuiDarkIcon(activity.getWindow(), true)) {//兼容小米
				return 1;
			} else if (setMeizuDarkIcon(activity.getWindow(), true)) {//兼容魅族
				return 2;
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6.0或6.0以上设置状态栏文字
				//Android6.0或6.0以上设置
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				return 3;
			}
		}
		return 0;
	}
	/**
	 * Reads the Flyme flag bit (a static field) and the per-window meizuFlags field by reflection,
	 * sets or clears that bit, and writes the params back. On other ROMs the fields are absent,
	 * the exception is swallowed and false is returned, which lets setDarkStatusBar fall through
	 * to the next option.
	 */
	public static boolean setMeizuDarkIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// getInt(null) because the flag is a static field; the flags value is read from
				// this window's params instance.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The params from getAttributes only take effect once set back on the window.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}
	/**
	 * Returns true only if the MIUI LayoutParams class, its dark-mode flag and the window's
	 * setExtraFlags method all resolve. A missing class or method throws, is caught, and yields
	 * false.
	 */
	public static boolean setMiuiDarkIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if(dark){
					extraFlagField.invoke(window,darkModeFlag,darkModeFlag);//状态栏透明且黑色字体
				}else{
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
				}
				result = true;
			}catch (Exception e){

			}
		}
		return result;
	}
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on this activity's window params and applies them.
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}
	private void initChatFragment() {
		chatFragment = new ChatFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("chatType", 1);
		// Concatenating with "" turns a null id into the text "null" rather than a null argument.
		bundle.putString("userId",""+currentUserId);
		bundle.putString("onUserName",nickName);
		chatFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
			@Override
			public void onApplay() {
				Intent intent = new Intent(HxChatActivity.this, AptitudeProtocolActivity.class);
				startActivity(intent);
			}

			// Runs for each outgoing message and adds the local avatar and nickname read from
			// preferences in onCreate; empty strings are sent if those preferences were never
			// written.
			@Override
			public void onSetMessageAttributes(EMMessage message) {

				if(isRobotChat){
					//设置消息属性
					message.setAttribute("em_robot_message", isRobotChat);
				}
				Log.i("", "onSetMessageAttributes: myicon: "+avatarUrl);
				Log.i("", "onSetMessageAttributes: muName: "+userName);
				//设置用户头像
				message.setAttribute("avatarURLPath", avatarUrl);
				//设置用户昵称
				message.setAttribute("nickname", userName);
			}

			@Override
			public void onEnterToChatDetails() {

			}

			@Override
			public void onAvatarClick(String username) {
				//头像点击事件
				Log.i("", "onAvatarClick: ssss:"+username);
				// Avatar clicks on "kefu1" and "evnerix1" do nothing; every other user opens
				// PlayerInfoActivity.
				if("kefu1".equals(username) || "evnerix1".equals(username)){

				}else {
					// Goes through startActivityWithUserId, which ignores null or empty names and
					// parses the rest as an integer.
					startActivityWithUserId(PlayerInfoActivity.class, username);
				}
			}

			@Override
			public void onAvatarLongClick(String username) {
			}

			@Override
			public boolean onMessageBubbleClick(EMMessage message) {
				// Only messages from "evnerix1" that carry a non-empty "link" attribute open
				// MyGradeActivity. Returning true consumes the click; false leaves default
				// handling. Messages from this sender must have a text body for the cast below.
				if("evnerix1".equals(message.getFrom())){
					Log.i(logTag, "onMessageBubbleClick: 广告嘎叽里卡夫卡");
						String strLink = message.getStringAttribute("link",null);
					Log.i(logTag, "onMessageBubbleClick: link: "+strLink);
						EMTextMessageBody body = (EMTextMessageBody) message.getBody();
					// Converts emoji codes in the text into smiley spans; only the span's plain
					// text is passed on as "remarks".
					Spannable span = EaseSmileUtils.getSmiledText(HxChatActivity.this, body.getMessage());
					if(strLink != null && !"".equals(strLink)){
								Intent intent = new Intent(HxChatActivity.this, MyGradeActivity.class);
								intent.putExtra("webUrl",strLink);
					        	intent.putExtra("remarks",span.toString());
								intent.putExtra("flag","offical");
								startActivity(intent);
								return true;
					}}

				return false;
			}

			@Override
			public void onMessageBubbleLongClick(EMMessage message) {
				//消息框长按
				Log.i(logTag, "onMessageBubbleLongClick: 长按");
				// Passes the pressed message and a non-chat-room flag to the menu; the chosen
				// action comes back through onActivityResult with contextMenuRequestCode.
				startActivityForResult((new Intent(HxChatActivity.this, ContextMenuActivity.class)).
								putExtra("message", message)
								.putExtra("ischatroom",false),
						contextMenuRequestCode);
			}

			// Returning false leaves every extend-menu item to the fragment's own handling.
			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {
				return false;
			}

			// ChatRowProvider, built with this activity, supplies the custom row types the
			// fragment draws.
			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				return new ChatRowProvider(HxChatActivity.this);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A copy result posts CopyOrDeleteEvent(1) and a delete result posts CopyOrDeleteEvent(2)
		// for subscribers to act on; any other result code is ignored.
		if(requestCode == contextMenuRequestCode){
			switch (resultCode) {
				case ContextMenuActivity.RESULT_CODE_COPY: // 复制消息
					EventBus.getDefault().post(new CopyOrDeleteEvent(1));
					break;
				case ContextMenuActivity.RESULT_CODE_DELETE: // 删除消息
					EventBus.getDefault().post(new CopyOrDeleteEvent(2));
					break;
				default:
					break;
			}
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		// The same peer keeps this screen. A different peer finishes it and relaunches with the
		// new intent, so onCreate reruns with the new id, name and avatar.
		String newChatUserId = intent.getStringExtra("userId");
		if (chatUserId.equals(newChatUserId))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}
	}
	public String getChatUserId() {
		return chatUserId;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked so that destroying an old instance does not clear the field after a newer one
		// has taken it.
		if (instance == this)
			instance = null;
	}
	/**
	 * The id is put as an int extra, so a non-numeric name such as "kefu1" would throw
	 * NumberFormatException from parseInt.
	 */
	public void startActivityWithUserId(Class<? extends Activity> cls, String userId) {
		if (userId == null || "".equals(userId))
			return;
		Intent intent = new Intent(this, cls);
		intent.putExtra("userId", Integer.parseInt(userId));
		startActivity(intent);
	}
}
