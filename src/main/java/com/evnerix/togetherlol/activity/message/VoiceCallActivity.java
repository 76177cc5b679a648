/*
 * Runs a one-to-one voice call screen on top of the Hyphenate call manager. onCreate shows the
 * peer's name and avatar, taken from ChatManager or, when the cached avatar is empty, from an HTTP
 * lookup whose result is written back to the contact store. It then either places an outgoing call
 * with a ringback tone or plays the device ringtone for an incoming one, and arms a 50-second
 * no-answer timeout. SDK call-state events update the UI on the main thread and, on DISCONNECTED,
 * settle a final CallingState before closing. Clicks and the shutdown receiver drive the call by
 * sending messages to the inherited callHandler, and a static receiver pauses and resumes voice
 * transfer around ordinary phone calls.
 */
package com.evnerix.togetherlol.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.ChatInfoBean;
import com.evnerix.togetherlol.data.ContactStore;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VoiceCallActivity extends CallActivity implements View.OnClickListener{

	private ImageView muteButton;
	private ImageView handsFreeButton;
	private ImageView refuseButton;
	private ImageView answerButton;
	private LinearLayout incomingLayout;
	private TextView stateText;
	private TextView nickText;
	private TextView durationText;
	private TextView voiceText;
	private ImageView avatarView;

	private Chronometer durationChronometer;

	private LinearLayout bottomLayout ;
	private LinearLayout voiceControlLayout;
	private LinearLayout hangupLayout;
	/**network status*/
	private TextView networkStatusText;

	/**
	 * Mirrors the microphone state; each toggle copies it into VideoCallActivity.voiceMuted so
	 * PhoneReceiverVoice will not resume a transfer the user paused.
	 */
	private boolean muted;
	/**
	 * Speaker state; ACCEPTED switches to the earpiece only while this is false.
	 */
	private boolean handsFree;

	/**
	 * Set when the user taps hang-up, so DISCONNECTED keeps the "hanging up" text instead of
	 * saying the other side hung up.
	 */
	private boolean hangingUp = false;
	/**
	 * Loop condition of the CallMonitor thread; onDestroy clears it, which ends the thread after
	 * at most one 1.5 s sleep.
	 */
	private boolean monitoring = false;

	/**
	 * Assigned only on the outgoing path; the CONNECTING state shows it again.
	 */
	String connectingText;

	/**
	 * Static so the flag is shared between PhoneReceiverVoice instances; it records that a phone
	 * call, not the user, paused voice transfer.
	 */
	private static boolean inCall = false;
	private ShutDownPhone shutDownReceiver;

	private SensorManager sensorManager; //传感器管理者
	private ProximitySensorListener sensorListener; //传感器监听事件
	private PowerManager.WakeLock wakeLock; //电源管理控制台，确保可屏幕关闭
	/**
	 * Set true on ACCEPTED and not cleared here; it gates the proximity wake-lock handling so the
	 * screen is not blanked while still ringing.
	 */
	private boolean connected;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Read from prefs "tt" under "key" (empty string if absent) and sent as a query parameter in
	 * the profile lookup.
	 */
	private String sessionKey;

	private String nickName;
	private String avatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes at once instead of repeating the call setup; the null
		// checks in onDestroy cover the receiver, sensor and wake lock that this early return
		// never creates.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(R.layout.em_activity_voice_call);

		prefs = getSharedPreferences("tt", 0);
		prefsEditor = prefs.edit();
		sessionKey = prefs.getString("key","");

		// Marks a voice call in progress for other code; onDestroy clears it.
		ChatManager.getInstance().isVoiceCalling = true;
		// Resets the shared mute flag so a mute left over from an earlier call cannot stop
		// PhoneReceiverVoice from resuming transfer.
		VideoCallActivity.voiceMuted = false;
		TimeBeginFlag = 0;

		//获取系统传感器服务
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorListener = new ProximitySensorListener(); //传感器监听类的对象
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),SensorManager.SENSOR_DELAY_NORMAL);
		//获取电源管理服务中的控制台
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A proximity screen-off lock blanks the screen while held and something is near the
		// sensor; ProximitySensorListener acquires and releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "WeakLockTAG");

		incomingLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
		refuseButton = (ImageView) findViewById(R.id.btn_refuse_call);
		answerButton = (ImageView) findViewById(R.id.btn_answer_call);
		bottomLayout = (LinearLayout) findViewById(R.id.voice_ll_bottom);
		muteButton = (ImageView) findViewById(R.id.iv_mute);
		handsFreeButton = (ImageView) findViewById(R.id.iv_handsfree);
		stateText = (TextView) findViewById(R.id.tv_call_state);
		nickText = (TextView) findViewById(R.id.tv_nick);
		durationText = (TextView) findViewById(R.id.tv_calling_duration);
		avatarView = (ImageView) findViewById(R.id.swing_card);
		durationChronometer = (Chronometer) findViewById(R.id.chronometer);
		voiceControlLayout = (LinearLayout) findViewById(R.id.ll_voice_control);

		hangupLayout = (LinearLayout) findViewById(R.id.ll_hangup_call);

		networkStatusText = (TextView) findViewById(R.id.tv_network_status);
		voiceText = (TextView) findViewById(R.id.voice_tv);

		refuseButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangupLayout.setOnClickListener(this);
		muteButton.setOnClickListener(this);
		handsFreeButton.setOnClickListener(this);

		// 锁屏时也显示并点亮屏幕，保持常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 注册语音电话的状态的监听
		registerCallStateListener();
		// Each call screen gets a fresh random id.
		callId = UUID.randomUUID().toString();

		username = getIntent().getStringExtra("username");
		isComingCall = getIntent().getBooleanExtra("isComingCall", false);

		// The cached contact supplies nick and avatar; only an avatar exactly equal to "" triggers
		// the network lookup below, and a null avatar takes the else branch.
		nickName = ChatManager.getInstance().getUserInfo(username).getNick();
		avatarUrl = ChatManager.getInstance().getUserInfo(username).getAvatar();

		final RequestOptions options = new RequestOptions()
				.error(R.mipmap.default_icon)
				.placeholder(R.mipmap.default_icon);

		if ("".equals(avatarUrl)){
			String url = "https://api.voicechat.example/dataapi/cg/user/nickName?userId=" + username + "&key=" +sessionKey;
			Log.i("CallActivity", "onCreate: userId: " + username);
			// The callback fills the name and avatar views and then persists them through
			// updateUserProfile, so the next call finds a non-empty avatar and skips this request.
			HttpClient.getInstance().request(this, url, ChatInfoBean.class, new HttpClient.ResponseCallback() {
				@Override
				public void getBean(Object obj) {
					ChatInfoBean bean = (ChatInfoBean) obj;
					handleInfo(bean);
				}

				public void handleInfo(ChatInfoBean chatInfoBean){
					nickName = chatInfoBean.getInfo().getNickName();
					nickText.setText(nickName);
					avatarUrl = chatInfoBean.getInfo().getHeadIcon();
					Glide.with(getApplicationContext())
							.load(avatarUrl)
							.apply(options)
							.into(avatarView);
					updateUserProfile(nickName,avatarUrl);
				}
			});
		}else {
			Glide.with(getApplicationContext())
					.load(avatarUrl)
					.apply(options)
					.into(avatarView);
			Log.i("CallActivity", "onCreate: nickName : " + nickName);
			Log.i("CallActivity", "onCreate: headIcon : " + avatarUrl);
			nickText.setText(nickName);
		}

		// Outgoing path: loads the ringback into a one-stream SoundPool on STREAM_RING, then asks
		// the handler to place the call.
		if (!isComingCall) { // 拨打电话
			outgoingSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			outgoingSoundId = outgoingSoundPool.load(this, R.raw.em_outgoing, 1);

			incomingLayout.setVisibility(View.INVISIBLE);
			hangupLayout.setVisibility(View.VISIBLE);
			voiceText.setText(getString(R.string.video_cancle));
			connectingText = getResources().getString(R.string.Are_connected_to_each_other);
			stateText.setText(connectingText);
			// onClick sends MSG_CALL_ANSWER, MSG_CALL_REJECT and MSG_CALL_END, and the shutdown
			// receiver reuses MSG_CALL_END.
			callHandler.sendEmptyMessage(MSG_CALL_MAKE_VOICE); // 发起语音通话
			// SoundPool loads asynchronously, so playing 300 ms later gives the sample time to
			// load; the stream id is kept so ACCEPTED can stop that stream.
			callHandler.postDelayed(new Runnable() {
				public void run() {
					streamId = playCallTone();
				}
			}, 300);

			((TextView) findViewById(R.id.tv_is_p2p)).setText("等待对方接受邀请");
			voiceControlLayout.setVisibility(View.GONE);

		} else { // 是被叫
			((TextView) findViewById(R.id.tv_is_p2p)).setText("对方邀您语音聊天");
			voiceControlLayout.setVisibility(View.GONE);
			// Incoming path: plays the default ringtone through the speaker in ringtone mode;
			// answering later switches to the earpiece.
			Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);//获取手机默认铃声
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);
			ringtone = RingtoneManager.getRingtone(this, ringUri);
			if (ringtone != null) // none where the device has no ringtone
				ringtone.play();
		}
		// Removing before posting leaves exactly one pending timeout.
		callHandler.removeCallbacks(noAnswerTimeout);

		// 50 000 ms; ACCEPTED and DISCONNECTED both cancel it.
		callHandler.postDelayed(noAnswerTimeout, 50000); //50秒未接听自动挂断

		// A shutdown broadcast ends the call before the device powers off.
		shutDownReceiver = new ShutDownPhone();
		registerReceiver(shutDownReceiver,
				new IntentFilter(Intent.ACTION_SHUTDOWN));


	}

	/**
	 * Stores nick and avatar in prefs "tt" under username+"name" and username+"headicon" with a
	 * synchronous commit, updates the in-memory EaseUser and contactList entry, saves just this
	 * one user through ContactStore, then marks contacts as synced and notifies listeners.
	 */
	private void updateUserProfile(String nickName,String headIcon){
		EaseUser user = ChatManager.getInstance().getUserInfo(username);

		prefsEditor.putString(username+"name", nickName);
        prefsEditor.putString(username+"headicon",headIcon);
        prefsEditor.commit();

		user.setAvatar(headIcon);
		user.setNick(nickName);
		ChatManager.getInstance().getContactList();
		ChatManager.getInstance().contactList.put(username, user);

		ContactStore store = new ContactStore(MyApplication.getAppContext());
		List<EaseUser> uUsers = new ArrayList<EaseUser>();
		uUsers.add(user);
		store.saveContactList(uUsers);
		ChatManager.getInstance().getModel().setContactSynced(true);
		ChatManager.getInstance().notifyContactsSynced(true);
	}


	/**
	 * 设置通话状态监听
	 */
	void registerCallStateListener() {
		// Every branch that touches views posts its work with runOnUiThread rather than changing
		// views from the callback directly.
		callStateListener = new EMCallStateChangeListener() {
			
			@Override
			public void onCallStateChanged(CallState callState, final CallError error) {
				EMLog.d("EMCallManager", "onCallStateChanged:" + callState);
				switch (callState) {
				case CONNECTING: // 正在连接对方
				    runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							stateText.setText(connectingText);
						}
					});
					break;
				case CONNECTED: // 双方已经建立连接
				    runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							String connectedStr = VoiceCallActivity.this.getResources().getString(R.string.have_connected_with);
							stateText.setText(connectedStr);
						}
					});
					break;

				case ACCEPTED: // 电话接通成功
					// Cancelled as soon as the call is accepted, before the posted UI work runs.
					callHandler.removeCallbacks(noAnswerTimeout);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Stops the ringback; outgoingSoundPool is null on incoming calls, and
							// any exception from stop is ignored.
							try {
								if (outgoingSoundPool != null)
									outgoingSoundPool.stop(streamId);
							} catch (Exception e) {
							}

							// A speaker turned on before the answer stays on.
							if (!handsFree) {
								// 默认状态显示的是手机自带的听筒接听
								disableSpeakerphone();
							}

							durationChronometer.setVisibility(View.VISIBLE);
							// The base is the accept time, so the chronometer counts from 00:00
							// and its text later becomes callDuration.
							durationChronometer.setBase(SystemClock.elapsedRealtime());
							durationChronometer.start();
							String str4 = getResources().getString(R.string.In_the_call);
							stateText.setText(str4);
							// DISCONNECTED checks for NORMAL to tell an ended outgoing call from a
							// cancelled one.
							callingState = CallingState.NORMAL;
							startCallMonitor();

							bottomLayout.setVisibility(View.VISIBLE);
							hangupLayout.setVisibility(View.VISIBLE);
							voiceText.setText(getString(R.string.video_cancle3));
							voiceControlLayout.setVisibility(View.VISIBLE);
						}
					});
					// Set on the callback's thread, not in the posted runnable.
					connected = true;
					break;

				case NETWORK_UNSTABLE: // 网络不稳定
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							networkStatusText.setVisibility(View.VISIBLE);
	                        // ERROR_NO_DATA shows the no-call-data text; any other error shows the
	                        // generic unstable-network text.
	                        if(error == CallError.ERROR_NO_DATA){
	                            networkStatusText.setText(R.string.no_call_data);
                            }else{
                                networkStatusText.setText(R.string.network_unstable);
                            }
                        }
					});
					break;
				case NETWORK_NORMAL: // 网络连接正常
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							networkStatusText.setVisibility(View.INVISIBLE);
						}
					});
					break;
				case DISCONNECTED: // 电话断了
					callHandler.removeCallbacks(noAnswerTimeout);
					runOnUiThread(new Runnable() {
						
						// Waits 200 ms so the final state text is visible, then on the UI thread
						// removes the listener, releases resources, starts an 800 ms fade on the
						// root layout and finishes.
						private void postDelayedCloseMsg() {
							callHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Log.d("AAA", "CALL DISCONNETED");
											unregisterCallStateListener();
											releaseCallResources();
											AlphaAnimation animationDisappear = new AlphaAnimation(1, 0);
											animationDisappear.setDuration(800);
											findViewById(R.id.root_layout).startAnimation(animationDisappear);
											finish();
										}
									});
								}
							}, 200);
						}
						
						@Override
						public void run() {
							durationChronometer.stop();
							 // The chronometer's base is the accept time, so after 83 seconds of
							 // talk this text reads "01:23".
							 callDuration=durationChronometer.getText().toString();
							Log.i("CallActivity", "run: lll: " +callDuration );
							String str1 = getResources().getString(R.string.Refused);
							String str2 = getResources().getString(R.string.The_other_party_refused_to_accept);
							String str3 = getResources().getString(R.string.Connection_failure);
							String str4 = getResources().getString(R.string.The_other_party_is_not_online);
							String str5 = getResources().getString(R.string.The_other_is_on_the_phone_please);
							String str6 = getResources().getString(R.string.The_other_party_did_not_answer_new);
                            String str7 = getResources().getString(R.string.hang_up);
                            String str8 = getResources().getString(R.string.The_other_is_hang_up);
							String str9 = getResources().getString(R.string.did_not_answer);
							String str10 = getResources().getString(R.string.Has_been_cancelled);
							String str11 = getResources().getString(R.string.hang_up);
							// Explicit SDK errors win; only when the error matches none of them do
							// refused, answered and isComingCall decide. For example, an outgoing
							// call ended before ACCEPTED becomes CANCELLED, while one ended after
							// ACCEPTED keeps NORMAL and shows the hang-up text.
							if (error == CallError.REJECTED) {
								callingState = CallingState.BEREFUSED;
								stateText.setText(str2);
							} else if (error == CallError.ERROR_TRANSPORT) {
								stateText.setText(str3);
							} else if (error == CallError.ERROR_UNAVAILABLE) {
								callingState = CallingState.OFFLINE;
								stateText.setText(str4);
							} else if (error == CallError.ERROR_BUSY) {
								callingState = CallingState.BUSY;
								stateText.setText(str5);
							} else if (error == CallError.ERROR_NORESPONSE) {
								callingState = CallingState.NO_RESPONSE;
								stateText.setText(str6);
							} else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED 
									|| error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
								callingState = CallingState.VERSION_NOT_SAME;
								stateText.setText(R.string.call_version_inconsistent);
							} else {
								// refused is set by the refuse button before MSG_CALL_REJECT is
								// sent; answered is inherited state.
								if (refused) {
									callingState = CallingState.REFUSED;
									stateText.setText(str1);
								} else if (answered) {
									callingState = CallingState.NORMAL;
									// When the user hung up, the "hanging up" text set in onClick
									// stays on screen.
									if(!hangingUp)
										stateText.setText(str8);

								} else {
									if (isComingCall) {
										callingState = CallingState.UNANSWERED;
										stateText.setText(str9);
									} else {
									    // In this file callingState becomes NORMAL only in the
									    // ACCEPTED branch.
									    if(callingState != CallingState.NORMAL){
									        callingState = CallingState.CANCELLED;
	                                        stateText.setText(str10);
									    }
									    else {
	                                        stateText.setText(str11);
                                        }
                                    }
                                }
                            }
							// Every branch above ends by scheduling the close.
							postDelayedCloseMsg();
						}
					});

					break;

				default:
					break;
				}
			}
		};

		// Paired with unregisterCallStateListener, which the close path calls before finishing.
		EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
	}

    /**
     * 取消监听
     */
	void unregisterCallStateListener() {
	    EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// The muted flag flips and the icon changes even when the SDK call throws.
		case R.id.iv_mute: //静音开关
			if (muted) {
				// 切换到正常模式
				muteButton.setImageResource(R.mipmap.mute_unselect);
				try {
					EMClient.getInstance().callManager().resumeVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				muted = false;
			} else {
				// 切换到静音模式
				muteButton.setImageResource(R.mipmap.mute_select);
				try {
					EMClient.getInstance().callManager().pauseVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				muted = true;
			}
			// Published for PhoneReceiverVoice, which checks it before resuming transfer.
			VideoCallActivity.voiceMuted = muted;
			break;
		case R.id.iv_handsfree: //扬声器开关
			if (handsFree) {
				// 切换到正常模式
				handsFreeButton.setImageResource(R.mipmap.hands_free_unselect);
				disableSpeakerphone();
				handsFree = false;
			} else {
				// 切换到免提模式
				handsFreeButton.setImageResource(R.mipmap.hands_free_select);
				enableSpeakerphone();
				handsFree = true;
			}
			break;
		case R.id.ll_hangup_call: //挂电话
			// Disabling blocks a second tap, and stopping the chronometer now keeps the hang-up
			// delay out of the duration read on DISCONNECTED.
			hangupLayout.setEnabled(false);
			durationChronometer.stop();
			hangingUp = true;
			stateText.setText(getResources().getString(R.string.hanging_up));//正在挂断...
			callHandler.sendEmptyMessage(MSG_CALL_END);
			break;
		case R.id.btn_refuse_call: //拒绝接听
			// Set before MSG_CALL_REJECT so that the later DISCONNECTED handling reports REFUSED.
			refused = true;
			refuseButton.setEnabled(false);
			callHandler.sendEmptyMessage(MSG_CALL_REJECT);

			break;
		case R.id.btn_answer_call: //接听
			// Switches to the earpiece and shows the in-call controls at once, before the SDK
			// reports ACCEPTED.
			answerButton.setEnabled(false);
			disableSpeakerphone();
			stateText.setText("正在接听...");
			incomingLayout.setVisibility(View.INVISIBLE);
			hangupLayout.setVisibility(View.VISIBLE);
			voiceText.setText(getString(R.string.video_cancle3));
			voiceControlLayout.setVisibility(View.VISIBLE);
			callHandler.sendEmptyMessage(MSG_CALL_ANSWER);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Clearing monitoring here ends the CallMonitor thread.
		ChatManager.getInstance().isVoiceCalling = false;
		monitoring = false;
		resetCallState();
		super.onDestroy();
		if (shutDownReceiver != null)
			unregisterReceiver(shutDownReceiver);
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY));
		if (wakeLock != null && wakeLock.isHeld()) {
			// With reference counting off, one release drops the lock however many times it was
			// acquired.
			wakeLock.setReferenceCounted(false);
			wakeLock.release();
		}
	}

	@Override
	public void onBackPressed() {
        // super is not called, so Back does not leave the call screen; it only records the
        // chronometer text.
        callDuration = durationChronometer.getText().toString();
        Log.i("CallActivity", "onBackPressed: " + callDuration);
    }

    /**
     * Hides the p2p label on the UI thread, then idles in 1.5 s sleeps until monitoring is false;
     * interrupts are ignored, so only the flag ends the loop.
     */
    void startCallMonitor() {
		monitoring = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						((TextView) findViewById(R.id.tv_is_p2p)).setVisibility(View.GONE);
					}
				});

				while (monitoring) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {

					}
				}
			}
		}, "CallMonitor").start();
	}

	void resetCallState() {
	}

	class ProximitySensorListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] its = event.values;
			// values[0] is the distance in centimetres; 0.0 counts as near and any other reading
			// as far.
			if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				System.out.println("its[0]:" + its[0]);
				
				if (its[0] == 0.0) { // 贴近手机

					{
						Log.i("CallActivity", "onSensorChanged: 近");
					// Acquires only after the call is connected and only when the lock is not
					// already held, so repeated near readings do not stack acquires.
					if (connected) {
						Log.i("CallActivity", "onSensorChanged: ----");
						if (wakeLock.isHeld()) { // 是否处于上锁状态
							Log.i("CallActivity", "onSensorChanged: retrun");
							return;
						} else {
							Log.i("CallActivity", "onSensorChanged: acquire");
							wakeLock.acquire(); // 请求给控制台上锁
						}
					}
				}
					
				} else { // 远离手机
					Log.i("CallActivity", "onSensorChanged: 远");
						// A far reading releases the lock so the screen comes back on.
						if (connected && wakeLock.isHeld()) {
						wakeLock.setReferenceCounted(false);
						wakeLock.release();
					}
				}
			}

		}
	}

	/**
	 * Registered in onCreate for ACTION_SHUTDOWN and unregistered in onDestroy.
	 */
	public class ShutDownPhone extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reuses the same end-call message as the hang-up button.
			callHandler.sendEmptyMessage(MSG_CALL_END);
			Log.i("CallActivity", "onReceive: 即将关机");
			ToastUtil.show(VoiceCallActivity.this,"即将关机");
		}
	}

	/**
	 * Static receiver shared with system call broadcasts: a ringing or off-hook phone call, or a
	 * new outgoing call, pauses voice transfer; idle resumes it only if a phone call paused it and
	 * the user has not muted the microphone.
	 */
	public static class PhoneReceiverVoice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An outgoing phone call pauses transfer without setting inCall, so a later idle state
			// does not resume it through this branch.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				// 拨打电话

				try {
					Log.i("CallActivity", "onReceive: 拨打电话");
					EMClient.getInstance().callManager().pauseVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			} else {

				// Any other action reads the current telephony state from TelephonyManager instead
				// of the intent extras.
				switch (((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING: // 电话铃声响起

					try {
						Log.i("CallActivity", "onReceive: 电话铃声响起");
						inCall = true;
						EMClient.getInstance().callManager().pauseVoiceTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK: // 接听来电
				{

					try {
						Log.i("CallActivity", "onReceive: 接听电话");
						inCall = true;
						EMClient.getInstance().callManager().pauseVoiceTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
					break;
				// Idle resumes only when a ringing or off-hook state paused transfer and the user
				// has not muted. For example, mute, then ring (pause, inCall true), then idle:
				// voiceMuted is true, so transfer stays paused.
				default: // 挂电话/无任何状态
				{

					try {
						Log.i("CallActivity", "onReceive: -------");
						if (inCall) {
							Log.i("CallActivity", "onReceive: 电话默认");
							inCall=false;
							if (!VideoCallActivity.voiceMuted) {
								EMClient.getInstance().callManager().resumeVoiceTransfer();
							}
						}

					} catch (HyphenateException e) {
						e.printStackTrace();
					}

				}
					break;

				}
			}
		}
	}
}
