/*
 * Runs the video-call screen for both outgoing and incoming calls on top of the shared call base
 * class, driving the chat SDK's call manager and updating the layout as the call moves through its
 * states. onCreate binds the views, loads the peer's name and avatar (from the cache or over
 * HTTP), registers the call-state listener and queues either a dial or a ringtone, then arms a
 * 50-second no-answer timeout. The call-state listener and the button handlers share flags such as
 * answered, refused and isHangUp; the DISCONNECTED branch reads these flags to pick the end
 * message before closing the screen. Three static flags link the screen to PhoneReceiverVideo,
 * which pauses transfer during a system phone call and resumes only what the user had not turned
 * off. A camera-frame processor can shift luma brightness before frames are sent.
 */
package com.evnerix.togetherlol.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMVideoCallHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import com.hyphenate.util.EMLog;
import com.superrtc.sdk.VideoView;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.ChatInfoBean;
import com.evnerix.togetherlol.data.ContactStore;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 视频通话页面
 */
public class VideoCallActivity extends CallActivity implements View.OnClickListener {

	// 系统电话响铃或接听时为true，用于挂断后恢复视频
	private static boolean phoneRinging = false;
	// 用户是否手动静音（语音通话也用），系统电话挂断后据此决定是否恢复语音
	static boolean voiceMuted = false;
	// 用户是否手动关闭摄像头，系统电话挂断后据此决定是否恢复视频
	private static boolean videoClosed = false;

	/**
	 * Loop condition for the stats thread started in startCallMonitor; onDestroy clears it through
	 * stopCallMonitor so the thread exits after its current sleep.
	 */
	private boolean monitoring = true;
	/**
	 * Only when true do the hang-up paths and onDestroy call stopVideoRecord on the helper.
	 */
	boolean isRecording = false;

	private String nickName;

    private LinearLayout comingCallLayout;
	private RelativeLayout rootLayout;
	private Button spareButton;
    private LinearLayout refuseCallLayout;
    private LinearLayout answerLayout;
	private LinearLayout hangupLayout;
    private LinearLayout voiceControlLayout;
    private RelativeLayout buttonsContainer;
	private RelativeLayout topContainer;
	private LinearLayout bottomContainer;
    private ImageView refuseButton;
    private ImageView hangupButton;
    private ImageView answerButton;
	private ImageView muteIcon;
    private ImageView handsFreeIcon;
	private ImageView headIconView;
    private LinearLayout handsFreeLayout;
    private LinearLayout muteLayout;
    private TextView nickText;
    private TextView leftNickText;
    private TextView callStateText;
    private TextView monitorText;
    private TextView networkStatusText;
    private View comingView1;
    private View comingView2;
    private View comingView3;


	/**
	 * Set both when the local user answers and when the ACCEPTED state arrives.
	 */
	private boolean isCallAccepted;

	private EMCallSurfaceView localSurface;
	private EMCallSurfaceView remoteSurface;
	private Chronometer callTimer;
	private SharedPreferences prefs;
	private String avatarUrl;
	private RelativeLayout leftPanel;
	private RelativeLayout leftSmallPanel;
	private Handler handler;
	private EMVideoCallHelper callHelper;
	/**
	 * True only after ACCEPTED; onUserLeaveHint and onResume pause or resume video only while it
	 * is set, so leaving before the call connects touches nothing.
	 */
	private boolean callConnected;
	/**
	 * Set only by the answer button, so the answered branch in DISCONNECTED can only be taken by
	 * incoming calls.
	 */
	private boolean answered;
	private SharedPreferences.Editor prefsEditor;
	private String userKey;
	private TextView videoText;
	private LinearLayout videoCloseLayout;
	private ImageView videoCloseIcon;
	private TextView videoCloseText;
	private boolean isMute;
	/**
	 * Despite the name, true means the camera is currently sending: a tap while true pauses video.
	 * onResume resumes video only while it is true.
	 */
	private boolean isCloseVideo=true;
	/**
	 * Set by a local hang-up (button or shutdown) so DISCONNECTED does not overwrite the "hanging
	 * up" text with the "other side hung up" message.
	 */
	private boolean isHangUp=false;
	private ShutDownPhone shutDownReceiver;

    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// A restored instance (non-null saved state) closes at once instead of rebuilding the call
		// UI; onDestroy's null checks and try/catch cover the fields this leaves unset.
		if (arg0 != null) {
		    finish();
		    return;
		}
		
        setContentView(R.layout.em_activity_video_call);
        
        // Private preferences file "tt" supplies the request key for the profile lookup and also
        // stores the cached names and avatars written by saveUserInfo.
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userKey = prefs.getString("key", "");
        // Static flags are reset so that a mute or camera-off choice from an earlier call does not
        // stop the phone receiver from resuming this call.
        ChatManager.getInstance().inVideoCall = true;
        voiceMuted = false;
        videoClosed = false;

        callType = 1;
        
        // Lets the call screen show and keep the display on even when the device is locked and the
        // screen is off, as for an incoming call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		handler = new Handler();
        //动画view
        comingView1 = findViewById(R.id.ll_coming_view1);
        comingView2 = findViewById(R.id.ll_coming_view2);
        comingView3 = findViewById(R.id.ll_coming_view3);
        //状态、等待接受view
        callStateText = (TextView) findViewById(R.id.tv_call_state);
        comingCallLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		refuseButton = (ImageView) findViewById(R.id.btn_refuse_call);
		answerButton = (ImageView) findViewById(R.id.btn_answer_call);
		hangupButton = (ImageView) findViewById(R.id.btn_hangup_call);
        muteIcon = (ImageView) findViewById(R.id.iv_mute);
        handsFreeIcon = (ImageView) findViewById(R.id.iv_handsfree);
		callStateText = (TextView) findViewById(R.id.tv_call_state);
		nickText = (TextView) findViewById(R.id.tv_nick);
		callTimer = (Chronometer) findViewById(R.id.chronometer);
		voiceControlLayout = (LinearLayout) findViewById(R.id.ll_voice_control);
		buttonsContainer = (RelativeLayout) findViewById(R.id.ll_btns);
		topContainer = (RelativeLayout) findViewById(R.id.ll_top_container);
		bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom_container);
		buttonsContainer.setBackgroundResource(0);
        monitorText = (TextView) findViewById(R.id.tv_call_monitor);
        networkStatusText = (TextView) findViewById(R.id.tv_network_status);
        refuseCallLayout = (LinearLayout) findViewById(R.id.ll_refuse_call);
        headIconView = (ImageView) findViewById(R.id.iv_head_icon);
		hangupLayout = (LinearLayout) findViewById(R.id.ll_hangup_call);
        leftNickText = (TextView) findViewById(R.id.tv_nick_left);
        answerLayout = (LinearLayout) findViewById(R.id.ll_answer_call);
        leftPanel = (RelativeLayout) findViewById(R.id.rl_left);
		leftSmallPanel = (RelativeLayout) findViewById(R.id.rl_left_small);
        videoCloseLayout = (LinearLayout) findViewById(R.id.video_close_ll);
        handsFreeLayout = (LinearLayout) findViewById(R.id.iv_handsfree_ll);
        muteLayout = (LinearLayout) findViewById(R.id.iv_mute_ll);
        videoCloseIcon = (ImageView) findViewById(R.id.iv_close);
        videoCloseText = (TextView) findViewById(R.id.video_close_tv);
		videoText = (TextView) findViewById(R.id.video_tv);

        muteLayout.setOnClickListener(this);
        handsFreeLayout.setOnClickListener(this);
        videoCloseLayout.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        // A fresh random id per screen instance; it is kept in the base class field callId.
        callId = UUID.randomUUID().toString();
		isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		username = getIntent().getStringExtra("username");
        nickName = ChatManager.getInstance().getUserInfo(username).getNick();
        avatarUrl = ChatManager.getInstance().getUserInfo(username).getAvatar();

        RequestOptions options = new RequestOptions().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon);
        // An empty cached avatar URL triggers a server lookup; the callback overwrites the nick
        // and avatar, loads the image and writes both back through saveUserInfo so that later
        // calls hit the cache.
        if ("".equals(avatarUrl)){
            //获取头像和昵称
            String url = "https://api.service.example/dataapi/cg/user/nickName?userId="+username+"&key="+userKey;
            Log.i("CallActivity", "onCreate: userId: "+username);
            HttpClient.getInstance().request(this, url, ChatInfoBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    bindBean((ChatInfoBean) bean);
                }

                public void bindBean(ChatInfoBean bean) {
                    nickName = bean.getInfo().getNickName();
                    nickText.setText(nickName);
                    avatarUrl = bean.getInfo().getHeadIcon();
                    Glide.with(getApplicationContext()).load(avatarUrl).apply(options).into(headIconView);
                    saveUserInfo(nickName,avatarUrl);
                }
            });
        }else {
            Glide.with(getApplicationContext()).load(avatarUrl).apply(options).into(headIconView);
            Log.i("CallActivity", "onCreate: nickName : "+nickName);
            Log.i("CallActivity", "onCreate: headIcon : "+avatarUrl);
            nickText.setText(nickName);
            leftNickText.setText(nickName);
        }
        // Runs on both branches, so on the lookup path the text first shows the cached nick
        // (possibly empty) until the HTTP callback replaces nickText; note the callback does not
        // update leftNickText.
        Log.i("CallActivity", "onCreate: nickName : "+nickName);
        Log.i("CallActivity", "onCreate: headIcon : "+avatarUrl);
        nickText.setText(nickName);
        leftNickText.setText(nickName);

		localSurface = (EMCallSurfaceView) findViewById(R.id.local_surface);
		// Media-overlay and on-top z-order keep the small local preview surface drawn above the
		// full-screen remote surface.
		localSurface.setZOrderMediaOverlay(true);
		localSurface.setZOrderOnTop(true);
		remoteSurface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);
        remoteSurface.setBackgroundResource(R.color.btnsContainer_backgroud);
		// Aspect-fill crops the remote video to cover the surface rather than letterboxing it.
		remoteSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);

		// set call state listener
		addCallStateListener();

        // Outgoing: hides the answer controls, prepares the ring-back sound pool, binds both
        // surfaces before the dial message is sent, and plays the tone after a short delay.
        if (!isComingCall) {// outgoing call 呼出视频
            answerLayout.setVisibility(View.GONE);
            comingView1.setVisibility(View.GONE);
            comingView2.setVisibility(View.GONE);
            comingView3.setVisibility(View.GONE);
			voiceControlLayout.setVisibility(View.INVISIBLE);
            hangupButton.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.tv_is_p2p);
            textView.setText("等待对方接受邀请");

			outgoingSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			outgoingSoundId = outgoingSoundPool.load(this, R.raw.em_outgoing, 1);

            comingCallLayout.setVisibility(View.INVISIBLE);
            hangupLayout.setVisibility(View.VISIBLE);
			videoText.setText(getResources().getString(R.string.video_cancle));
            String st1 = getResources().getString(R.string.Are_connected_to_each_other);
			callStateText.setText(st1);
            EMClient.getInstance().callManager().setSurfaceView(localSurface, remoteSurface);
			// The base class handler performs the actual video dial on receiving this message, so
			// the surfaces must already be set on the call manager above.
			callHandler.sendEmptyMessage(MSG_CALL_MAKE_VIDEO);
            // 延迟300ms播放呼出提示音
            callHandler.postDelayed(new Runnable() {
                public void run() {
                    streamId = playCallTone();
                }
            }, 300);
        } else {// incoming call 接收视频
            answerLayout.setVisibility(View.VISIBLE);
            comingView1.setVisibility(View.VISIBLE);
            comingView2.setVisibility(View.VISIBLE);
            comingView3.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.tv_is_p2p);
            textView.setText("对方正和你发起视频");
            callStateText.setText("Ringing");
			// If the SDK already reports IDLE or DISCONNECTED, the caller hung up before this
			// screen appeared; finishing here skips the timeout, the helper lookup and receiver
			// registration.
			if(EMClient.getInstance().callManager().getCallState() ==
                    EMCallStateChangeListener.CallState.IDLE || EMClient.getInstance().callManager().getCallState()
                    == EMCallStateChangeListener.CallState.DISCONNECTED){//电话已经挂断
				finish();
                return;
			}
			voiceControlLayout.setVisibility(View.INVISIBLE);
			Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			// Ringtone mode with the speaker on makes the ring audible without a headset;
			// getRingtone can return null on devices with no default ringtone, hence the check.
			audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
			ringtone = RingtoneManager.getRingtone(this, ringUri);
			if (ringtone != null) // none where the device has no ringtone
				ringtone.play();
            hangupLayout.setVisibility(View.INVISIBLE);
            EMClient.getInstance().callManager().setSurfaceView(localSurface, remoteSurface);
		}
		
		// Removing before posting ensures only one 50-second timeout is pending; ACCEPTED and
		// DISCONNECTED both remove it again.
		callHandler.removeCallbacks(noAnswerTimeout);
		callHandler.postDelayed(noAnswerTimeout, 50000L);

		callHelper = EMClient.getInstance().callManager().getVideoCallHelper();

		// Every captured camera frame goes through brightnessProcessor, which returns at once
		// while its delta is zero.
		EMClient.getInstance().callManager().setCameraDataProcessor(brightnessProcessor);

		// Registered dynamically because the shutdown handler is an inner class that needs this
		// activity's views and handler; onDestroy unregisters it.
		shutDownReceiver = new ShutDownPhone();
		IntentFilter shutDownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
		registerReceiver(shutDownReceiver, shutDownFilter);

    }

	/**
	 * Builds one listener that maps each SDK call state to view changes and registers it; each
	 * view change is wrapped in runOnUiThread so it runs on the main thread whichever thread
	 * delivers the callback.
	 */
	void addCallStateListener() {
		// 通话状态监听，根据各状态更新界面
		callStateListener = new EMCallStateChangeListener() {

            @Override
            public void onCallStateChanged(CallState callState, final CallError error) {
                switch (callState) {
                case CONNECTING: // 正在呼叫对方
					runOnUiThread(new Runnable() {
						public void run() {
							callStateText.setText(R.string.Are_connected_to_each_other);
						}
					});
					Log.i("CallActivity", "onCallStateChanged: 正在连接对方……");
                    break;
                case CONNECTED: // 双方已经建立连接
					runOnUiThread(new Runnable() {

						public void run() {
							callStateText.setText(R.string.have_connected_with);
						}
					});
					Log.i("CallActivity", "onCallStateChanged: 已经和对方建立连接");
                    break;

                // The timeout is cancelled outside runOnUiThread so it cannot fire while the UI
                // update is still queued.
                case ACCEPTED: // 电话接通成功
					callHandler.removeCallbacks(noAnswerTimeout);
                    runOnUiThread(new Runnable() {
						public void run() {
							try {
								// The sound-pool stop is wrapped in a catch-all so that a failure
								// there does not skip stopCallTone or the UI switch to the in-call
								// layout.
								if (outgoingSoundPool != null) {
									outgoingSoundPool.stop(streamId);
								}
								EMLog.d("EMCallManager", "soundPool stop ACCEPTED");
							} catch (Exception e) {
							}
							stopCallTone();
							hangupLayout.setVisibility(View.VISIBLE);
							videoText.setText(getResources().getString(R.string.video_cancle3));
							handsFreeIcon.setImageResource(R.mipmap.flip);
							isCallAccepted = true;
							callConnected = true;
							callTimer.setVisibility(View.VISIBLE);
							// Basing the chronometer on elapsedRealtime now makes it count from
							// zero at acceptance; DISCONNECTED later reads its text as the call
							// duration.
							callTimer.setBase(SystemClock.elapsedRealtime());
							// 通话计时开始
							callTimer.start();
							nickText.setVisibility(View.INVISIBLE);
							callStateText.setText(R.string.In_the_call);
							// NORMAL enables tap-to-toggle of the control bars in onClick and, for
							// outgoing calls, selects the plain "hang up" text over "cancelled" in
							// DISCONNECTED.
							callingState = CallingState.NORMAL;
							startCallMonitor();

							topContainer.setVisibility(View.GONE);
							localSurface.setVisibility(View.VISIBLE);
							bottomContainer.setVisibility(View.GONE);
							buttonsContainer.setBackgroundResource(0);
							remoteSurface.setBackgroundResource(0);

						}
					});
					Log.i("CallActivity", "onCallStateChanged: 通话中……");
                    break;
                case NETWORK_DISCONNECTED: // 网络断开
					runOnUiThread(new Runnable() {
						public void run() {
							networkStatusText.setVisibility(View.VISIBLE);
							networkStatusText.setText(R.string.network_unavailable);
						}
					});
					Log.i("CallActivity", "onCallStateChanged: 网络连接不可用，请检查网络");
                    break;
                case NETWORK_UNSTABLE: // 网络不稳定
					runOnUiThread(new Runnable() {
						public void run() {
							networkStatusText.setVisibility(View.VISIBLE);
							// ERROR_NO_DATA gets its own message; any other error in this state
							// shows the generic unstable-network text.
							if(error == CallError.ERROR_NO_DATA){
								networkStatusText.setText(R.string.no_call_data);
							}else{
								networkStatusText.setText(R.string.network_unstable);
							}
						}
					});
                    break;
                case NETWORK_NORMAL: // 网络恢复正常
					runOnUiThread(new Runnable() {
						public void run() {
							networkStatusText.setVisibility(View.INVISIBLE);
						}
					});
                    break;
                // Pause and resume here refer to the remote side's camera, so they only toast and
                // leave local state alone.
                case VIDEO_PAUSE: //暂停视频传输
                    runOnUiThread(new Runnable() {
                        public void run() {
                        	Toast.makeText(getApplicationContext(), "对方已关闭摄像头", Toast.LENGTH_SHORT).show();
                        }
                    });
                	break;
                case VIDEO_RESUME: //恢复视频传输
                    runOnUiThread(new Runnable() {
                        public void run() {
                        	Toast.makeText(getApplicationContext(), "对方已开启摄像头", Toast.LENGTH_SHORT).show();
                        }
                    });
                	break;
                // The SDK error is checked first; only when it matches none of the listed codes do
                // the local flags decide the message, in the order refused, answered, incoming,
                // then callingState.
                case DISCONNECTED: // 电话断了
					callHandler.removeCallbacks(noAnswerTimeout);
                    final CallError fError = error;
                    runOnUiThread(new Runnable() {
                        // Waits 200 ms so the end message is shown, then detaches the listener,
                        // releases call resources in the base class and finishes; the fade is
                        // started just before finish.
                        private void postDelayedCloseMsg() {
							handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
									unregisterCallStateListener();
									releaseCallResources();
									Animation animation = new AlphaAnimation(1.0f, 0.0f);
									animation.setDuration(1200);
                                    rootLayout.startAnimation(animation);
									VideoCallActivity.this.finish();
                                }
                                
                            }, 200);
                        }

                        @Override
                        public void run() {
							callTimer.stop();
							// The timer text at disconnect, such as "01:23", becomes callDuration
							// for the base class.
							callDuration = callTimer.getText()
									.toString();
                            String st1 = getResources().getString(R.string.The_other_party_refused_to_accept);
                            String st2 = getResources().getString(R.string.Connection_failure);
                            String st3 = getResources().getString(R.string.The_other_party_is_not_online);
                            String st4 = getResources().getString(R.string.The_other_is_on_the_phone_please);
                            String st5 = getResources().getString(R.string.The_other_party_did_not_answer);
                            String st6 = getResources().getString(R.string.hang_up);
                            String st7 = getResources().getString(R.string.The_other_is_hang_up);
                            String st8 = getResources().getString(R.string.did_not_answer);
                            String st9 = getResources().getString(R.string.Has_been_cancelled);
							String st10 = getResources().getString(R.string.Refused);
							// Restores the button-bar background that was cleared while the call
							// was live.
							buttonsContainer.setBackgroundResource(R.color.btnsContainer_backgroud);

							if (fError == CallError.REJECTED) {
								callingState = CallingState.BEREFUSED;
								callStateText.setText(st1);
								Log.i("CallActivity", "onCallStateChanged: " + st1);
							} else if (fError == CallError.ERROR_TRANSPORT) {
								callStateText.setText(st2);
								Log.i("CallActivity", "onCallStateChanged: " + st2);
							} else if (fError == CallError.ERROR_UNAVAILABLE) {
								callingState = CallingState.OFFLINE;
								callStateText.setText(st3);
								Log.i("CallActivity", "onCallStateChanged: " + st3);
							} else if (fError == CallError.ERROR_BUSY) {
								callingState = CallingState.BUSY;
								callStateText.setText(st4);
								Log.i("CallActivity", "onCallStateChanged: " + st4);
							} else if (fError == CallError.ERROR_NORESPONSE) {
								callingState = CallingState.NO_RESPONSE;
								callStateText.setText(st5);
								Log.i("CallActivity", "onCallStateChanged: " + st5);
							} else if (fError == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED
									|| fError == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
								callingState = CallingState.VERSION_NOT_SAME;
								callStateText.setText(R.string.call_version_inconsistent);
								// The version-mismatch message is shown from its own resource
								// while the log line reuses the hang-up text.
								Log.i("CallActivity", "onCallStateChanged: " + st6);
							} else {
								if (refused) {
									callingState = CallingState.REFUSED;
									callStateText.setText(st10);
									Log.i("CallActivity", "onCallStateChanged: " + st10);
								} else if (answered) {
									callingState = CallingState.NORMAL;
									if (!isHangUp) {
                                        callStateText.setText(st7);
                                        Log.i("CallActivity", "onCallStateChanged: " + st7);
                                    }
								} else {
									if (isComingCall) {
										callingState = CallingState.UNANSWERED;
										callStateText.setText(st8);
										Log.i("CallActivity", "onCallStateChanged: " + st8);
									} else {
										// Outgoing example: if the callee never accepted,
										// callingState is not NORMAL and "cancelled" is shown; if
										// ACCEPTED had set NORMAL, the plain hang-up text is shown
										// instead.
										if (CallingState.NORMAL != callingState) {
											callingState = CallingState.CANCELLED;
											callStateText.setText(st9);
											Log.i("CallActivity", "onCallStateChanged: " + st9);
										} else {
											callStateText.setText(st6);
											Log.i("CallActivity", "onCallStateChanged: " + st6);
										}
									}
								}

							}
							postDelayedCloseMsg();
                        }

                    });

                    break;

                default:
                    break;
                }
                
            }
        };

		EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
	}
	
	/**
	 * Called from the delayed close so no further state changes reach views of a finishing
	 * activity.
	 */
	void unregisterCallStateListener(){
		EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            //点击画面显示或隐藏控制栏
            case R.id.root_layout:
                // The control bars only toggle during a live call; during ringing or after
                // disconnect, taps on the background are ignored.
                if(callingState == CallingState.NORMAL){
                    if(bottomContainer.getVisibility() == View.VISIBLE){
                        bottomContainer.setVisibility(View.GONE);
                        leftPanel.setVisibility(View.GONE);
                        voiceControlLayout.setVisibility(View.INVISIBLE);
						topContainer.setVisibility(View.GONE);
						leftPanel.setVisibility(View.INVISIBLE);

                    }else{
                        leftPanel.setVisibility(View.VISIBLE);
                        bottomContainer.setBackgroundColor(Color.parseColor("#66000000"));
                        bottomContainer.setVisibility(View.VISIBLE);
                        leftPanel.setVisibility(View.VISIBLE);
						topContainer.setVisibility(View.GONE);
						voiceControlLayout.setVisibility(View.VISIBLE);
                    }

                }
                break;
			//点击静音
			case R.id.iv_mute_ll:
				// voiceMuted is kept in step with isMute so that the phone receiver leaves the
				// microphone paused after a system call if the user had muted it.
				if (isMute) {
					muteIcon.setImageResource(R.mipmap.mute_unselect);
					try {
						EMClient.getInstance().callManager().resumeVoiceTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					isMute = false;
					voiceMuted = false;
				} else {
					muteIcon.setImageResource(R.mipmap.mute_select);
					try {
						EMClient.getInstance().callManager().pauseVoiceTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					isMute = true;
					voiceMuted = true;
				}
				break;
			//点击摄像头翻转
			case R.id.iv_handsfree_ll:
				// The base class handler switches the camera; the same icon is set to the flip
				// image once the call is answered or accepted.
				callHandler.sendEmptyMessage(MSG_CALL_SWITCH_CAMERA);
				break;
			//点击关闭摄像头
			case R.id.video_close_ll:
				try {
					// If pause or resume throws, the catch skips both flag updates, so the icon
					// may change while the flags keep the old state.
					if (isCloseVideo) {
						videoCloseIcon.setImageResource(R.mipmap.video_open);
						videoCloseText.setText("打开");
						EMClient.getInstance().callManager().pauseVideoTransfer();
					} else {
						videoCloseIcon.setImageResource(R.mipmap.video_close);
						videoCloseText.setText("关闭");
						EMClient.getInstance().callManager().resumeVideoTransfer();
					}
					isCloseVideo = !isCloseVideo;
					// Mirrors the inverted field: videoClosed becomes true exactly when video was
					// just paused, which tells the phone receiver not to resume it.
					videoClosed = !isCloseVideo;
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				break;
			//点击挂断
			case R.id.btn_hangup_call:
				// Disabling the button prevents a second MSG_CALL_END; the final state text comes
				// later from DISCONNECTED.
				hangupButton.setEnabled(false);
				callTimer.stop();
                isHangUp = true;
				callStateText.setText(getResources().getString(R.string.hanging_up));
				if (isRecording) {
					callHelper.stopVideoRecord();
				}
				EMLog.d("CallActivity", "btn_hangup_call");
				callHandler.sendEmptyMessage(MSG_CALL_END);
				break;
			//点击拒绝接通
			case R.id.btn_refuse_call:
				// Read by DISCONNECTED when the SDK reports no specific error, selecting the
				// "refused" message.
				refused = true;
				refuseButton.setEnabled(false);
				callHandler.sendEmptyMessage(MSG_CALL_REJECT);
				break;
			//点击接通
			case R.id.btn_answer_call:
				EMLog.d("CallActivity", "btn_answer_call clicked");
				// Stops the ring first, then asks the base handler to answer; the in-call layout
				// switches locally here rather than waiting for ACCEPTED.
				answerButton.setEnabled(false);
				stopCallTone();
				if (ringtone != null)
					ringtone.stop();
				callStateText.setText("answering...");
				callHandler.sendEmptyMessage(MSG_CALL_ANSWER);
				handsFreeIcon.setImageResource(R.mipmap.flip);
				answered = true;
				isCallAccepted = true;
                comingCallLayout.setVisibility(View.INVISIBLE);
                hangupButton.setVisibility(View.VISIBLE);
                voiceControlLayout.setVisibility(View.VISIBLE);
                leftPanel.setVisibility(View.INVISIBLE);
				topContainer.setVisibility(View.GONE);
				bottomContainer.setVisibility(View.GONE);
                break;
            }
	}

	
    @Override
    protected void onDestroy() {
		// Cleared first so the shared call state no longer reports an active video call, even
		// though the remaining cleanup runs afterwards.
		ChatManager.getInstance().inVideoCall = false;
        stopCallMonitor();
        if (isRecording) {
			callHelper.stopVideoRecord();
            isRecording = false;
        }
		if (localSurface != null) {
			// Both renderers are disposed and the fields nulled; the null checks cover instances
			// that finished before the surfaces were bound.
			localSurface.getRenderer().dispose();
			localSurface = null;
		}
		if (remoteSurface != null) {
			remoteSurface.getRenderer().dispose();
			remoteSurface = null;
		}
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, which happens when
        // onCreate returned early; the catch only logs it.
        try {
            unregisterReceiver(shutDownReceiver);
        } catch (Exception e) {
            Log.i("CallActivity", "onDestroy: 视频聊天界面异常：: "+e);
        }
    }

	/**
	 * Does not call super, so Back never leaves the call screen; it only snapshots the timer text
	 * into callDuration.
	 */
	@Override
	public void onBackPressed() {
	    
	    callDuration = callTimer.getText().toString();

	}
	
	/**
	 * Each start spawns a new thread; it posts resolution, latency, frame rate, loss and bitrates
	 * from the helper to monitorText about every 1.5 seconds until monitoring is cleared.
	 */
	void startCallMonitor(){
		monitoring = true;
        new Thread(new Runnable() {
			public void run() {
				while (monitoring) {
					runOnUiThread(new Runnable() {
						public void run() {
							monitorText.setText("WidthxHeight：" + callHelper.getVideoWidth()
									+ "x" + callHelper.getVideoHeight()
									+ "\nDelay：" + callHelper.getVideoLatency()
									+ "\nFramerate：" + callHelper.getVideoFrameRate()
									+ "\nLost：" + callHelper.getVideoLostRate()
									+ "\nLocalBitrate：" + callHelper.getLocalBitrate()
									+ "\nRemoteBitrate：" + callHelper.getRemoteBitrate());
						}
					});
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
					}
				}
			}
		}, "CallMonitor").start();
	}
	
	void stopCallMonitor(){
		monitoring = false;
	}
	
	@Override
	protected void onUserLeaveHint(){
	    super.onUserLeaveHint();
	    // Video is paused when the user leaves with Home during a connected call. onResume resumes
	    // it when the call is connected and the user has not closed the camera.
	    if(callConnected){
	        try {
				EMClient.getInstance().callManager().pauseVideoTransfer();
	        } catch (HyphenateException e) {
                e.printStackTrace();
            }
	    }
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first resume, when callConnected is still false, so nothing is resumed
        // before acceptance.
        if(callConnected && isCloseVideo){
            try {
                EMClient.getInstance().callManager().resumeVideoTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

	// 保存昵称和头像
	private void saveUserInfo(String name,String headIcon){
		EaseUser user = ChatManager.getInstance().getUserInfo(username);
		prefsEditor.putString(username + "name", name);
		prefsEditor.putString(username + "headicon", headIcon);
		// commit writes synchronously, so the cache is on disk before the contact list is updated.
		prefsEditor.commit();
		// Mutates the same EaseUser returned by getUserInfo, so callers holding that object see
		// the new values too.
		user.setAvatar(headIcon);
		user.setNick(name);
		ChatManager.getInstance().getContactList();
		ChatManager.getInstance().contactList.put(username, user);

		ContactStore store = new ContactStore(MyApplication.getInstance());
		List<EaseUser> ease = new ArrayList<EaseUser>();
		ease.add(user);
		store.saveContactList(ease);
		ChatManager.getInstance().getModel().setContactSynced(true);
		ChatManager.getInstance().notifyContactsSynced(true);

	}

	/**
	 * Static so it can be declared for phone-state broadcasts without an activity instance; it
	 * reaches the call only through the SDK singleton and the static flags.
	 */
	public static class PhoneReceiverVideo extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dialing out pauses both streams but does not set phoneRinging, so the idle branch
			// will not resume them after that call ends.
			if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				//去电
				try {
					Log.i("CallActivity", "onReceive: 拨打电话");
					EMClient.getInstance().callManager().pauseVideoTransfer();
					EMClient.getInstance().callManager().pauseVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
			else{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Pauses both streams while ringing or off-hook; in the idle default branch, if
				// phoneRinging was set, it clears the flag and resumes video unless videoClosed is
				// set and voice unless voiceMuted is set.
				switch(tm.getCallState()){//拿到手机状态
					case TelephonyManager.CALL_STATE_RINGING:
						//响铃时处理
						try {
							Log.i("CallActivity", "onReceive: 电话铃声响起");
							//接听断掉视频
							phoneRinging = true;
							EMClient.getInstance().callManager().pauseVideoTransfer();
							EMClient.getInstance().callManager().pauseVoiceTransfer();
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						//接听时处理
						try {
							Log.i("CallActivity", "onReceive: 接听电话");
							phoneRinging = true;
							EMClient.getInstance().callManager().pauseVideoTransfer();
							EMClient.getInstance().callManager().pauseVoiceTransfer();
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
						break;
					default:
						//挂断电话时间处理
						try {
							Log.i("CallActivity", "onReceive: -------");
							// Example: camera off and mic on before a phone call; after hang-up,
							// videoClosed is true and voiceMuted false, so only voice resumes.
							if (phoneRinging) {
								Log.i("CallActivity", "onReceive: 电话默认");
								phoneRinging = false;
								if (!videoClosed) {
									EMClient.getInstance().callManager().resumeVideoTransfer();
								}
								if (!voiceMuted) {
									EMClient.getInstance().callManager().resumeVoiceTransfer();
								}
							}
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
						break;
				}
			}

		}
	}

	/**
	 * On device shutdown, repeats the hang-up button path so the peer receives an end message
	 * before power-off, then shows a toast.
	 */
	public class ShutDownPhone extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			VideoCallActivity.this.hangupButton.setEnabled(false);
			VideoCallActivity.this.callTimer.stop();
			VideoCallActivity.this.isHangUp = true;
			VideoCallActivity.this.callStateText.setText(getResources().getString(R.string.hanging_up));
			if (VideoCallActivity.this.isRecording) {
				VideoCallActivity.this.callHelper.stopVideoRecord();
			}
			EMLog.d("CallActivity", "btn_hangup_call");
			VideoCallActivity.this.callHandler.sendEmptyMessage(MSG_CALL_END);
			Log.i("CallActivity", "onReceive: 即将关机");
			ToastUtil.show(VideoCallActivity.this,"即将关机");
		}
	}

	/**
	 * A single instance is handed to the call manager in onCreate; the seek listener writes the
	 * brightness delta into this same object.
	 */
	private BrightnessProcessor brightnessProcessor = new BrightnessProcessor();

	// SeekBar进度50对应亮度增量0
	class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Maps progress 0..100 linearly to a delta of -20..+20: 50 gives 0, 75 gives
			// (25*20)/50 = 10, and 0 gives -20.
			byte uDelta = (byte) ((progress - 50) * 20 / 50.0f);
			brightnessProcessor.setBrightness(uDelta);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	/**
	 * Both methods are synchronized so the delta cannot change while a frame is being processed.
	 */
	class BrightnessProcessor implements EMCallManager.EMCameraDataProcessor {
		byte delta = 0;

		/**
		 * Synchronized with onProcessData, so a new delta only takes effect between frames.
		 */
		synchronized void setBrightness(byte uDelta) {
			Log.d("VideoCallActivity", "brigntness uDelta:" + uDelta);

			delta = uDelta;
		}

		@Override
		public synchronized void onProcessData(byte[] data, Camera camera, int width, int height, int rotateAngel) {
			// A zero delta leaves frames untouched, which skips the loop over each pixel on every
			// frame.
			if (delta == 0) {
				return;
			}
			// Only the first width*height bytes are changed, which is the luma plane of an NV21
			// preview buffer; the chroma bytes after it are left as they are.
			int frameSize = width * height;

			for (int i = 0; i < frameSize; i++) {
				// Masking with 0xFF reads the byte as unsigned 0..255 before the signed delta is
				// added.
				int y = ((int) data[i] & 0xFF);
				y += delta;
				// Clamped to 16..235, the video-range luma limits; for example 230 plus 10 gives
				// 240, stored as 235.
				if (y < 0x10) {
					y = 0x10;
				}
				if (y > 0xEB) {
					y = 0xEB;
				}
				data[i] = (byte) y;
			}
		}

	}
}
