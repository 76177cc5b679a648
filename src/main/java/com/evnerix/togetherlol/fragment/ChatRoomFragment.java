/*
 * Runs one voice chat room screen: it fetches the room when created, joins the room's text chat,
 * and keeps the host slot, the mic seats, the guest row, the apply queue and the text list in step
 * with server pushes. Network and chat callbacks hand their results to uiHandler. Its
 * msgRefreshRoom case rebuilds the seats from onlineUsers and works out micState, the local user's
 * place (0 queued, 1 seated, 2 off mic, 3 host slot). Taps on seats, the host slot, chat names and
 * popups all meet in onClick, which sets shared target fields that the later server requests read.
 * Gifts go out through sendGiftRequest, and incoming type 4 messages feed the combo animator and a
 * queue of full-screen GIFs. onStop saves the mic state into the float binder, and onViewCreated
 * restores it when the same room is reopened.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatRoomListener;
import com.hyphenate.util.EMLog;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.chatroom.ChatRoomActivity;
import com.evnerix.togetherlol.activity.chatroom.HoldUserUpActivity;
import com.evnerix.togetherlol.activity.find.AccountPopActivity;
import com.evnerix.togetherlol.activity.find.TipActivity;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.activity.my.AccountActivity;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.ChatMessageAdapter;
import com.evnerix.togetherlol.adapter.GiftAdapter;
import com.evnerix.togetherlol.adapter.GiftNameAdapter;
import com.evnerix.togetherlol.adapter.MyViewPagerAdapter;
import com.evnerix.togetherlol.adapter.PlayerServiceAdapter;
import com.evnerix.togetherlol.adapter.RoomPeopleAdapter;
import com.evnerix.togetherlol.adapter.RoomVipAdapter;
import com.evnerix.togetherlol.adapter.TeamListAdapter;
import com.evnerix.togetherlol.agora.AgoraConstants;
import com.evnerix.togetherlol.agora.RtcWorkerThread;
import com.evnerix.togetherlol.agora.VolumeListener;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.ApplySpeakBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.BalanceBean;
import com.evnerix.togetherlol.bean.ChangeRankType;
import com.evnerix.togetherlol.bean.ChangeRankTypeBean;
import com.evnerix.togetherlol.bean.ChatBigGiftBean;
import com.evnerix.togetherlol.bean.ChatRoomPushBean;
import com.evnerix.togetherlol.bean.EnterRoomBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.bean.GiftNameBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.bean.RoomNickName;
import com.evnerix.togetherlol.bean.StopInput;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.gift.GiftBean;
import com.evnerix.togetherlol.gift.GiftQueue;
import com.evnerix.togetherlol.gift.GiftRelativeLayout;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NoDoubleClickListener;
import com.evnerix.togetherlol.util.SoftKeyboardListener;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.AllGridView;
import com.evnerix.togetherlol.view.RippleAnimation;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click handler for the room views and for the views inside every popup it builds.
 * It is also the volume listener fed by the float binder, and the click callback for the host's
 * apply list, whose row taps reach adapterOnclick.
 */
public class ChatRoomFragment extends Fragment implements View.OnClickListener, VolumeListener,AdapterClickListener{

    /**
     * Numeric room id sent with every server request and compared with the roomId attribute of
     * each incoming command message.
     */
    private int roomId;// 房间id
    /**
     * Text chat room id. It starts from the arguments, is replaced by the enter response, and is
     * the target of joinChatRoom and of every text message sent.
     */
    private String groupRoomId;//聊天群组id
    /**
     * Full enter response. sendTextMessage, the hold-up request and the command filter read it, so
     * they expect enterChatRoom to have succeeded first.
     */
    private EnterRoomBean roomInfo;//进房间返回的数据
    private String roomSubject;
    /**
     * Set true by loadGiftRecipients once any slot holds a user; while it is true the local user
     * is not added as a fallback gift recipient.
     */
    private boolean hasOtherUser;//麦序上是否有用户

    /**
     * Scratch flag for one msgRefreshRoom pass. It is set when the local user is found in
     * onlineUsers and reset at the end of the pass, so the next pass starts from false.
     */
    private boolean hasSelfInSeats;//麦序里有用户自己
    /**
     * 1 hides the chat list and blocks sending, 0 shows the list. Comes from the enter response
     * and from updateChatRoomInfo pushes.
     */
    private int stopInputState;//禁止所有人说话
    /**
     * 1 blocks sending text. Set from the enter response or from a type 3 message naming this
     * user, and cleared by a deleteUserCanInput push naming this user.
     */
    private int canInputState;//禁止用户说话

    /**
     * Inflated once and passed as the parent view to every showAtLocation call, so popups can be
     * shown from any handler case.
     */
    private View popupAnchorView;
    private ChatMessageAdapter chatMessageAdapter;
    private Context appContext;
    /**
     * Previous visible top reported by the keyboard listener. 0 means no reading has come in yet,
     * so the first change is only recorded.
     */
    private int lastInputTop;


    //房主相关View
    private AllGridView roomPeopleGrid;
    private AllGridView roomVipGrid;
    private RoomVipAdapter vipAdapter;
    private RoomPeopleAdapter peopleAdapter;
    private ListView chatList;
    private ImageView chatIcon;
    private ImageView giftIcon;
    private TextView consumeLevelText,enterRoomNameText;
    private GiftRelativeLayout giftLayout1;
    private GiftRelativeLayout giftLayout2;
    private ImageView bigGiftIcon;
    private LinearLayout inputLayout;
    private boolean giftFlag;

    private ImageView shareIcon;//分享按钮
    private ImageView ownerIcon;//房主头像
    private TextView ownerNameText;//房主昵称
    private TextView peopleStateText;//状态文字
    private RippleAnimation hostSpeakRipple;
    private ImageView vipIcon;
    private ImageView rankIcon;//房间等级图标
    private FrameLayout frameLayout;

    private EditText commentEdit;
    private ImageView commentSendButton;
    private ScrollView scrollView;
    private InputMethodManager inputMethodManager;
    private String unusedText;
    private ImageView unusedIcon;
    private ImageView unusedBadge;

    //房间设置相关View
    private String targetNickName;//目标用户的昵称
    /**
     * Room rank of the user the management actions aim at; compared with 50 and 20 to pick the
     * toggle direction and the row labels.
     */
    private int targetRankType;//目标用户的房间Type

    private ImageView adminListIcon,noSayRoomIcon,closeRoomChatIcon,renameRoomIcon,closeRoomIcon,lockRoomIcon,chatUpIcon;

    private LinearLayout chatUpLayout,closeRoomLayout,noSayRoomLayout,adminListLayout,closeRoomOptionLayout,closeRoomChatLayout,renameRoomLayout,lockRoomLayout;
    private TextView adminListText,noSayRoomText,roomCloseCancel,closeRoomChatText,closeRoomText,chatUpText;
    private TextView renameRoomText,lockRoomText;
    /**
     * Built on first use; updateManagementItems rewrites its rows before each showing.
     */
    private PopupWindow managementPopup;//房间设置pop

    private String localHeadIcon;//本人头像
    private String localUserName;//本人用户名称

    //名片显示个人信息
    private TextView managementText;
    private TextView reportText;//举报
    private ImageView mingpianCloseIcon;//关闭名片
    private ImageView mingpianHeadIcon;//个人头像
    private ImageView mingpianAuthIcon;//加v图标
    private TextView mingpianName;//昵称
    private TextView mingpianSex;//性别+年龄
    private TextView mingpianDiamond;//资质图标
    private TextView mingpianLevel;//等级
    private TextView mingpianFans;//粉丝
    private TextView mingpianLabel;//签名
    private ListView mingpianServiceList;//服务列表
    private TextView mingpianAttent;//关注
    private TextView mingpianGift;//礼物
    private TextView mingpianPersonPage;//个人主页
    private View mingpianDivider;

    //房间送礼物相关View
    private RelativeLayout giftAllLayout;
    private TextView sendGiftButton;//送礼物
    private TextView giftUnitText;
    private ListView giftNameList;//要送礼物对象列表
    private LinearLayout giftNumLayout;//送礼物数量列表
    private LinearLayout sendGiftNameLayout;
    private TextView sendGiftNameText;
    private ImageView sendGiftNameArrow;
    private LinearLayout salaryLayout;
    private LinearLayout sendGiftNumLayout;
    private TextView sendGiftNumText;
    private ImageView sendGiftNumArrow;
    private TextView salaryText;
    private ImageView salaryIcon;
    private LinearLayout giftNum1Layout;
    private LinearLayout giftNum2Layout;
    private LinearLayout giftNum3Layout;
    private LinearLayout giftNum4Layout;
    private LinearLayout giftNum5Layout;
    private LinearLayout giftNum6Layout;
    private LinearLayout giftNum7Layout;
    private LinearLayout giftNum8Layout;

    private List<TextView> unusedTextViews = new ArrayList<TextView>();
    private PopupWindow giftPopup;//送礼物pop
    private ViewPager giftViewPager;//礼物翻页
    private LinearLayout giftDotsLayout;//记录翻页
    /**
     * Number of eight-gift pages, set by setupGiftPages; the dot array and the page listener loop
     * over it.
     */
    private int giftPageCount;//礼物总共的页数
    private ArrayList<View> giftPageViews;
    /**
     * One dot per page; index 0 starts selected and onPageSelected moves the selected image.
     */
    private ImageView[] giftDots;//小圆点图标
    /**
     * Adapters for the pager grids: page index 0 uses giftPageAdapter2, index 1 uses
     * giftPageAdapter1 and index 2 uses giftPageAdapter3. A tap on any page notifies all three, so
     * an old selection on another page is cleared too.
     */
    private GiftAdapter giftPageAdapter1;
    private GiftAdapter giftPageAdapter2;
    private GiftAdapter giftPageAdapter3;
    /**
     * Gift catalogue shared by all page adapters. After a tap exactly one entry has status true,
     * which marks the selected gift.
     */
    private List<GiftDataBean.InfoBean.GiftBean> giftList = new ArrayList<GiftDataBean.InfoBean.GiftBean>();//礼物数据

    //送礼动画相关参数
    private String bigGiftGifUrl;//大礼物动画Url
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Display time in milliseconds of the latest incoming big gift GIF, stored with it in
     * bigGiftQueue.
     */
    private long bigGiftShowTime;
    /**
     * Coin balance from the gift catalogue or from the last send; sendGiftRequest compares it with
     * price times count.
     */
    private double balance;//余额
    private GiftNameAdapter giftNameAdapter;//礼物名单适配器
    /**
     * Head icon and name of the last loaded card user; the card's gift button puts this user first
     * in the recipient list.
     */
    private String playerHeadIcon;//受赠人头像
    private String playerNickName;
    /**
     * Shared target of the next user action. Seat taps, host slot taps, chat name taps, the
     * hold-up result and the gift recipient choice all overwrite it, so an action reads whichever
     * of these ran last.
     */
    private int targetUserId; //要操作的目标用户id
    /**
     * User id of the tapped slot. 0 means the slot is empty, which steers updateManagementItems to
     * the lock and hold-up rows.
     */
    private int selectedUserId;//选中的用户id
    private String giftGifUrl;
    private String giftUnits;

    private TextView receiveHintText;
    private PopupWindow receivePopup;
    private TextView unusedHintText;
    /**
     * Pending mic applications in server order, replaced by lineUsers pushes or by loadTeamQueue.
     * The host sees its size as the status text.
     */
    private List<ApplySpeakBean.InfoBean> applyQueue = new ArrayList<ApplySpeakBean.InfoBean>();//申请队列数据
    /**
     * The queue as last seen by this user, used to show their own place. It comes from the apply
     * response, from applyQueue during a seat pass, or from the float binder on re-entry.
     */
    private List<ApplySpeakBean.InfoBean> ownQueue = new ArrayList<ApplySpeakBean.InfoBean>();//队伍里自己的队列数据
    private List<PlayerInfo.InfoBean.OrdersNumBean> serviceItems = new ArrayList<PlayerInfo.InfoBean.OrdersNumBean>();//服务列表
    private List<GiftNameBean> unusedGiftNames = new ArrayList<GiftNameBean>();
    /**
     * Which question the confirm popup stands for: 0 leave the mic, 1 take a seat or the host
     * slot, 3 accept being held up to a seat.
     */
    private int actionType = -1 ;
    /**
     * Index into onlineUsers of the slot being acted on: 0 for the host slot, n for the seat shown
     * at grid position n-1, and -1 when the target came from a chat name tap.
     */
    private int selectedPosition = -1; //点击位置

    /**
     * Scratch list of occupied slots that loadGiftRecipients builds before it removes duplicates.
     */
    private List<GiftNameBean> roomGiftUsers = new ArrayList<GiftNameBean>();//房间里的用户
    private boolean userInGiftList;//房间里的用户是否已经在赠送列表里
    /**
     * True from a successful enter response until the next msgRefreshRoom pass ends, so the float
     * binding and the chat join run once per enter.
     */
    private boolean needsRefresh;//进入房间返回数据，需要刷新
    private TextView teamNumText;
    private ListView teamList;
    private TextView cancelTeamText;
    private TeamListAdapter teamAdapter;
    private PopupWindow teamPopup;
    private ImageView maStateIcon;
    /**
     * True while the local mic is closed; it is also handed to the float binder in onStart and
     * onDestroy.
     */
    private boolean isMute = true;//静音、开麦
    /**
     * msgRefreshRoom recomputes 1 and 3 from the seat list, and the mic request callbacks set 0,
     * 1, 2 and 3.
     */
    private int micState = 2;//1已上麦 2未上麦 0排队中 3台上
    /**
     * False while the local user's seat has voice banned (isSpeek 1); the mic toggle is ignored
     * then.
     */
    private boolean micEnabled = true;//麦可用(被禁麦后不可用)

    /**
     * Local user's rank in this room. The management code treats 50 as deputy owner and 20 as
     * member, and only 60 gets the deputy toggle.
     */
    private int rankType;
    /**
     * Rank about to be requested by the deputy or member toggle.
     */
    private int pendingRank;
    /**
     * Target's text ban state, 0 normal and 1 banned, flipped before setCanInputRequest sends it.
     */
    private int targetCanInput;
    private int pendingStatus;
    /**
     * Lock state of the chosen seat, 0 open and 1 locked, read from the tapped seat.
     */
    private int targetLockState;
    private int targetSpeakState;//目标禁麦状态

    /**
     * Zero-based index of the local user in the queue. It is shown plus one, so index 0 reads 1.
     */
    private int myQueuePosition;
    private int ownerUserId;
    private String roomNickName;
    private String roomIcon;
    private String targetGiftName;
    /**
     * giftCount follows the quantity presets, but the count actually sent is parsed from
     * sendGiftNumText. giftId is the selected catalogue gid.
     */
    private int giftCount = 1,giftId = 1;
    /**
     * Unit price of the selected gift as text, parsed as a double in sendGiftRequest. It changes
     * only when a gift is tapped or after a send.
     */
    private String giftPriceText = "1";

    /**
     * Sent as buttonInto: 1 when reopening the room this app already joined, 0 for a fresh entry.
     */
    private int enterMode;//上麦模式

    /**
     * Parser for command message bodies; enterChatRoom uses its own local instance instead.
     */
    private Gson gson = new Gson();
    /**
     * Guest row data. The vip adapter holds this list, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<EnterRoomBean.InfoBean.GuestListBean> guestList = new ArrayList<>();
    /**
     * Seat entries 1 to n of onlineUsers, refilled on every seat pass; the people adapter holds
     * this list.
     */
    private List<EnterRoomBean.InfoBean.ListBean> micSeatList = Collections.synchronizedList(new ArrayList<EnterRoomBean.InfoBean.ListBean>());
    /**
     * Index 0 is the host slot and the rest are mic seats, with userId 0 for an empty one. The
     * chat listener writes it and the main thread reads it, so code that loops over it takes a
     * copy first.
     */
    private List<EnterRoomBean.InfoBean.ListBean> onlineUsers = Collections.synchronizedList(new ArrayList<EnterRoomBean.InfoBean.ListBean>());

    /**
     * Request code of the hold-up picker started from the management popup.
     */
    private final int activityResultCode = 1010;
    private int selfUserId;
    private String userKey;

    private LinearLayout enterRoomLayout;
    private LinearLayout teamLayout;
    /**
     * Fallback and placeholder image for the host avatar.
     */
    private RequestOptions errorPlaceholderOptions = new RequestOptions().error(R.mipmap.add_chat).placeholder(R.mipmap.add_chat).fitCenter();

    private PopupWindow sharePopup;//分享pop；
    private TextView freeFirstOrderText;
    private LinearLayout wechatShareLayout,friendShareLayout;
    private Button shareCancelButton;
    private String shareUrl;
    private UMWeb shareWeb;
    /**
     * 1 for a WEIXIN share and 2 for a WEIXIN_CIRCLE share, sent with the share count request.
     */
    private int shareMediaType;
    /**
     * True when the current volume callback opens a new refresh window; only then are silent users
     * cleared and the seats redrawn.
     */
    private boolean volMute;

    //推送字段延迟接收
    private static final int msgEnterRoomPush=1;
    private static final int msgUnusedTwo=2;
    private static final int msgRefreshRoom = 3;
    private final int msgClearSpeakingDelay = 1;
    private final int msgRoomDestroyed = 4;
    private final int msgQuitRoom = 5;
    private final int msgJoinedRoom = 6;
    private final int msgStopInput = 7;
    private final int msgPlayerInfo = 8;
    private static final int msgRefreshTeam = 9;
    private static final int msgUnusedTen = 10;
    private final int msgBigGift = 11;
    private final int msgGiftTick = 12;
    private final int msgGiftMessage = 13;
    private final int msgMakeUserOnline = 14;
    private final int msgGuestRefresh = 15;
    private final int msgRejoin = 16;

    /**
     * A message code on speakingHandler. Its delay is speakingIntervalMs + 500 ms.
     */
    private final int msgSpeakingStop = 100;
    /**
     * Watchdog for the speaking ripples. onAudioVolumeIndication removes its pending message and
     * posts msgSpeakingStop again on each callback, so the flags are cleared only when callbacks
     * stop for speakingIntervalMs plus 500 ms, which is 2000 ms with the default.
     */
    private Handler speakingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case msgSpeakingStop:
                    // Iterates over a copy because seat pushes clear and refill onlineUsers from
                    // the chat listener.
                    for (EnterRoomBean.InfoBean.ListBean user : new ArrayList<EnterRoomBean.InfoBean.ListBean>(onlineUsers)) {
                        user.setSpeaking(false);
                    }
                    uiHandler.sendEmptyMessage(msgRefreshRoom);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Main-thread dispatcher. Network and chat callbacks post here before touching views, and the
     * big gift runnable uses it for timed work.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rebuilds the room from onlineUsers. After an enter response it first binds the
                // float window and joins or reuses the chat, then it works out the local user's
                // seat state again.
                case msgRefreshRoom:
                    if (needsRefresh){
                        if (roomInfo!=null&&roomInfo.getInfo()!=null&&roomInfo.getInfo().getChatRoom()!=null) {
                            ((MyApplication)getActivity().getApplication()).getFloatBinder().bindRoomInfo(roomInfo.getInfo().getChatRoom());
                        }
                        // currentChatRoomId is set only in joinChatRoom's success callback, so
                        // re-entering the same room from the float window does not join twice.
                        if (!AppConstants.currentChatRoomId.equals(groupRoomId)){
                            // A different stored chat room id means the chat has not been joined
                            // for this room yet, so it joins and lets msgJoinedRoom finish the
                            // setup.
                            joinChatRoom();
                        }else {
                            // Already joined on an earlier visit, so only the chat adapter and the
                            // name-tap listener are set up.
                            onChatReady();
                        }
                        vipAdapter.notifyDataSetChanged();
                    }
                    //加载上麦队列
                    if (onlineUsers.size()==9){
                        for (EnterRoomBean.InfoBean.ListBean user : new ArrayList<EnterRoomBean.InfoBean.ListBean>(onlineUsers)) {
                            // A match in any slot marks the user seated; a match in the host slot
                            // is raised to 3 further down.
                            if (user.getUserId()==selfUserId){
                                micState = 1;//已上麦
                                hasSelfInSeats = true;
                                // A voice ban on the seat shows the closed mic icon, drops the
                                // engine to audience and disables the toggle until a later pass
                                // finds the ban lifted.
                                if (user.getIsSpeek()==1){
                                    micEnabled = false;
                                    maStateIcon.setImageResource(R.mipmap.close_ma_img);
                                    agoraManager.configEngine(AgoraConstants.ROLE_AUDIENCE);//关麦
                                }else {
                                    micEnabled = true;
                                }
                                if (!isMute){
                                    maStateIcon.setImageResource(R.mipmap.open_ma_img);
                                }
                            }
                        }
                        // The state says seated or hosting but no slot holds the user any more, so
                        // the mic is closed, the engine goes to audience and the toggle hides.
                        if (!hasSelfInSeats){//麦上没有自己
                            if (micState==1 || micState==3) {
                                maStateIcon.setImageResource(R.mipmap.close_ma_img);
                                agoraManager.configEngine(AgoraConstants.ROLE_AUDIENCE);//关麦
                                micState = 2;//未上麦
                                maStateIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                        hasSelfInSeats = false;//重置
                        //主持位
                        EnterRoomBean.InfoBean.ListBean user0 = onlineUsers.get(0);
                        // Host avatar and name come from entry 0 whether or not the slot is
                        // occupied.
                        Glide.with(appContext.getApplicationContext())
                                .load(user0.getHeadIcon())
                                .apply(errorPlaceholderOptions)
                                .into(ownerIcon);
                        ownerNameText.setText(user0.getNickName());
                        // The ripple runs only for an occupied host slot whose speaking flag the
                        // volume callback set.
                        if (user0.isSpeaking() && user0.getUserId()!=0){
                            hostSpeakRipple.start();
                            hostSpeakRipple.setVisibility(View.VISIBLE);
                        }else {
                            hostSpeakRipple.stop();
                            hostSpeakRipple.setVisibility(View.INVISIBLE);
                        }
                        // Seats are copied into micSeatList in place, so the people adapter, which
                        // holds that list, sees entries 1 to 8.
                        micSeatList.clear();
                        micSeatList.addAll(onlineUsers.subList(1, onlineUsers.size()));
                        peopleAdapter.notifyDataSetChanged();
                        // Status text by state: the host sees the apply count in large text, a
                        // seated user sees leave, an off-mic user sees join, and a queued user
                        // sees their place.
                        if (onlineUsers.get(0).getUserId()==selfUserId){//自己在主持位
                            peopleStateText.setText(""+applyQueue.size());
                            peopleStateText.setTextSize(15);
                            micState = 3;//台上
                            maStateIcon.setVisibility(View.VISIBLE);
                        }else if (micState==1){//麦序上
                            peopleStateText.setText("下麦");
                            peopleStateText.setTextSize(11);
                            maStateIcon.setVisibility(View.VISIBLE);
                        }else if (micState == 2 ){//不在麦序里
                            peopleStateText.setText("上麦");
                            peopleStateText.setTextSize(11);
                            maStateIcon.setVisibility(View.INVISIBLE);
                            isMute = true;
                        }else if (micState == 0 ){//申请队列里
                            maStateIcon.setVisibility(View.INVISIBLE);
                            // The last match wins; if the user is not in applyQueue, the previous
                            // place stays.
                            for (int j = 0;j<applyQueue.size();j++){
                                if (applyQueue.get(j).getUserId()==selfUserId) {
                                    myQueuePosition = j;
                                }
                            }
                            peopleStateText.setText(""+(myQueuePosition+1));
                            peopleStateText.setTextSize(15);
                            // On the first pass after entry ownQueue came from the float binder
                            // and is kept; later passes copy applyQueue into it.
                            if (!needsRefresh){
                                ownQueue.clear();
                                ownQueue.addAll(applyQueue);
                            }
                            isMute = true;
                        }
                    }
                    // Cleared on every pass, including one where the size check skipped seat
                    // binding.
                    needsRefresh = false;
                    break;
                // Tries the chat join again.
                case msgRejoin:
                    joinChatRoom();
                    break;
                // The if block is empty, so only the toast shows.
                case msgRoomDestroyed://房间销毁
                    Toast.makeText(getActivity(), R.string.the_current_chat_room_destroyed, Toast.LENGTH_LONG).show();
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()){
                    }
                    break;
                case msgQuitRoom://退出聊天室
                    Toast.makeText(getActivity(), R.string.quiting_the_chat_room, Toast.LENGTH_LONG).show();
                    Activity activityq = getActivity();
                    if (activityq != null && !activityq.isFinishing()){
                    }
                    break;
                // Sets up the chat only if the fragment still has a live activity and the joined
                // room is this one.
                case msgJoinedRoom://加入聊天室
                    EMChatRoom room = (EMChatRoom) msg.obj;
                    if (getActivity() != null && !getActivity().isFinishing() && groupRoomId.equals(room.getId())) {
                        EMChatRoom chatRoom = EMClient.getInstance().chatroomManager().getChatRoom(groupRoomId);
                        if (chatRoom != null) {
                            EMLog.d(logTag, "join room success : " + chatRoom.getName());
                        }
                        onChatReady();
                    }
                    break;
                // Values other than 0 and 1 leave the list as it is.
                case msgStopInput://禁止公聊
                    if (stopInputState==1){
                        chatList.setVisibility(View.GONE);
                    }else if (stopInputState==0){
                        chatList.setVisibility(View.VISIBLE);
                    }
                    break;
                // Fills and shows the card; loadPlayerInfo posts this after a successful response.
                case msgPlayerInfo:
                    PlayerInfo.InfoBean playerInfo = (PlayerInfo.InfoBean) msg.obj;
                    bindPlayerCard(playerInfo);
                    break;
                case msgRefreshTeam:
                    teamAdapter.notifyDataSetChanged();
                    break;
                // Shows the head of bigGiftQueue; an empty queue hides the GIF view and ends here.
                case msgBigGift:
                    if (bigGiftQueue.size()<1){
                        bigGiftIcon.setVisibility(View.GONE);
                        return;
                    }
                    // peek rather than poll: the head stays queued while it shows, so onStart can
                    // replay it after the screen returns.
                    final ChatBigGiftBean bigGiftBean = bigGiftQueue.peek();
                    bigGiftIcon.setVisibility(View.VISIBLE);
                    Glide.with(getActivity().getApplicationContext()).load(bigGiftBean.getGiftGif()).apply(giftOptions).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.i(logTag, "onResourceReady:333 ");
                            // Once the GIF is ready, a runnable tagged with bigGiftQueue as token
                            // runs showTime ms later, pops the head and either shows the next or
                            // hides the view. The token lets onStart cancel it. Example: showTime
                            // 3000 removes the GIF 3 s after it loaded.
                            uiHandler.postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (bigGiftQueue) {
                                        bigGiftQueue.poll();
                                        if (bigGiftQueue.size()>0) {
                                            uiHandler.sendEmptyMessage(msgBigGift);
                                        } else {
                                            bigGiftIcon.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            },bigGiftQueue,SystemClock.uptimeMillis()+bigGiftBean.getShowTime());
                            return false;
                        }
                    }).into(bigGiftIcon);
                    break;
                // giftTimer posts this every 500 ms so the combo animator can release queued
                // gifts.
                case msgGiftTick:
                    giftAnimator.dispatchPending();
                    break;
                // Hands a gift built from a type 4 message to the combo animator.
                case msgGiftMessage:
                    GiftBean gift = (GiftBean) msg.obj;
                    giftAnimator.dispatch(gift);
                    break;
                // A makeUserOnline push named this user, so ask whether to open the mic.
                case msgMakeUserOnline:
                    actionType = 3;//状态==3代表被抱上麦
                    showReceivePopup(actionType);
                    break;
                case msgGuestRefresh:
                    vipAdapter.notifyDataSetChanged();
                    break;
                // Another user entered: the push is forwarded on EventBus and the entry banner
                // plays with the level badge.
                case msgEnterRoomPush://收到进入房间推送
                    ChatRoomPushBean roomPushBean = (ChatRoomPushBean) msg.obj;
                    EventBus.getDefault().post(roomPushBean);//推送进入房间事件
                    int consumeLevel = roomPushBean.getConsumptionLevel();
                    // Left padding centres the number on the badge: one digit gets 16 dp and two
                    // digits 14 dp, so level 7 gets 16 dp and level 23 gets 14 dp.
                    if (consumeLevel<10){
                        consumeLevelText.setPadding(DensityUtils.dp2px(appContext,16),2,0,0);
                    }else {
                        consumeLevelText.setPadding(DensityUtils.dp2px(appContext,14),2,0,0);
                    }

                    // Level 0 hides the badge. Levels 1 to 40 pick one of eight backgrounds in
                    // steps of five. A level above 40 or below 0 matches no band, so the badge is
                    // hidden.
                    if (consumeLevel == 0){
                        consumeLevelText.setVisibility(View.GONE);
                    }else if (consumeLevel>=1 && consumeLevel<=5) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_1_5);
                        consumeLevelText.setText(consumeLevel+"");
                    }else if (consumeLevel>=6 && consumeLevel<=10) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_6_10);
                        consumeLevelText.setText(consumeLevel+"");
                    } else if (consumeLevel>=11 && consumeLevel<=15) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_11_15);
                        consumeLevelText.setText(consumeLevel+"");
                    }else if (consumeLevel>=16 && consumeLevel<=20) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_16_20);
                        consumeLevelText.setText(consumeLevel+"");
                    }else if (consumeLevel>=21 && consumeLevel<=25) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_21_25);
                        consumeLevelText.setText(consumeLevel+"");
                    }else if (consumeLevel>=26 && consumeLevel<=30) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_26_30);
                        consumeLevelText.setText(consumeLevel+"");
                    }else if (consumeLevel>=31 && consumeLevel<=35) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_31_35);
                        consumeLevelText.setText(consumeLevel+"");
                    }else if (consumeLevel>=36 && consumeLevel<=40) {
                        consumeLevelText.setVisibility(View.VISIBLE);
                        consumeLevelText.setBackgroundResource(R.mipmap.level_36_40);
                        consumeLevelText.setText(consumeLevel+"");
                    }else {
                        consumeLevelText.setVisibility(View.GONE);
                    }

                    enterRoomNameText.setText(roomPushBean.getNickName());
                    // Fades the banner from opaque to clear over 5000 ms; fillAfter leaves it
                    // invisible afterwards.
                    fadeOut(enterRoomLayout,5000);//播放动画
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Banner fade in progress; fadeOut cancels it first, so back-to-back entries restart from
     * opaque.
     */
    private AlphaAnimation alphaAnimation = null;
    /**
     * A resource id of 0 sets no drawable, so the GIF view stays empty until the image is ready;
     * decoded images are cached on disk.
     */
    private RequestOptions giftOptions = new RequestOptions()
            .error(0)
            .placeholder(0)
            .centerInside()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    /**
     * FIFO of big GIFs. Its monitor guards the additions from the chat listener and the pop on the
     * main thread, and the object itself is the handler token for the timed pop.
     */
    private LinkedList<ChatBigGiftBean> bigGiftQueue = new LinkedList<>();
    /**
     * Combo animator over the two gift rows, fed by msgGiftMessage and driven by msgGiftTick.
     */
    private GiftQueue giftAnimator;
    /**
     * Schedules msgGiftTick; cancelled in onDestroy.
     */
    private Timer giftTimer;
    private final HashMap<Integer, String> idNameMap = new HashMap<Integer, String>();

    private int pageSize = 20;
    private String logTag = "chatroomfragment";

    /**
     * Installs a touch interceptor on the host activity and keeps the activity as the follow
     * callback, so the host must be a ChatRoomActivity that implements RoomFollowCallback or the
     * casts throw. appContext is that same activity, which the later casts to Activity rely on.
     */
    @Override
    public void onAttach(Context context) {
        ((ChatRoomActivity)context).setTouchInterceptor(new ChatRoomActivity.TouchInterceptor(){
            @Override
            public boolean intercept(MotionEvent event) {
                // Returns false only for a press that lands outside the input row while the
                // comment field holds focus; every other event returns true.
                boolean result = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isTouchInsideViews(getTouchViews(), event)
                        && getNoTouchViewIds() != null && getNoTouchViewIds().length != 0) {
                    View focusView = getActivity().getCurrentFocus();
                    if (isViewInIds(focusView, getNoTouchViewIds())) {
                        result = false;
                    }
                }
                return result;
            }
        });
        super.onAttach(context);
        this.appContext = context;
        activityCallback = (RoomFollowCallback) getActivity();

    }

    /**
     * Lets the host activity show the follow state from the enter response.
     */
    public interface RoomFollowCallback{
        void setFollowState(int followState);
    }
    private RoomFollowCallback activityCallback;//关注回调

    /**
     * Reads the room and mute flag from the arguments and the login data from the tt preferences;
     * missing values give key -1 and user id 0. Needs onAttach to have set appContext.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        roomId = bundle.getInt("roomId");
        isMute = bundle.getBoolean("isMute",true);
        groupRoomId = bundle.getString("groupRoomId","");
        prefs = appContext.getSharedPreferences("tt", Context.MODE_APPEND);
        userKey = prefs.getString("key","-1");
        selfUserId = prefs.getInt("USER_ID",0);
        localUserName = prefs.getString("USER_NAME", "");
        localHeadIcon = prefs.getString(AppConstants.KEY_HX_HEAD, "");
        // Card avatar options: the default image before loading and on failure, centre cropped.
        centerCropOptions = new RequestOptions()
                .placeholder(R.mipmap.default_icon)//图片加载出来前，显示的图片
                .error(R.mipmap.default_icon)//图片加载失败后，显示的图片
                .centerCrop();
    }
    private RequestOptions centerCropOptions;

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_room,container,false);
    }

    /**
     * Order matters. The enter request goes out first, but its result reaches uiHandler as a
     * message that cannot run until this main-thread method returns, so the adapters and listeners
     * set up below exist before the first seat pass.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        popupAnchorView = LayoutInflater.from(appContext).inflate(R.layout.activity_chat_room,null);
        // Reopening the room already joined, as from the float window: the request goes with mode
        // 1 and the mic state is restored, plus the queue place and list for a queued user, all
        // saved by onStop.
        if (AppConstants.currentChatRoomId.equals(groupRoomId)&&groupRoomId!=null&&!"".equals(groupRoomId)) {
            enterMode = 1;
            micState = ((MyApplication) getActivity().getApplication()).getFloatBinder().getMode();
            if (micState==0){
                myQueuePosition = ((MyApplication) getActivity().getApplication()).getFloatBinder().getLevel();
                ownQueue.addAll(((MyApplication) getActivity().getApplication()).getFloatBinder().getApplyList());
            }
        } else enterMode = 0;
        enterChatRoom(roomId,enterMode);
        agoraManager = ((MyApplication) getActivity().getApplication()).getRtcWorker();
        // Volume reports come every speakingIntervalMs, 1500 ms by default; the timing logic in
        // onAudioVolumeIndication uses the same value.
        agoraManager.enableVolumeIndication(speakingIntervalMs,3);
        // The card popup is built inside bindViews, and initAdapters and setListeners use its
        // service list, so this order must hold.
        bindViews(view);
        initAdapters();
        setListeners();
    }

    /**
     * Registers this fragment for volume callbacks on the float binder; any exception is only
     * logged.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            ((MyApplication)getActivity().getApplication()).getFloatBinder().setVolumeListener(this);
        } catch (Exception e) {
            Log.i(logTag, "onActivityCreated: e = "+e.toString());
        }
    }

    //房间相关UI
    private void bindViews(View view) {
        // Binds the room views, sizes the chat list and watches the keyboard through the visible
        // window height.
        roomVipGrid = (AllGridView) view.findViewById(R.id.room_vip_gv);
        roomPeopleGrid = (AllGridView) view.findViewById(R.id.room_people_gv);
        rankIcon = (ImageView) view.findViewById(R.id.room_rank_iv);
        ownerIcon = (ImageView) view.findViewById(R.id.room_owner_icon_iv);
        hostSpeakRipple = (RippleAnimation) view.findViewById(R.id.host_speak_state_iv);
        ownerNameText = (TextView) view.findViewById(R.id.room_owner_name_tv);
        chatList = (ListView) view.findViewById(R.id.room_chat_lv);
        // The chat list takes 70% of the screen width, so 1080 px gives 756 px.
        int winwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams llParams = chatList.getLayoutParams();
        llParams.width = (int) (winwidth * 0.7);
        chatList.setLayoutParams(llParams);
        chatIcon = (ImageView) view.findViewById(R.id.room_chat_iv);
        peopleStateText = (TextView) view.findViewById(R.id.room_people_state_tv);
        giftIcon = (ImageView) view.findViewById(R.id.room_gift_iv);
        shareIcon = (ImageView) view.findViewById(R.id.room_share_iv);
        enterRoomLayout = (LinearLayout) view.findViewById(R.id.ll_enter_room);
        enterRoomLayout.setVisibility(View.INVISIBLE);
        consumeLevelText = (TextView) view.findViewById(R.id.tv_consume_level);
        enterRoomNameText = (TextView) view.findViewById(R.id.tv_enter_room_name);

        frameLayout = (FrameLayout) view.findViewById(R.id.fl);
        bigGiftIcon = (ImageView) view.findViewById(R.id.big_gift_iv);
        vipIcon = (ImageView) view.findViewById(R.id.vip_img);
        giftLayout1 = (GiftRelativeLayout) view.findViewById(R.id.gift_layout1);
        giftLayout2 = (GiftRelativeLayout) view.findViewById(R.id.gift_layout2);
        maStateIcon = (ImageView) view.findViewById(R.id.ma_state_iv);
        inputLayout = (LinearLayout) view.findViewById(R.id.input_ll);
        teamLayout = (LinearLayout) view.findViewById(R.id.ll1);
        commentEdit = (EditText) view.findViewById(R.id.et_dyamic_comment);
        commentSendButton = (ImageView) view.findViewById(R.id.iv_comment_send);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Built here so its views exist before initAdapters and setListeners reference them.
        createMingpianPopup();
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyboardListener(getActivity().getWindow().getDecorView()) {
            @Override
            public void onVisibleHeightChanged(int inputtop, int windowHeigth) {
                Log.i(logTag, "onLayoutChange: intputtop:" + inputtop + "windowHeight:" + windowHeigth);
                if (lastInputTop != 0) {
                    // A growing visible top means the keyboard went away, so the room layout comes
                    // back and the input row hides.
                    if (lastInputTop - inputtop < 0) {
                        setInputMode(true);
                    }
                }
                lastInputTop = inputtop;
            }
        });

    }
    /**
     * Fades view out over millis; a null view or a negative time does nothing. It makes
     * enterRoomLayout visible whichever view it animates.
     */
    private void fadeOut(View view, int millis) {
        if (view == null) return;
        if (millis<0) return;
        if (alphaAnimation!=null) alphaAnimation.cancel();
        enterRoomLayout.setVisibility(View.VISIBLE);
        alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(millis);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 判断触摸点是否落在给定的View内
     */
    public boolean isTouchInsideViews(View[] views, MotionEvent event) {
        // Returns true for the first view whose screen rectangle strictly contains the touch
        // point; edges do not count, and a null or empty array gives false.
        if (views != null && views.length != 0) {
            int[] location = new int[2];
            for (View view : views) {
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                if (event.getX() > left && event.getX() < left + view.getWidth() && event.getY() > top && event.getY() < top + view.getHeight()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }


    /**
     * Views that count as the input area for the touch interceptor.
     */
    public View[] getTouchViews(){
        return new View[]{commentSendButton,commentEdit,inputLayout};
    }

    //输入输出模式
    private void setInputMode(boolean input) {
        // true restores the room view and hides the input row; false shows the input row and hides
        // the seats, guest row, host name and badges to leave room for the keyboard.
        if (input){
            ownerNameText.setVisibility(View.VISIBLE);
            roomVipGrid.setVisibility(View.VISIBLE);
            roomPeopleGrid.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            teamLayout.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.VISIBLE);
        }else {
            inputLayout.setVisibility(View.VISIBLE);
            teamLayout.setVisibility(View.GONE);
            ownerNameText.setVisibility(View.GONE);
            roomVipGrid.setVisibility(View.GONE);
            roomPeopleGrid.setVisibility(View.GONE);
            rankIcon.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the entry banner from minus its own width plus 15 dp to minus the screen width over 3
     * s, then hides it.
     */
    private void startRoomBannerAnimation() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int weight = outMetrics.widthPixels;
        int width = enterRoomLayout.getWidth()+DensityUtils.dp2px(appContext,15);
        TranslateAnimation translateAnimation = new TranslateAnimation(-width,-weight,0,0);
        translateAnimation.setDuration(3000);
        enterRoomLayout.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterRoomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Wires the taps and registers the chat message listener that onDestroy removes.
     */
    private void setListeners() {
        ownerIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        peopleStateText.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        maStateIcon.setOnClickListener(this);
        rankIcon.setOnClickListener(this);
        commentSendButton.setOnClickListener(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        roomPeopleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Grid positions start at seat 1, so grid position 2 maps to onlineUsers index 3.
                selectedPosition = position +1;
                selectedUserId = micSeatList.get(position).getUserId();//房间麦序人物Id
                targetLockState = micSeatList.get(position).getIsLock();//是否封闭麦位
                targetSpeakState = micSeatList.get(position).getIsSpeek();//是否禁麦
                Log.i(logTag, "id: "+selectedUserId +",i="+position);
                // Empty seat: only an off-mic user or a rank of 50 or more may act. Ranks 50 and
                // 60 get the management popup; any other rank gets a confirm to apply for this
                // seat unless it is locked.
                if (selectedUserId == 0 ){//麦序无人选项
                    if (micState ==2 || rankType>=50){
                        if (rankType == 50||rankType == 60){//管理权限
                            if (managementPopup==null) managementPopup = createManagementPopup();
                            updateManagementItems();
                            showPopupAtAnchor(managementPopup,Gravity.BOTTOM);
                        }else {//普通用户权限
                            if (targetLockState==0){
                                actionType = 1;
                                showReceivePopup(actionType);
                            }else {
                                ToastUtil.show(appContext,"麦位被封闭");
                            }
                        }
                    }else {
                        // A queued or seated user cannot take another seat.
                        if (micState == 0){
                            ToastUtil.show(getActivity(), "你正在排队");
                        }else {
                            ToastUtil.show(getActivity(), "你已经在麦上");
                        }
                    }
                }else {//麦序人物状态
                    // Occupied seat: a tap on someone else loads their card, and a tap on oneself
                    // offers to leave the mic.
                    targetUserId = selectedUserId;
                    targetNickName = micSeatList.get(position).getNickName();
                    targetRankType = micSeatList.get(position).getRankType();
                    if (targetUserId!=selfUserId){
                        loadPlayerInfo(targetUserId+"",roomId);
                    }else {
                        actionType = 0;
                        showReceivePopup(actionType);
                    }

                }
            }

        });
        mingpianServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the service detail for the type of the tapped service of the card user.
                int typeId =  serviceItems.get(position).getType();
                Log.i(logTag, "onItemClick: typeId: "+typeId);
                Log.i(logTag, "onItemClick: userId: "+targetUserId);
                Intent intent = new Intent(getActivity(), GodSeniorityActivity.class);
                intent.putExtra("typeId",typeId);
                intent.putExtra("isInfo",true);
                intent.putExtra("userId",targetUserId);
                appContext.startActivity(intent);

            }
        });
        roomVipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(logTag, "onItemClick: id: "+id);
                // Uses the row id as the guestList index; a tap on one's own guest slot does
                // nothing.
                int vipId = guestList.get((int) id).getUserId();
                targetUserId = vipId;
                if (targetUserId!=selfUserId){
                    loadPlayerInfo(targetUserId+"",roomId);
                }

            }
        });
    }

    /**
     * 进入聊天室
     * @param id 房间id
     * @param enterMode 上麦模式
     */
    public void enterChatRoom(int id,int enterMode) {
        // Enter request. On ret 0 it copies room settings into fields, marks every listed user
        // unmuted, appends users and guests to the shared lists, tells the activity the follow
        // state, posts the rank, stop-input and nickname events, and schedules a seat pass with
        // needsRefresh set. Other ret values toast the server message; a parse failure is logged.
        Map<String, Object> map = new HashMap<>();
        map.put("key",userKey);
        map.put("roomId",id);
        map.put("buttonInto",enterMode);
        Log.i(logTag, "enterChatRoom: buttonInto: "+enterMode);
        Log.i(logTag, "enterChatRoom: roomId="+id);
        HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/enter", map, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.i(logTag, "getString: result: " + result);
                if (result != null) {
                    try {
                        // 解析
                        Gson gson = new Gson();
                        roomInfo = gson.fromJson(result, EnterRoomBean.class);
                        if (roomInfo.getRet()==0){
                            groupRoomId = roomInfo.getInfo().getChatRoom().getRoomGroupId();
                            rankType = roomInfo.getInfo().getChatRoom().getRankType();
                            stopInputState = roomInfo.getInfo().getChatRoom().getStopInput();
                            canInputState = roomInfo.getInfo().getChatRoom().getIsCanInput();
                            ownerUserId = roomInfo.getInfo().getChatRoom().getUserId();
                            roomNickName = roomInfo.getInfo().getChatRoom().getNickName();
                            roomIcon = roomInfo.getInfo().getChatRoom().getRoomIcon();
                            for (int i = 0; i<roomInfo.getInfo().getList().size();i++){
                                roomInfo.getInfo().getList().get(i).setMute(false);
                            }
                            onlineUsers.addAll(roomInfo.getInfo().getList());
                            guestList.addAll(roomInfo.getInfo().getGuestList());
                            activityCallback.setFollowState(roomInfo.getInfo().getChatRoom().getIsFollow());
                            needsRefresh =  true;
                            EventBus.getDefault().post(new ChangeRankType(rankType));
                            EventBus.getDefault().post(new StopInput(stopInputState));
                            EventBus.getDefault().post(new RoomNickName(roomNickName));
                            uiHandler.sendEmptyMessage(msgRefreshRoom);
                        } else {
                            // The toast goes through runOnUiThread, as the callback hands all its
                            // UI work to the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(getActivity(), roomInfo.getMsg());
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();//解析异常
                        Log.i(logTag, "postBeanBySync: okHttp请求错误:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取个人资料
     * @param id userId
     * @param roomId 房间id
     */
    private void loadPlayerInfo(String id,int roomId) {
        // Shows the loading popup, fetches the card data, and dismisses the popup when any
        // response arrives. On ret 0 with info it saves the name, rank and text ban state as the
        // target's and posts msgPlayerInfo, which fills and shows the card.
        showLoading();
        String str = "https://api.voiceroom.example/dataapi/web/personal/space?onkey="+id
                +"&key="+userKey
                +"&roomId="+roomId;
        Log.i(logTag, "getPersonalData: onkey=" + id + "&roomId=" + roomId);
        HttpClient.getInstance().request(getActivity(), str, PlayerInfo.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handlePlayerInfo((PlayerInfo)bean);
            }

            public void handlePlayerInfo(PlayerInfo bean){
                if (loadingPopup!=null&&loadingPopup.isShowing()){
                    loadingPopup.dismiss();
                }
                if (bean.getRet() == 0) {
                    PlayerInfo.InfoBean info = bean.getInfo();
                    if (info!=null){
                        playerHeadIcon = info.getHeadIcon();
                        playerNickName = info.getNickName();
                        targetNickName = info.getNickName();
                        targetRankType = info.getRankType();
                        targetCanInput  = info.getIsCanInput();
                        Message msg = uiHandler.obtainMessage();
                        msg.what = msgPlayerInfo;
                        msg.obj = info;
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        });
    }
    private PopupWindow loadingPopup;

    /**
     * Full-screen focusable popup, created once by showLoading and reused.
     */
    public void createLoadingPopup() {
        View popupLayout = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
        loadingPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setOutsideTouchable(true);
        loadingPopup.setFocusable(true);
    }

    /**
     * Shows the loading popup only if it is not already up, so overlapping requests do not stack
     * it.
     */
    private void showLoading() {
        if (loadingPopup == null) {
            createLoadingPopup();
        }
        if (loadingPopup != null) {
            if (!loadingPopup.isShowing()) {
                loadingPopup.showAtLocation(popupAnchorView, Gravity.CENTER, 0, 0);
            }
        }
    }
    //控制管理员操作和名片的显示
    private void updateManagementPopup(int selfRankType, int serviceCount, int targetRank) {
        // Shows the card and decides its rows. The manage entry appears only when the viewer
        // outranks the target: 50 over 20 shows it, while 20 under 50 or equal ranks hide it. The
        // service list and divider hide when the target offers no service.
        showPopupAtAnchor(mingpianPopup,Gravity.CENTER);
        if (selfRankType>targetRank){
            managementText.setVisibility(View.VISIBLE);
        }else {
            managementText.setVisibility(View.GONE);
        }
        if (serviceCount==0){
            mingpianDivider.setVisibility(View.GONE);
            mingpianServiceList.setVisibility(View.GONE);
        }else {
            mingpianDivider.setVisibility(View.VISIBLE);
            mingpianServiceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击麦序人物显示名片
     * @param info
     */
    private void bindPlayerCard(PlayerInfo.InfoBean info) {
        // Fills the card from info; its last step shows the card through updateManagementPopup
        // with the viewer's and the target's ranks.
        Log.i(logTag, "bindInfoData: info: "+info.toString());
        if (info!=null){
            Glide.with(appContext.getApplicationContext())
                    .load(info.getHeadIcon())
                    .apply(centerCropOptions)
                    .into(mingpianHeadIcon);

            if (info.getIsAuthen() == 1){//认证
                mingpianAuthIcon.setVisibility(View.VISIBLE);
            }else {
                mingpianAuthIcon.setVisibility(View.GONE);
            }

            mingpianName.setText(info.getNickName());
            // Sex 0 picks the women icon; any other value picks the man icon.
            mingpianSex.setBackgroundResource(info.getSex()==0?R.mipmap.women:R.mipmap.man);
            mingpianSex.setText(""+info.getAge());
            // Age 100 has three digits and gets 10 dp padding; any other age gets 14 dp.
            if (info.getAge() == 100){
                mingpianSex.setPadding(DensityUtils.dp2px(appContext,10),2,0,0);
            }else {
                mingpianSex.setPadding(DensityUtils.dp2px(appContext,14),2,0,0);
            }
            // Qualification 0 hides the diamond; any other value shows it.
            if (info.getIsQualification()==0){//无资质
                mingpianDiamond.setVisibility(View.GONE);
            }else {
                mingpianDiamond.setVisibility(View.VISIBLE);
            }
            int consumeLevel = info.getConsumptionLevel();
            mingpianLevel.setVisibility(View.VISIBLE);
            // Same badge rules as the enter-room banner: level 0 hides it, and so do levels
            // above 40.
            if (consumeLevel<10){
                mingpianLevel.setPadding(DensityUtils.dp2px(appContext,16),2,0,0);
            }else {
                mingpianLevel.setPadding(DensityUtils.dp2px(appContext,14),2,0,0);
            }
            if (consumeLevel == 0){
                mingpianLevel.setVisibility(View.GONE);
            }else if (consumeLevel>=1 && consumeLevel<=5) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_1_5);
                mingpianLevel.setText(consumeLevel+"");
                mingpianLevel.setVisibility(View.VISIBLE);
            }else if (consumeLevel>=6 && consumeLevel<=10) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_6_10);
                mingpianLevel.setText(consumeLevel+"");
                mingpianLevel.setVisibility(View.VISIBLE);
            } else if (consumeLevel>=11 && consumeLevel<=15) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_11_15);
                mingpianLevel.setText(consumeLevel+"");
                mingpianLevel.setVisibility(View.VISIBLE);
            }else if (consumeLevel>=16 && consumeLevel<=20) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_16_20);
                mingpianLevel.setText(consumeLevel+"");
            }else if (consumeLevel>=21 && consumeLevel<=25) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_21_25);
                mingpianLevel.setText(consumeLevel+"");
                mingpianLevel.setVisibility(View.VISIBLE);
            }else if (consumeLevel>=26 && consumeLevel<=30) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_26_30);
                mingpianLevel.setText(consumeLevel+"");
                mingpianLevel.setVisibility(View.VISIBLE);
            }else if (consumeLevel>=31 && consumeLevel<=35) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_31_35);
                mingpianLevel.setText(consumeLevel+"");
                mingpianLevel.setVisibility(View.VISIBLE);
            }else if (consumeLevel>=36 && consumeLevel<=40) {
                mingpianLevel.setBackgroundResource(R.mipmap.level_36_40);
                mingpianLevel.setText(consumeLevel+"");
                mingpianLevel.setVisibility(View.VISIBLE);
            }else {
                mingpianLevel.setVisibility(View.GONE);
            }

            mingpianFans.setText("粉丝:"+info.getOnFollowNum());
            if (TextUtils.isEmpty(info.getAutograph())){
                mingpianLabel.setVisibility(View.GONE);
            }else {
                mingpianLabel.setVisibility(View.VISIBLE);
                mingpianLabel.setText(info.getAutograph());
            }
            // One's own card hides the follow button and the divider.
            if (selfUserId==info.getUserId()){
                mingpianAttent.setVisibility(View.GONE);
                mingpianDivider.setVisibility(View.GONE);
            }else {
                mingpianAttent.setVisibility(View.VISIBLE);
                mingpianDivider.setVisibility(View.VISIBLE);
                // Not yet followed shows a clickable follow button in the theme colour; already
                // followed shows a grey label that does not respond.
                mingpianAttent.setText(info.getIsFollow()==0?"+ 关注":"已关注");
                mingpianAttent.setTextColor(info.getIsFollow()==0? getResources().getColor(R.color.themeColor):getResources().getColor(R.color.checkboxnormal));
                mingpianAttent.setClickable(info.getIsFollow()==0);
            }
            // Services are replaced every time, so an empty or null list clears the previous
            // user's rows.
            serviceItems.clear();
            if (info.getOrdersNum() != null && info.getOrdersNum().size() != 0){
                serviceItems.addAll(info.getOrdersNum());
            }
            serviceAdapter.notifyDataSetChanged();
            updateManagementPopup(rankType,serviceItems.size(),targetRankType);
        }
    }
    /**
     * Creates the adapters over the shared lists and starts the gift tick timer: first tick after
     * 1 s, then every 500 ms, posted to uiHandler because the timer thread must not touch views.
     */
    private void initAdapters() {
        chatMessageAdapter = new ChatMessageAdapter(groupRoomId,3,chatList,getActivity());
        chatList.setAdapter(chatMessageAdapter);
        vipAdapter = new RoomVipAdapter(getActivity(),guestList);
        roomVipGrid.setAdapter(vipAdapter);
        giftAnimator = new GiftQueue(giftLayout1,giftLayout2);
        giftTimer = new Timer();
        giftTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(msgGiftTick);
            }
        },1000,500);//每500毫秒处理一次礼物队列
        peopleAdapter = new RoomPeopleAdapter(getActivity(),micSeatList);
        roomPeopleGrid.setAdapter(peopleAdapter);

        serviceAdapter = new PlayerServiceAdapter(serviceItems,getActivity());
        mingpianServiceList.setAdapter(serviceAdapter);
    }

    /**
     * Chat room events: destroy or removal for this room is forwarded to uiHandler for a toast,
     * and the other callbacks do nothing.
     */
    class ChatRoomListener extends EaseChatRoomListener {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            if (roomId.equals(groupRoomId)) {
                uiHandler.sendEmptyMessage(msgRoomDestroyed);

            }
        }

        @Override
        public void onRemovedFromChatRoom(String roomId,String roomName,String participant) {
            if (roomId.equals(groupRoomId)) {
                uiHandler.sendEmptyMessage(msgQuitRoom);
            }
        }


        @Override
        public void onAnnouncementChanged(String s, String s1) {

        }

        @Override
        public void onMemberJoined(String roomId, String participant) {
            if(roomId.equals(groupRoomId)){

            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName,String participant){
            if(roomId.equals(groupRoomId)){

            }
        }

    }

    /**
     * Tells the float binder the room screen is in front, then restarts the big gift display that
     * onStop halted.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (AppConstants.floatServiceBound) {
            ((MyApplication)getActivity().getApplication()).getFloatBinder().setSpeakState(false,isMute);
        }
        // A big gift halted in onStop is shown again from the head of the queue.
        synchronized (bigGiftQueue) {
            // Removing the pending pop and any queued msgBigGift first means the head is shown
            // once and gets its full showTime again.
            uiHandler.removeCallbacksAndMessages(bigGiftQueue);
            uiHandler.removeMessages(msgBigGift);
            if (bigGiftQueue.size()>0) uiHandler.sendEmptyMessage(msgBigGift);
        }
    }

    /**
     * Chat list pass-throughs; each does nothing until initAdapters has made the adapter.
     */
    public void scrollToPosition(int position) {
        if (chatMessageAdapter !=null){
            chatMessageAdapter.scrollToPosition(position);
        }
    }

    public void resetChatAdapter() {
        if (chatMessageAdapter !=null){
            chatMessageAdapter.requestRefresh();
        }
    }
    public void notifyChatAdapter() {
        if (chatMessageAdapter !=null){
            chatMessageAdapter.scrollToEndDelayed();
        }
    }

    /**
     * Single click entry for the room views and the views of every popup, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_comment_send:
                // Repeated taps in quick succession are dropped.
                if (NoDoubleClickListener.isFastClick()) return;
                // A closed room blocks sending before the personal text ban is checked.
                if (stopInputState==1){
                    ToastUtil.show(appContext,"此房间已关闭公聊！");
                    return;
                }
                if (canInputState==1){
                    ToastUtil.show(appContext,"您已被禁言");
                    return;
                }
                String msg = commentEdit.getText().toString().trim();
                // Text that is empty after trimming is not sent; the field is cleared only when
                // the send succeeds.
                if (!TextUtils.isEmpty(msg))  sendTextMessage(msg,0);
                break;
            case R.id.ll_playinfo_weixin:
                // Builds the share link with the current time, then opens the chosen platform; the
                // results arrive in shareListener.
                prepareShare();
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareWeb).setCallback(shareListener).share();
                break;
            case R.id.ll_playinfo_friend:
                prepareShare();
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareWeb).setCallback(shareListener).share();

                break;
            case R.id.btn_playinfo_cancel:
                if (sharePopup!=null&&sharePopup.isShowing()){
                    sharePopup.dismiss();
                }
                break;
            case R.id.room_rank_iv: {
                Intent intent = new Intent(appContext, MyGradeActivity.class);
                intent.putExtra("roomId",roomId);
                intent.putExtra("roomFlag","chatRoom");
                startActivity(intent);
                break;
            }
            // Toggles deputy rank: a target at 50 drops to 0 and any other rank goes to 50, so 20
            // becomes 50.
            case R.id.close_room://设置副房主/取消
                if (targetRankType==50) {
                    pendingRank = 0;
                }else {
                    pendingRank = 50;
                }
                updateRankType(pendingRank);
                break;
            // Toggles member rank the same way: 20 drops to 0 and anything else becomes 20.
            case R.id.rename_room://设置会员身份/取消
                if (targetRankType == 20){
                    pendingRank = 0;
                }else {
                    pendingRank = 20;
                }
                updateRankType(pendingRank);
                break;
            // targetLockState now holds the requested state, which toggleRoomLock sends as isLock.
            case R.id.no_say_room://封闭/开启麦位
                if (targetLockState==0){//0未封 1已封
                    targetLockState = 1;
                }else if(targetLockState==1){
                    targetLockState = 0;
                }
                if (managementPopup!=null&&managementPopup.isShowing()){
                    managementPopup.dismiss();
                }
                toggleRoomLock();
                break;
            // 0 becomes 1 and any other value becomes 0, so a request carries one of the two
            // states.
            case R.id.close_room_chat://禁麦语音
                if (targetSpeakState==0){//禁麦状态 0正常1禁麦
                    targetSpeakState = 1;
                }else {
                    targetSpeakState = 0;
                }
                setSpeakRequest();
                break;
            // Only 0 and 1 flip; any other value is sent unchanged.
            case R.id.lock_room://禁言
                if (targetCanInput==0){//0正常1禁言状态
                    targetCanInput = 1;
                }else if (targetCanInput==1){
                    targetCanInput = 0;
                }
                setCanInputRequest();
                break;
            // From the management popup: an empty slot opens the hold-up picker, whose result
            // onActivityResult seats at selectedPosition; an occupied slot takes that user off the
            // mic.
            case R.id.admin_list:
                if (onlineUsers.get(selectedPosition).getUserId()==0){
                    //抱用户上麦
                    Intent intent1 = new Intent(getActivity(), HoldUserUpActivity.class);
                    intent1.putExtra("roomId",roomInfo.getInfo().getChatRoom().getRoomId());
                    startActivityForResult(intent1, activityResultCode);

                }else {
                    downMicSeat(onlineUsers.get(selectedPosition).getUserId());
                }
                break;
            // Seats the local user at the chosen slot; -1 as the user id means oneself.
            case R.id.chat_up:
                upMicSeat(-1,selectedPosition);
                if (managementPopup!=null&&managementPopup.isShowing()){
                    managementPopup.dismiss();
                }
                break;
            case R.id.room_close_cancel://关闭管理员操作页
                if (managementPopup!=null&&managementPopup.isShowing()){
                    managementPopup.dismiss();
                }
                break;
            case R.id.iv_close://关闭名片
                if (mingpianPopup!=null&&mingpianPopup.isShowing()) mingpianPopup.dismiss();
                break;

            // Host slot tap. Empty: ranks 50, 60 and 20 get a confirm to take it, other ranks a
            // permission toast. Occupied: another user's card loads, or the host is offered
            // leaving.
            case R.id.room_owner_icon_iv://主持位
                selectedPosition = 0;
                selectedUserId = onlineUsers.get(0).getUserId();
                Log.i(logTag, "id: "+selectedUserId);

                if (onlineUsers.get(0).getUserId() ==0) {//主持位无人
                    if (rankType==50||rankType==60||rankType==20){
                        actionType = 1;
                        showReceivePopup(actionType);
                    }else {
                        ToastUtil.show(getActivity(),"您没有此操作权限");
                    }
                }else {//主持位有人
                    targetUserId = onlineUsers.get(0).getUserId();
                    targetNickName = onlineUsers.get(0).getNickName();
                    targetRankType = onlineUsers.get(0).getRankType();
                    if (targetUserId!=selfUserId){
                        loadPlayerInfo(targetUserId+"",roomId);
                    }else {
                        actionType = 0;
                        showReceivePopup(actionType);
                    }
                }
                break;
            // Switches to input mode and raises the keyboard for the comment field.
            case R.id.room_chat_iv://公聊键盘
                setInputMode(false);
                showKeyboard(getActivity(),commentEdit);
                break;
            // The status text acts by micState: queued shows one's place, host fetches and shows
            // applicants, off mic applies to the queue, seated leaves the mic.
            case R.id.room_people_state_tv://麦序
                if (micState == 0){//排队状态
                    if (teamPopup==null) teamPopup = createTeamPopup();
                    refreshTeamAdapter();
                    showPopupAtAnchor(teamPopup,Gravity.BOTTOM);
                }else if (micState == 3) {//自己在主持位
                    loadTeamQueue();
                    if (teamPopup==null) teamPopup = createTeamPopup();
                    refreshTeamAdapter();
                    showPopupAtAnchor(teamPopup,Gravity.BOTTOM);
                    // Only the user in the host slot gets approve clicks on the list rows.
                    if (onlineUsers.get(0).getUserId() == selfUserId) teamAdapter.setClickListener(this);
                }else if (micState == 2 ){//申请排队
                    applySpeakRequest(1,-1);
                }else if (micState == 1){//已上麦
                    downMicSeat(-1);
                    ToastUtil.show(appContext,"下麦");
                }
                break;
            case R.id.ma_state_iv://开关麦
                // Ignored while the seat voice is banned (micEnabled false). configEngine takes 1
                // to open and 2 to close the mic.
                if (micEnabled){
                    if (isMute){
                        agoraManager.configEngine(AgoraConstants.ROLE_SPEAKER);//开麦
                        maStateIcon.setImageResource(R.mipmap.open_ma_img);
                        isMute = false;
                    }else {
                        agoraManager.configEngine(AgoraConstants.ROLE_AUDIENCE);//关麦
                        maStateIcon.setImageResource(R.mipmap.close_ma_img);
                        isMute = true;
                    }
                }
                break;
            // The recipient list is rebuilt from scratch each time the gift popup opens, and its
            // first entry becomes the default target.
            case R.id.room_gift_iv:
                if (giftPopup == null) giftPopup = createGiftPopup();
                giftRecipients.clear();
                roomGiftUsers.clear();
                loadGiftRecipients();
                if (giftPopup!=null&&!giftPopup.isShowing()){
                    giftPopup.showAtLocation(popupAnchorView,Gravity.BOTTOM,0,0);
                }
                giftNameAdapter.notifyDataSetChanged();
                break;
            case R.id.room_share_iv://弹出分享小窗
                showSharePopup();
                break;
            case R.id.tv_management:
                if (mingpianPopup!=null&&mingpianPopup.isShowing()) mingpianPopup.dismiss();
                if (managementPopup==null) managementPopup = createManagementPopup();
                updateManagementItems();
                showPopupAtAnchor(managementPopup,Gravity.BOTTOM);
                break;
            case R.id.tv_report: {//举报
                Intent intent1 = new Intent(getActivity(), TipActivity.class);
                intent1.putExtra("onUserId",targetUserId);
                intent1.putExtra("nickName",targetNickName);
                startActivity(intent1);
                break;
            }
            case R.id.mingpian_attent://关注
                followUser(targetUserId);
                break;
            // Closes the card and opens the gift popup with the card user first;
            // loadGiftRecipients keeps that entry first and does not add the same user again.
            case R.id.mingpian_gift://送礼
                if (mingpianPopup!=null&&mingpianPopup.isShowing()) mingpianPopup.dismiss();

                giftRecipients.clear();
                roomGiftUsers.clear();
                giftRecipients.add(0,new GiftNameBean(playerHeadIcon,playerNickName,targetUserId));
                if (giftPopup == null) giftPopup = createGiftPopup();
                loadGiftRecipients();
                if (giftPopup!=null&&!giftPopup.isShowing()){
                    giftPopup.showAtLocation(popupAnchorView,Gravity.BOTTOM,0,0);
                }
                giftNameAdapter.notifyDataSetChanged();
                break;
            case R.id.mingpian_person_page: {//个人主页跳转
                Intent intent = new Intent(appContext, PlayerInfoActivity.class);
                intent.putExtra("userId",targetUserId);
                appContext.startActivity(intent);
                break;
            }
            // Dropping the popup reference makes the next showReceivePopup build a new one.
            case R.id.tv_refuse:
                if (receivePopup!=null&&receivePopup.isShowing()){
                    receivePopup.dismiss();
                    receivePopup  =null;
                }
                break;
            // Confirm button. Action 1 at the host slot takes it directly and at a seat applies
            // for that seat; action 0 leaves the mic; action 3 opens the mic after being held up.
            case R.id.tv_receive:
                if (actionType == 1) {//上麦
                    if (selectedPosition == 0 ) {
                        upMicSeat(-1,selectedPosition);
                    } else {
                        applySpeakRequest(1,selectedPosition);
                    }
                }else if (actionType == 0){//下麦
                    downMicSeat(-1);
                }else if (actionType ==3){//被抱上麦，开启音频
                    agoraManager.configEngine(AgoraConstants.ROLE_SPEAKER);//开麦
                    maStateIcon.setImageResource(R.mipmap.open_ma_img);
                    isMute = false;
                }
                if (receivePopup!=null&&receivePopup.isShowing()){
                    receivePopup.dismiss();
                    receivePopup  =null;
                }
                break;
            // Tap on the popup background: with a drop-down open it closes the drop-downs,
            // otherwise it closes the gift popup.
            case R.id.rl_all_layout://礼物弹窗
                if (giftNameList.getVisibility()!=View.VISIBLE&&giftNumLayout.getVisibility()!=View.VISIBLE){
                    if (giftPopup!=null&&giftPopup.isShowing()){
                        giftPopup.dismiss();
                    }
                }else {
                    giftNameList.setVisibility(View.GONE);
                    giftNumLayout.setVisibility(View.GONE);
                }

                break;
            // Opening the recipient drop-down hides the quantity drop-down, and the quantity
            // handler does the reverse.
            case R.id.ll_send_gift_name://赠予礼物人员列表
            case R.id.iv_gift_send_name:
                if (giftNumLayout.getVisibility()==View.VISIBLE){
                    giftNumLayout.setVisibility(View.GONE);
                }
                if (giftNameList.getVisibility()==View.VISIBLE){
                    giftNameList.setVisibility(View.GONE);
                }else {
                    giftNameAdapter.notifyDataSetChanged();
                    giftNameList.setVisibility(View.VISIBLE);
                }
                animateSendGiftName();//箭头方向动画
                break;
            // Closes the gift popup and opens the account screen with the current balance.
            case R.id.ll_room_gift_salary: {
                if (giftPopup!=null&&giftPopup.isShowing()){
                    giftPopup.dismiss();
                }
                Intent intent2 = new Intent(appContext, AccountActivity.class);
                intent2.putExtra("flag",1);
                intent2.putExtra("coin",balance);
                startActivity(intent2);
                break;
            }
            case R.id.ll_send_gift_num://送礼件数弹窗
            case R.id.iv_send_gift_num:
                if (giftNameList.getVisibility()==View.VISIBLE){
                    giftNameList.setVisibility(View.GONE);
                }
                if (giftNumLayout.getVisibility()==View.VISIBLE){
                    giftNumLayout.setVisibility(View.GONE);
                }else {
                    giftNumLayout.setVisibility(View.VISIBLE);
                }
                animateSendGiftNum();
                break;
            // Each preset sets the count text that sendGiftRequest parses and closes the
            // drop-down.
            case R.id.room_num_1:
                giftCount = 1;
                sendGiftNumText.setText("1");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            case R.id.room_num_2:
                giftCount = 10;
                sendGiftNumText.setText("10");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            case R.id.room_num_3:
                giftCount = 66;
                sendGiftNumText.setText("66");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            case R.id.room_num_4:
                giftCount = 99;
                sendGiftNumText.setText("99");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            case R.id.room_num_5:
                giftCount = 520;
                sendGiftNumText.setText("520");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            case R.id.room_num_6:
                giftCount = 1314;
                sendGiftNumText.setText("1314");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            case R.id.room_num_7:
                giftCount = 3344;
                sendGiftNumText.setText("3344");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            case R.id.room_num_8:
                giftCount = 9999;
                sendGiftNumText.setText("9999");
                giftNumLayout.setVisibility(View.GONE);
                animateSendGiftNum();
                break;
            // Type 0 cancels the application.
            case R.id.tv_cancel_team://取消排队
                applySpeakRequest(0,-1);
                break;
            default:
                break;
        }
    }
    /**
     * Gives the field focus, switches to adjust-resize so the layout shrinks above the keyboard,
     * then toggles the keyboard.
     */
    public void showKeyboard(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Follows the target; on ret 0 the card shows followed, and other results show nothing.
     * appContext serves as the Activity for the request and for the UI thread.
     */
    private void followUser(int ontargetUserId) {
        final String followUrl = "https://api.voiceroom.example/dataapi/follow/add?key=" +userKey+"&onkey="+ontargetUserId;
        HttpClient.getInstance().request((Activity) appContext, followUrl, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleAttention((AttentionBean)bean);
            }

            public void handleAttention(final AttentionBean bean){
                if (bean.getRet() == 0) {
                    ((Activity) appContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(appContext,"已成功关注");
                            mingpianAttent.setText("已关注");
                            mingpianAttent.setTextColor(getResources().getColor(R.color.checkboxnormal));
                        }
                    });
                }
            }
        });
    }
    /**
     * Sends the target's text ban state with a blocking post on a new thread. A null result shows
     * nothing; ret 0 closes the management popup and confirms, any other code asks to try later.
     */
    private void setCanInputRequest() {
        final Map<String, Object> easeMap = new HashMap<>();
        easeMap.put("key",userKey);
        easeMap.put("roomId",""+roomId);
        easeMap.put("userId",""+targetUserId);
        easeMap.put("canInput",""+targetCanInput);

        Log.i(logTag, "setManagerPost: roomId="+roomId+",userId="+targetUserId+",canInput="+targetCanInput);

        new Thread(new Runnable() {
            @Override
            public void run() {
                AttentionBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/canInput",easeMap,AttentionBean.class);
                if (bean == null) return;
                if (bean.getRet()==0){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (managementPopup!=null&&managementPopup.isShowing()){
                                managementPopup.dismiss();
                            }
                            ToastUtil.show(appContext,"设置成功");
                        }
                    });
                }else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(appContext,"设置失败，稍后再试");
                        }
                    });

                }
            }
        }).start();

    }
    /**
     * Sets voice ban for the seat at selectedPosition rather than for a user id; on failure the
     * server message is shown.
     */
    private void setSpeakRequest() {
        final Map<String, Object> easeMap = new HashMap<>();
        easeMap.put("key",userKey);
        easeMap.put("roomId",""+roomId);
        easeMap.put("position",""+selectedPosition);
        easeMap.put("isSpeek",""+targetSpeakState);

        Log.i(logTag, "setManagerPost: roomId="+roomId+",userId="+targetUserId+",isSpeek="+targetSpeakState);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final AttentionBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/canSpeak",easeMap,AttentionBean.class);
                if (bean==null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.getRet()==0){
                            if (managementPopup!=null&&managementPopup.isShowing()){
                                managementPopup.dismiss();
                            }
                            ToastUtil.show(appContext,"设置成功");
                        }else {
                            ToastUtil.show(appContext, bean.getMsg());
                        }
                    }
                });
            }
        }).start();

    }
    /**
     * Sends a text to the room chat. The type attribute marks the message kind, 0 for typed text,
     * and the sender's rank and level come from roomInfo, so roomInfo must be loaded. Success
     * refreshes the list and, for type 0, clears the field on the main thread.
     */
    private void sendTextMessage(String content,final int type) {
        Log.i(logTag, "sendPublicMessage: groupRoomId: "+groupRoomId);
        final EMMessage message = EMMessage.createTxtSendMessage(content, groupRoomId);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        //设置自定义消息的属性
        message.setAttribute("type", type);
        message.setAttribute("mj",roomInfo.getInfo().getChatRoom().getRankType());//发送者Mj
        message.setAttribute("level",roomInfo.getInfo().getChatRoom().getConsumptionLevel());//发送者等级
        message.setAttribute("nickname", prefs.getString("USER_NAME",""));
        Log.i(logTag, "onClick: "+prefs.getString("USER_NAME",""));
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i(logTag, "onSuccess: ");
                notifyChatAdapter();
                if (type == 0){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commentEdit.setText("");
                        }
                    });
                }

            }

            @Override
            public void onError(int i, String s) {
                Log.i(logTag, "onError: " +s+i);
            }

            @Override
            public void onProgress(int i, String s) {
                Log.i(logTag, "onProgress: ");
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * 排队列表弹窗
     */
    private PopupWindow createTeamPopup() {
        // Applicant or queue popup, built once and refilled by refreshTeamAdapter.
        View popupLayout = LayoutInflater.from(appContext).inflate(R.layout.room_team_pop,null);
        PopupWindow popup = new PopupWindow(popupLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        bindTeamViews(popupLayout);
        return popup;
    }
    /**
     * Host path: fetches the applicant list, replaces applyQueue with it and notifies the team
     * adapter.
     */
    private void loadTeamQueue() {
        String Url = "https://api.voiceroom.example/dataapi/chatroom/lineUsers?key=" +userKey+"&roomId="+roomId;
        Log.i(logTag, "initChatRoomTeamData: roomId="+ roomId);
        HttpClient.getInstance().request(getActivity(), Url, ApplySpeakBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleApplySpeak((ApplySpeakBean)bean);
            }

            public void handleApplySpeak(ApplySpeakBean bean){
                if (bean!=null&&bean.getRet()==0){
                    applyQueue.clear();
                    applyQueue.addAll(bean.getInfo());
                    teamAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void bindTeamViews(View contentView) {
        teamNumText = (TextView) contentView.findViewById(R.id.tv_team_num);
        teamList = (ListView) contentView.findViewById(R.id.lv_team);
        cancelTeamText = (TextView) contentView.findViewById(R.id.tv_cancel_team);
        cancelTeamText.setOnClickListener(this);
    }
    /**
     * The host slot holder sees applicants in mode 1 with no cancel button; anyone else sees
     * ownQueue in mode 0 with their place and a cancel button. A new adapter is made each time so
     * the mode matches.
     */
    private void refreshTeamAdapter() {
        if (onlineUsers.get(0).getUserId()==selfUserId){
            teamNumText.setText("申请列表");
            cancelTeamText.setVisibility(View.GONE);
            teamAdapter = new TeamListAdapter(appContext,applyQueue,1);
        }else {
            cancelTeamText.setVisibility(View.VISIBLE);
            teamNumText.setText("你在列表中的位置："+(myQueuePosition+1));
            teamAdapter = new TeamListAdapter(appContext,ownQueue,0);
        }
        teamList.setAdapter(teamAdapter);
        teamAdapter.notifyDataSetChanged();
    }
    /**
     * Posts the new rank for targetUserId on a new thread. Success closes the management popup,
     * failure asks to retry later, and a null result shows nothing.
     */
    private void updateRankType(final int pendingRanks) {

        final Map<String, Object> easeMap = new HashMap<>();
        easeMap.put("key",userKey);
        easeMap.put("roomId",""+roomId);
        easeMap.put("userId",""+targetUserId);
        easeMap.put("rankType",""+pendingRanks);

        Log.i(logTag, "setManagerPost: roomId="+roomId+",userId="+targetUserId+",rankType="+pendingRanks);

        new Thread(new Runnable() {
            @Override
            public void run() {
                AttentionBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/updatepRank",easeMap,AttentionBean.class);
                if (bean==null) return;
                if (bean.getRet()==0){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (managementPopup!=null&&managementPopup.isShowing()){
                                managementPopup.dismiss();
                            }
                            ToastUtil.show(appContext,"设置成功");
                        }
                    });
                }else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(appContext,"设置失败，稍后再试");
                        }
                    });

                }
            }
        }).start();

    }
    /**
     * 管理员操作页
     * @return
     */
    private PopupWindow createManagementPopup() {
        // Management popup, built once; updateManagementItems sets its rows before each showing.
        View popupLayout = LayoutInflater.from(appContext).inflate(R.layout.admin_room_close_pop,null);
        PopupWindow popup = new PopupWindow(popupLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        bindManagementViews(popupLayout);
        return popup;
    }
    private void bindManagementViews(View view) {
        closeRoomLayout = (LinearLayout) view.findViewById(R.id.close_room);
        // Both fields point to the same close_room row; the visibility code uses
        // closeRoomOptionLayout.
        closeRoomOptionLayout = (LinearLayout) view.findViewById(R.id.close_room);
        closeRoomIcon = (ImageView) view.findViewById(R.id.iv_close_room);
        closeRoomText = (TextView) view.findViewById(R.id.tv_close_room);
        renameRoomLayout = (LinearLayout) view.findViewById(R.id.rename_room);
        renameRoomIcon = (ImageView) view.findViewById(R.id.iv_rename_room);
        renameRoomText = (TextView) view.findViewById(R.id.tv_rename_room);
        closeRoomChatLayout = (LinearLayout) view.findViewById(R.id.close_room_chat);
        closeRoomChatIcon = (ImageView) view.findViewById(R.id.iv_close_room_chat);
        closeRoomChatText = (TextView) view.findViewById(R.id.tv_close_room_chat);
        noSayRoomLayout = (LinearLayout) view.findViewById(R.id.no_say_room);
        noSayRoomIcon = (ImageView) view.findViewById(R.id.iv_no_say_room);
        noSayRoomText = (TextView) view.findViewById(R.id.tv_no_say_room);
        lockRoomLayout = (LinearLayout) view.findViewById(R.id.lock_room);
        lockRoomIcon = (ImageView) view.findViewById(R.id.iv_lock_room);
        lockRoomText = (TextView) view.findViewById(R.id.tv_lock_room);
        adminListLayout = (LinearLayout) view.findViewById(R.id.admin_list);
        adminListIcon = (ImageView) view.findViewById(R.id.iv_admin_list);
        adminListText = (TextView) view.findViewById(R.id.tv_admin_list);
        chatUpLayout = (LinearLayout) view.findViewById(R.id.chat_up);
        chatUpIcon = (ImageView) view.findViewById(R.id.iv_chat_up);
        chatUpText = (TextView) view.findViewById(R.id.tv_chat_up);
        roomCloseCancel = (TextView) view.findViewById(R.id.room_close_cancel);
        closeRoomOptionLayout.setOnClickListener(this);
        renameRoomLayout.setOnClickListener(this);
        closeRoomChatLayout.setOnClickListener(this);
        lockRoomLayout.setOnClickListener(this);
        adminListLayout.setOnClickListener(this);
        roomCloseCancel.setOnClickListener(this);
        noSayRoomLayout.setOnClickListener(this);
        chatUpLayout.setOnClickListener(this);
    }
    /**
     * Picks rows by where the popup came from. From a slot (selectedPosition 0 or more), an empty
     * slot gets lock or unlock and, when open, hold-up; the host slot gets member, voice ban, text
     * ban and removal, plus the deputy toggle for rank 60; other seats get rows by the viewer's
     * rank. From a chat name (-1), text ban shows for ranks 20, 50 and 60, the member toggle from
     * 50 and the deputy toggle only for 60.
     */
    private void updateManagementItems() {
        Log.i(logTag, "getDifManagerPop: "+selectedPosition);
        if (selectedPosition>=0){
            if (selectedUserId==0){//麦位无人
                // A locked empty seat offers only reopening.
                if (targetLockState==1){
                    closeRoomOptionLayout.setVisibility(View.GONE);
                    renameRoomLayout.setVisibility(View.GONE);
                    adminListLayout.setVisibility(View.GONE);
                    noSayRoomLayout.setVisibility(View.VISIBLE);
                    lockRoomLayout.setVisibility(View.GONE);
                    chatUpLayout.setVisibility(View.GONE);
                    closeRoomChatLayout.setVisibility(View.GONE);
                    noSayRoomIcon.setImageResource(R.mipmap.chat_open_lock);
                    noSayRoomText.setText("开启此麦位");
                }else {
                    closeRoomOptionLayout.setVisibility(View.GONE);
                    renameRoomLayout.setVisibility(View.GONE);
                    adminListLayout.setVisibility(View.VISIBLE);
                    noSayRoomLayout.setVisibility(View.VISIBLE);
                    lockRoomLayout.setVisibility(View.GONE);
                    chatUpLayout.setVisibility(View.GONE);
                    closeRoomChatLayout.setVisibility(View.GONE);
                    if (targetLockState==0){//麦序是否被封锁
                        noSayRoomIcon.setImageResource(R.mipmap.chat_islock);
                        noSayRoomText.setText("封闭此麦位");
                    }
                    //抱人
                    adminListIcon.setImageResource(R.mipmap.chat_downline);
                    adminListText.setText("抱用户上麦");
                }
            }else {
                // Host slot: the removal row reads remove from host slot.
                if (selectedPosition == 0){//主持位
                    closeRoomOptionLayout.setVisibility(View.GONE);
                    renameRoomLayout.setVisibility(View.VISIBLE);
                    closeRoomChatLayout.setVisibility(View.VISIBLE);
                    noSayRoomLayout.setVisibility(View.GONE);
                    lockRoomLayout.setVisibility(View.VISIBLE);
                    adminListLayout.setVisibility(View.VISIBLE);
                    chatUpLayout.setVisibility(View.GONE);

                    closeRoomIcon.setImageResource(R.mipmap.set_chat_manager);
                    //50副房主
                    if (targetRankType == 50){
                        closeRoomText.setText("取消副房主");
                    }else {
                        closeRoomText.setText("设为副房主");
                    }

                    renameRoomIcon.setImageResource(R.mipmap.chat_vip);
                    //20会员
                    if (targetRankType == 20){
                        renameRoomText.setText("取消会员身份");
                    }else {
                        renameRoomText.setText("设为会员身份");
                    }

                    if (targetSpeakState==0){//禁麦状态 0正常1禁麦
                        closeRoomChatIcon.setImageResource(R.mipmap.no_chat_speak);
                        closeRoomChatText.setText("禁止语音");
                    }else {
                        closeRoomChatIcon.setImageResource(R.mipmap.chat_speak);
                        closeRoomChatText.setText("允许语音");
                    }

                    if (targetCanInput==0){//禁言状态
                        lockRoomIcon.setImageResource(R.mipmap.no_chat_say);
                        lockRoomText.setText("禁言");
                    }else {
                        lockRoomIcon.setImageResource(R.mipmap.chat_say);
                        lockRoomText.setText("取消禁言");
                    }
                    adminListIcon.setImageResource(R.mipmap.remove_chat);
                    adminListText.setText("移除主持位");

                    if (rankType == 60) closeRoomOptionLayout.setVisibility(View.VISIBLE);

                }else {
                    // Ordinary seat, rank 60: every row except taking the seat oneself, and
                    // removal reads hold user down.
                    if (rankType == 60){
                        closeRoomOptionLayout.setVisibility(View.VISIBLE);
                        renameRoomLayout.setVisibility(View.VISIBLE);
                        closeRoomChatLayout.setVisibility(View.VISIBLE);
                        noSayRoomLayout.setVisibility(View.VISIBLE);
                        lockRoomLayout.setVisibility(View.VISIBLE);
                        adminListLayout.setVisibility(View.VISIBLE);
                        chatUpLayout.setVisibility(View.GONE);

                        closeRoomIcon.setImageResource(R.mipmap.set_chat_manager);
                        //50副房主
                        if (targetRankType == 50){
                            closeRoomText.setText("取消副房主");
                        }else {
                            closeRoomText.setText("设为副房主");
                        }

                        renameRoomIcon.setImageResource(R.mipmap.chat_vip);
                        //20会员
                        if (targetRankType == 20){
                            renameRoomText.setText("取消会员身份");
                        }else {
                            renameRoomText.setText("设为会员身份");
                        }

                        if (targetLockState==0){//0未封 1封
                            noSayRoomIcon.setImageResource(R.mipmap.chat_islock);
                            noSayRoomText.setText("封闭此麦位");
                        }else {
                            noSayRoomIcon.setImageResource(R.mipmap.chat_open_lock);
                            noSayRoomText.setText("开启此麦位");
                        }

                        if (targetSpeakState==0){//禁麦状态 0正常1禁麦
                            closeRoomChatIcon.setImageResource(R.mipmap.no_chat_speak);
                            closeRoomChatText.setText("禁止语音");
                        }else {
                            closeRoomChatIcon.setImageResource(R.mipmap.chat_speak);
                            closeRoomChatText.setText("允许语音");
                        }

                        if (targetCanInput==0){//禁言状态
                            lockRoomIcon.setImageResource(R.mipmap.no_chat_say);
                            lockRoomText.setText("禁言");
                        }else {
                            lockRoomIcon.setImageResource(R.mipmap.chat_say);
                            lockRoomText.setText("取消禁言");
                        }
                        adminListIcon.setImageResource(R.mipmap.chat_downline);
                        adminListText.setText("抱用户下麦");

                    }else if (rankType==50){//副房主
                        closeRoomOptionLayout.setVisibility(View.GONE);
                        renameRoomLayout.setVisibility(View.VISIBLE);
                        closeRoomChatLayout.setVisibility(View.VISIBLE);
                        noSayRoomLayout.setVisibility(View.VISIBLE);
                        lockRoomLayout.setVisibility(View.VISIBLE);
                        adminListLayout.setVisibility(View.VISIBLE);
                        chatUpLayout.setVisibility(View.GONE);

                        renameRoomIcon.setImageResource(R.mipmap.chat_vip);
                        //20会员
                        if (targetRankType == 20){
                            renameRoomText.setText("取消会员身份");
                        }else {
                            renameRoomText.setText("设为会员身份");
                        }

                        if (targetLockState==0){//0未封 1封
                            noSayRoomIcon.setImageResource(R.mipmap.chat_islock);
                            noSayRoomText.setText("封闭此麦位");
                        }else {
                            noSayRoomIcon.setImageResource(R.mipmap.chat_open_lock);
                            noSayRoomText.setText("开启此麦位");
                        }

                        if (targetSpeakState==0){//禁麦状态 0正常1禁麦
                            closeRoomChatIcon.setImageResource(R.mipmap.no_chat_speak);
                            closeRoomChatText.setText("禁止语音");
                        }else {
                            closeRoomChatIcon.setImageResource(R.mipmap.chat_speak);
                            closeRoomChatText.setText("允许语音");
                        }

                        if (targetCanInput==0){//禁言状态
                            lockRoomIcon.setImageResource(R.mipmap.no_chat_say);
                            lockRoomText.setText("禁言");
                        }else {
                            lockRoomIcon.setImageResource(R.mipmap.chat_say);
                            lockRoomText.setText("取消禁言");
                        }
                        adminListIcon.setImageResource(R.mipmap.chat_downline);
                        adminListText.setText("抱用户下麦");
                    }else if (rankType == 20){//会员
                        closeRoomOptionLayout.setVisibility(View.GONE);
                        renameRoomLayout.setVisibility(View.GONE);
                        noSayRoomLayout.setVisibility(View.GONE);
                        adminListLayout.setVisibility(View.GONE);
                        chatUpLayout.setVisibility(View.GONE);
                        closeRoomChatLayout.setVisibility(View.VISIBLE);
                        lockRoomLayout.setVisibility(View.VISIBLE);
                        if (targetSpeakState==0){//禁麦状态 0正常1禁麦
                            closeRoomChatIcon.setImageResource(R.mipmap.no_chat_speak);
                            closeRoomChatText.setText("禁止语音");
                        }else {
                            closeRoomChatIcon.setImageResource(R.mipmap.chat_speak);
                            closeRoomChatText.setText("允许语音");
                        }
                        if (targetCanInput==0){//禁言状态
                            lockRoomIcon.setImageResource(R.mipmap.no_chat_say);
                            lockRoomText.setText("禁言");
                        }else {
                            lockRoomIcon.setImageResource(R.mipmap.chat_say);
                            lockRoomText.setText("取消禁言");
                        }
                    }
                }

            }

        }else {//selectedPosition<0：不是从麦位打开的
            // Opened from a chat name, so the seat rows stay hidden.
            if (rankType==20){//会员
                closeRoomOptionLayout.setVisibility(View.GONE);
                renameRoomLayout.setVisibility(View.GONE);
                closeRoomChatLayout.setVisibility(View.GONE);
                noSayRoomLayout.setVisibility(View.GONE);
                lockRoomLayout.setVisibility(View.VISIBLE);
                adminListLayout.setVisibility(View.GONE);
                chatUpLayout.setVisibility(View.GONE);
                if (targetCanInput==0){//禁言状态
                    lockRoomIcon.setImageResource(R.mipmap.no_chat_say);
                    lockRoomText.setText("禁言");
                }else {
                    lockRoomIcon.setImageResource(R.mipmap.chat_say);
                    lockRoomText.setText("取消禁言");
                }
            }else if (rankType==50){//副房主权限设置

                closeRoomOptionLayout.setVisibility(View.GONE);
                renameRoomLayout.setVisibility(View.VISIBLE);
                closeRoomChatLayout.setVisibility(View.GONE);
                noSayRoomLayout.setVisibility(View.GONE);
                lockRoomLayout.setVisibility(View.VISIBLE);
                adminListLayout.setVisibility(View.GONE);
                chatUpLayout.setVisibility(View.GONE);

                closeRoomIcon.setImageResource(R.mipmap.set_chat_manager);
                renameRoomIcon.setImageResource(R.mipmap.chat_vip);
                //20会员
                if (targetRankType == 20){
                    renameRoomText.setText("取消会员身份");
                }else {
                    renameRoomText.setText("设为会员身份");
                }

                if (targetCanInput==0){//禁言状态
                    lockRoomIcon.setImageResource(R.mipmap.no_chat_say);
                    lockRoomText.setText("禁言");
                }else {
                    lockRoomIcon.setImageResource(R.mipmap.chat_say);
                    lockRoomText.setText("取消禁言");
                }
            }else if (rankType==60){
                closeRoomOptionLayout.setVisibility(View.VISIBLE);
                renameRoomLayout.setVisibility(View.VISIBLE);
                closeRoomChatLayout.setVisibility(View.GONE);
                noSayRoomLayout.setVisibility(View.GONE);
                lockRoomLayout.setVisibility(View.VISIBLE);
                adminListLayout.setVisibility(View.GONE);
                chatUpLayout.setVisibility(View.GONE);

                closeRoomIcon.setImageResource(R.mipmap.set_chat_manager);
                //50副房主
                if (targetRankType == 50){
                    closeRoomText.setText("取消副房主");
                }else {
                    closeRoomText.setText("设为副房主");
                }

                renameRoomIcon.setImageResource(R.mipmap.chat_vip);
                //20会员
                if (targetRankType == 20){
                    renameRoomText.setText("取消会员身份");
                }else {
                    renameRoomText.setText("设为会员身份");
                }

                if (targetCanInput==0){//禁言状态
                    lockRoomIcon.setImageResource(R.mipmap.no_chat_say);
                    lockRoomText.setText("禁言");
                }else {
                    lockRoomIcon.setImageResource(R.mipmap.chat_say);
                    lockRoomText.setText("取消禁言");
                }
            }
        }
    }
    //礼物弹窗相关UI
    private void animateSendGiftName() {
        // Flips the arrow 180 degrees over 500 ms and keeps it there, then picks the up or down
        // image by the list's new visibility.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        sendGiftNameArrow.startAnimation(rotateAnimation);
        if (giftNameList.getVisibility()==View.VISIBLE){
            sendGiftNameArrow.setImageResource(R.mipmap.room_gift_top);
        }else {
            sendGiftNameArrow.setImageResource(R.mipmap.room_gift_bottom);
        }
    }
    /**
     * Same arrow flip for the quantity drop-down.
     */
    private void animateSendGiftNum() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        sendGiftNumArrow.startAnimation(rotateAnimation);
        if (giftNumLayout.getVisibility()==View.VISIBLE){
            sendGiftNumArrow.setImageResource(R.mipmap.room_gift_top);
        }else {
            sendGiftNumArrow.setImageResource(R.mipmap.room_gift_bottom);
        }
    }
    /**
     * 礼物弹窗
     */
    private PopupWindow createGiftPopup() {
        // Gift popup, created once. Binding its views also loads the catalogue, so the gift data
        // is fetched only on the first open.
        View popupLayout = LayoutInflater.from(appContext).inflate(R.layout.room_gift_pop,null);
        PopupWindow popup = new PopupWindow(popupLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        bindGiftViews(popupLayout);
        return popup;
    }
    private void bindGiftViews(View popupView) {
        sendGiftNameLayout = (LinearLayout) popupView.findViewById(R.id.ll_send_gift_name);//赠予列表
        sendGiftNameLayout.setOnClickListener(this);
        sendGiftNameText = (TextView) popupView.findViewById(R.id.room_gift_send_name);
        sendGiftNameArrow = (ImageView) popupView.findViewById(R.id.iv_gift_send_name);
        sendGiftNameArrow.setOnClickListener(this);
        giftViewPager = (ViewPager) popupView.findViewById(R.id.viewpager);
        giftDotsLayout = (LinearLayout) popupView.findViewById(R.id.points);
        salaryLayout = (LinearLayout) popupView.findViewById(R.id.ll_room_gift_salary);
        salaryLayout.setOnClickListener(this);
        salaryText = (TextView) popupView.findViewById(R.id.tv_room_gift_salary);
        salaryIcon = (ImageView) popupView.findViewById(R.id.iv_room_gift_salary);
        sendGiftNumLayout = (LinearLayout) popupView.findViewById(R.id.ll_send_gift_num);
        sendGiftNumLayout.setOnClickListener(this);
        sendGiftNumText = (TextView) popupView.findViewById(R.id.tv_send_gift_num);
        giftUnitText = (TextView) popupView.findViewById(R.id.tv_send_gift_unit);
        sendGiftNumArrow = (ImageView) popupView.findViewById(R.id.iv_send_gift_num);
        sendGiftNumArrow.setOnClickListener(this);
        sendGiftButton = (TextView) popupView.findViewById(R.id.tv_room_gift_send);

        giftNumLayout = (LinearLayout) popupView.findViewById(R.id.ll_gift_num);
        giftNameList = (ListView) popupView.findViewById(R.id.lv_gift_name);
        giftNum1Layout = (LinearLayout) popupView.findViewById(R.id.room_num_1);
        giftNum2Layout = (LinearLayout) popupView.findViewById(R.id.room_num_2);
        giftNum3Layout = (LinearLayout) popupView.findViewById(R.id.room_num_3);
        giftNum4Layout = (LinearLayout) popupView.findViewById(R.id.room_num_4);
        giftNum5Layout = (LinearLayout) popupView.findViewById(R.id.room_num_5);
        giftNum6Layout = (LinearLayout) popupView.findViewById(R.id.room_num_6);
        giftNum7Layout = (LinearLayout) popupView.findViewById(R.id.room_num_7);
        giftNum8Layout = (LinearLayout) popupView.findViewById(R.id.room_num_8);
        giftAllLayout = (RelativeLayout) popupView.findViewById(R.id.rl_all_layout);//全局礼物弹窗

        // The adapter holds giftRecipients, which is cleared and refilled in place.
        giftNameAdapter = new GiftNameAdapter(appContext,giftRecipients);
        giftNameList.setAdapter(giftNameAdapter);
        giftAllLayout.setOnClickListener(this);
        // Debounced send.
        sendGiftButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSafeClick(View v) {
                sendGiftRequest();
            }
        });
        giftNum1Layout.setOnClickListener(this);
        giftNum2Layout.setOnClickListener(this);
        giftNum3Layout.setOnClickListener(this);
        giftNum4Layout.setOnClickListener(this);
        giftNum5Layout.setOnClickListener(this);
        giftNum6Layout.setOnClickListener(this);
        giftNum7Layout.setOnClickListener(this);
        giftNum8Layout.setOnClickListener(this);
        loadGiftData();
    }

    /**
     * Recipients shown in the drop-down; entry 0 is the default target.
     */
    private List<GiftNameBean> giftRecipients = new ArrayList<GiftNameBean>();

    /**
     * 礼物赠予对象
     */
    private void loadGiftRecipients() {
        // Collects occupied slots, then appends each one not already present by user id. Example:
        // card user 42 preset and slots holding 42 and 7 give [42, 7].
        for (int i =0; i< onlineUsers.size(); i++ ){//加入麦上的用户
            if (onlineUsers.get(i).getUserId()!=0) {
                EnterRoomBean.InfoBean.ListBean user = onlineUsers.get(i);
                roomGiftUsers.add(new GiftNameBean(user.getHeadIcon(), user.getNickName(), user.getUserId()));
            }
        }
        for (int j =0;j<roomGiftUsers.size();j++){
            userInGiftList = false;
            for (int k =0;k<giftRecipients.size();k++){
                if (giftRecipients.get(k).getUserId() == roomGiftUsers.get(j).getUserId()){
                    userInGiftList = true;
                }
            }
            if (!userInGiftList) giftRecipients.add(roomGiftUsers.get(j));
        }
        //麦上没有用户时，给赠送对象加入本人
        for (int k =0;k< onlineUsers.size();k++){
            if (onlineUsers.get(k).getUserId()!=0){
                hasOtherUser = true;
                break;
            }
        }
        // With no occupied slot, the local user becomes the only recipient.
        if (!hasOtherUser) giftRecipients.add(new GiftNameBean(localHeadIcon,localUserName,selfUserId));
        // Preselects entry 0 as the target and shows its name.
        if (giftRecipients!=null && giftRecipients.size()>0){
            targetGiftName = giftRecipients.get(0).getNickName();
            sendGiftNameText.setText(targetGiftName);
            targetUserId = giftRecipients.get(0).getUserId();
        }
        // A pick closes the drop-down and sets the target and the shown name.
        giftNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                giftNameList.setVisibility(View.GONE);
                targetUserId = giftRecipients.get(position).getUserId();
                targetGiftName = giftRecipients.get(position).getNickName();
                sendGiftNameText.setText(targetGiftName);
            }
        });

    }

    /**
     * Fetches the balance and the catalogue. On ret 0 the first gift is marked selected and its
     * id, image and units become current, then the pages are built.
     */
    private void loadGiftData() {
        String str = "https://api.voiceroom.example/dataapi/gift/getNew?key=" +userKey+"&roomId="+roomId;
        Log.i("TAG", "getGiftData: ====roomId="+roomId);
        HttpClient.getInstance().request(getActivity(), str, GiftDataBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleGiftData((GiftDataBean)bean);
            }

            public void handleGiftData(GiftDataBean bean){
                if (bean != null && bean.getRet() == 0) {
                    balance = bean.getInfo().getBalance();
                    giftList.clear();
                    giftList.addAll(bean.getInfo().getGift());
                    giftList.get(0).setStatus(true);
                    giftId = giftList.get(0).getGid();
                    giftGifUrl = giftList.get(0).getGiftUrl();
                    giftUnits = giftList.get(0).getGiftUnits();

                    salaryText.setText("玩币："+balance);
                    giftUnitText.setText(giftUnits);
                    setupGiftPages();
                }
            }
        });
    }
    private void setupGiftPages() {
        int pageSize = 8;
        // Eight gifts per page, rounded up: 19 gifts give ceil(2.375) = 3 pages.
        giftPageCount = (int) Math.ceil(giftList.size()*1.0/pageSize);//总页数
        giftPageViews = new ArrayList<View>();
        for (int i = 0; i < giftPageCount; i++) {
            // Grids are built for page indexes 0, 1 and 2, each with its own adapter field.
            if (i==0){
                //每个页面都是inflate出一个新实例
                GridView gridView = (GridView) View.inflate(appContext, R.layout.item_gridview, null);
                giftPageAdapter2= new GiftAdapter(appContext, giftList, i, pageSize);
                gridView.setAdapter(giftPageAdapter2);
                final int page = i;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Grid position plus eight per page gives the catalogue index: position 3
                        // on page 1 is index 11.
                        final int pos = position + page * 8;//turn to global position
                        sendGiftNumText.setText("1");
                        giftPriceText = ""+giftList.get(pos).getPriceCoin();
                        giftId = giftList.get(pos).getGid();
                        String units = giftList.get(pos).getGiftUnits();
                        giftUnitText.setText(units);
                        // Keeps a single selected gift across all pages.
                        for (int j =0;j<giftList.size();j++){
                            if (j==pos){
                                giftList.get(j).setStatus(true);
                            }else {
                                giftList.get(j).setStatus(false);
                            }
                        }
                        // All three pages are notified because the old selection may sit on
                        // another page.
                        if (giftPageAdapter2!=null) giftPageAdapter2.notifyDataSetChanged();
                        if (giftPageAdapter1!=null) giftPageAdapter1.notifyDataSetChanged();
                        if (giftPageAdapter3!=null) giftPageAdapter3.notifyDataSetChanged();
                    }
                });
                giftPageViews.add(gridView);
            }else if (i==1){
                //每个页面都是inflate出一个新实例
                GridView gridView = (GridView) View.inflate(appContext, R.layout.item_gridview, null);
                giftPageAdapter1= new GiftAdapter(appContext, giftList, i, pageSize);
                gridView.setAdapter(giftPageAdapter1);
                final int page = i;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final int pos = position + page * 8;//turn to global position
                        sendGiftNumText.setText("1");
                        giftPriceText = ""+giftList.get(pos).getPriceCoin();
                        giftId = giftList.get(pos).getGid();
                        String units = giftList.get(pos).getGiftUnits();
                        giftUnitText.setText(units);
                        for (int j =0;j<giftList.size();j++){
                            if (j==pos){
                                giftList.get(j).setStatus(true);
                            }else {
                                giftList.get(j).setStatus(false);
                            }
                        }
                        if (giftPageAdapter2!=null) giftPageAdapter2.notifyDataSetChanged();
                        if (giftPageAdapter1!=null) giftPageAdapter1.notifyDataSetChanged();
                        if (giftPageAdapter3!=null) giftPageAdapter3.notifyDataSetChanged();
                    }
                });
                giftPageViews.add(gridView);
            }else if (i==2){
                //每个页面都是inflate出一个新实例
                GridView gridView = (GridView) View.inflate(appContext, R.layout.item_gridview, null);
                giftPageAdapter3= new GiftAdapter(appContext, giftList, i, pageSize);
                gridView.setAdapter(giftPageAdapter3);
                final int page = i;
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final int pos = position + page * 8;//turn to global position

                        sendGiftNumText.setText("1");
                        giftPriceText = ""+giftList.get(pos).getPriceCoin();
                        giftId = giftList.get(pos).getGid();
                        giftUnits = giftList.get(pos).getGiftUnits();
                        giftUnitText.setText(giftUnits);
                        for (int j =0;j<giftList.size();j++){
                            if (j==pos){
                                giftList.get(j).setStatus(true);
                            }else {
                                giftList.get(j).setStatus(false);
                            }
                        }
                        if (giftPageAdapter2!=null) giftPageAdapter2.notifyDataSetChanged();
                        if (giftPageAdapter1!=null) giftPageAdapter1.notifyDataSetChanged();
                        if (giftPageAdapter3!=null) giftPageAdapter3.notifyDataSetChanged();

                    }
                });
                giftPageViews.add(gridView);
            }

        }

        //设置ViewPager的数据
        giftViewPager.setAdapter(new MyViewPagerAdapter(giftPageViews));
        //添加点
        giftDots = new ImageView[giftPageCount];
        // Adds one dot per page and makes the first one selected.
        for (int i = 0; i < giftPageCount; i++) {
            giftDots[i] = new ImageView(appContext);
            if(i==0) {
                giftDots[i].setImageResource(R.drawable.dot_selected);
            }else{
                giftDots[i].setImageResource(R.drawable.dot_unselected);
            }
            giftDots[i].setPadding(8,0,8,0);
            giftDotsLayout.addView(giftDots[i]);//将小圆点加入linearlayout容器
        }
        // Moves the selected dot with the page.
        giftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i=0;i<giftPageCount;i++){//循环改变点的图片
                    if (i==position){
                        giftDots[i].setImageResource(R.drawable.dot_selected);
                    }else {
                        giftDots[i].setImageResource(R.drawable.dot_unselected);
                    }
                }
            }
        });
    }
    /**
     * Form of the latest mic request; each request method puts a new map here before starting its
     * thread.
     */
    private Map<String,String> requestParams;
    /**
     * Type 1 applies to the queue, for a given seat or -1 for none; type 0 cancels. Runs the
     * blocking post on a new thread and handles the result on the main thread, closing the confirm
     * popup first.
     */
    private void applySpeakRequest(final int type, int position1) {
        requestParams = new HashMap<>();
        requestParams.put("key",userKey);
        requestParams.put("roomId",String.valueOf(roomId));
        requestParams.put("type",String.valueOf(type));
        requestParams.put("position",String.valueOf(position1));

        Log.i(logTag, "applySpeak: roomId "+roomId);
        Log.i(logTag, "applySpeak: type "+type);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApplySpeakBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/askUpline",requestParams,ApplySpeakBean.class);
                if (bean == null) return ;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (receivePopup!=null&&receivePopup.isShowing()){
                            receivePopup.dismiss();
                            receivePopup  =null;
                        }
                        if (bean.getRet()==0){
                            // Joined: the returned queue becomes ownQueue and the user's index is
                            // found, so being third in the list shows 3.
                            if (type==1){//排队
                                micState = 0;
                                ownQueue.clear();
                                ownQueue.addAll(bean.getInfo());
                                for (int j = 0;j<ownQueue.size();j++){
                                    if (ownQueue.get(j).getUserId()==selfUserId) myQueuePosition = j;
                                }
                                peopleStateText.setText(""+(myQueuePosition+1));
                                peopleStateText.setTextSize(15);
                            }
                            // Cancelled: the queue popup closes and the state goes back to off
                            // mic.
                            if (type==0){//取消排队
                                if (teamPopup!=null&&teamPopup.isShowing()) teamPopup.dismiss();
                                micState = 2;//未上麦
                                peopleStateText.setText("上麦");
                                peopleStateText.setTextSize(11);
                            }
                        }else if(bean.getRet()==1000){
                            // ret 1000 shows the server message; other failure codes change
                            // nothing.
                            ToastUtil.show(getActivity(),bean.getMsg());
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Redraws the chat list if its adapter exists.
     */
    private void refreshChatAdapter() {
        if (chatMessageAdapter != null) {
            chatMessageAdapter.notifyDataSetChanged();
        }
    }

    private View mingpianView;
    private PopupWindow mingpianPopup;
    /**
     * Card popup, built once in bindViews; bindPlayerCard reuses its views for every user.
     */
    private void createMingpianPopup() {
        mingpianView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_mingpian, null);
        mingpianPopup = new PopupWindow(mingpianView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mingpianPopup.setBackgroundDrawable(new BitmapDrawable());
        mingpianPopup.setOutsideTouchable(true);
        mingpianPopup.setFocusable(true);
        bindMingpianViews(mingpianView);
        bindMingpianListeners();

    }
    private void bindMingpianListeners(){
        managementText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        mingpianCloseIcon.setOnClickListener(this);
        mingpianAttent.setOnClickListener(this);
        mingpianGift.setOnClickListener(this);
        mingpianPersonPage.setOnClickListener(this);
    }
    private void bindMingpianViews(View view) {
        managementText = (TextView) view.findViewById(R.id.tv_management);
        reportText = (TextView) view.findViewById(R.id.tv_report);
        mingpianCloseIcon = (ImageView) view.findViewById(R.id.iv_close);
        mingpianHeadIcon = (ImageView) view.findViewById(R.id.iv_mingpian_headicon);
        mingpianAuthIcon = (ImageView) view.findViewById(R.id.iv_add_v);
        mingpianName = (TextView) view.findViewById(R.id.mingpian_name);
        mingpianSex = (TextView) view.findViewById(R.id.tv_item_sex);
        mingpianDiamond = (TextView) view.findViewById(R.id.tv_item_diamond);
        mingpianLevel = (TextView) view.findViewById(R.id.tv_item_game);
        mingpianFans = (TextView) view.findViewById(R.id.mingpian_fans);
        mingpianLabel = (TextView) view.findViewById(R.id.mingpian_lable);
        mingpianServiceList = (ListView) view.findViewById(R.id.mingpian_service_list);
        mingpianAttent = (TextView) view.findViewById(R.id.mingpian_attent);
        mingpianGift = (TextView) view.findViewById(R.id.mingpian_gift);
        mingpianPersonPage = (TextView) view.findViewById(R.id.mingpian_person_page);
        mingpianDivider = view.findViewById(R.id.v1);
    }
    private PlayerServiceAdapter serviceAdapter;//名片陪玩服务列表

    /**
     * 上麦
     * @param userId 上麦用户id，-1表示自己
     * @param position 麦位
     */
    public void upMicSeat(final int userId, final int position) {
        // Seats userId at slot position, -1 meaning oneself, on a new thread. ret 1001 toasts that
        // the user left the room, and other failures show nothing.
        requestParams = new HashMap<>();
        requestParams.put("key",userKey);
        requestParams.put("roomId",String.valueOf(roomId));
        requestParams.put("userId",String.valueOf(userId));
        requestParams.put("position",String.valueOf(position));

        Log.i(logTag, "upMa: roomId "+roomId);
        Log.i(logTag, "upMa: userId "+userId);
        Log.i(logTag, "upMa: position "+position);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final EnterRoomBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/upline",requestParams,EnterRoomBean.class);
                if (bean == null) return ;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.getRet()==0){
                            // Seating the local user (-1) sets micState 3 for position 0 and 1
                            // otherwise; seating someone else leaves it. The seat views themselves
                            // update only when the next seat push arrives.
                            if (userId == -1 && position==0){
                                micState = 3;
                            }else if (userId == -1){
                                micState = 1;
                            }
                            if (managementPopup!=null&&managementPopup.isShowing()){
                                managementPopup.dismiss();
                            }
                        }else if(bean.getRet()==1001){
                            ToastUtil.show(getActivity(),"用户已离开房间");
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * 下麦
     * @param userId 下麦用户id，-1表示自己
     */
    public void downMicSeat(final int userId) {
        // Takes userId off the mic, -1 meaning oneself. On ret 0 the management popup closes; for
        // oneself the engine goes to audience, the state returns to off mic and muted, and the
        // toggle hides.
        requestParams = new HashMap<>();
        requestParams.put("key",userKey);
        requestParams.put("roomId",String.valueOf(roomId));
        requestParams.put("userId",String.valueOf(userId));

        Log.i(logTag, "downMa: roomId "+roomId);
        Log.i(logTag, "downMa: userId "+userId);

        new Thread(new Runnable() {
            @Override
            public void run() {
                EnterRoomBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/downline",requestParams,EnterRoomBean.class);
                if (bean == null) return;
                if (bean.getRet()==0){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (managementPopup!=null&&managementPopup.isShowing()){
                                managementPopup.dismiss();
                            }
                            if (userId == -1){
                                agoraManager.configEngine(AgoraConstants.ROLE_AUDIENCE);//关麦
                                micState = 2;//未上麦
                                isMute = true;//恢复初始化
                                maStateIcon.setImageResource(R.mipmap.close_ma_img);
                                maStateIcon.setVisibility(View.INVISIBLE);
                            }

                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the hold-up picker: the chosen user is seated at the slot that opened it.
        if (resultCode == Activity.RESULT_OK && requestCode==activityResultCode){
            targetUserId = data.getIntExtra("userId",0);
            upMicSeat(targetUserId,selectedPosition);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Engine from the application's RTC worker, reached through ensureRtcWorker.
     */
    protected RtcEngine getRtcEngine() {
        return ((MyApplication)getActivity().getApplication()).ensureRtcWorker().getEngine();
    }
    /**
     * Mode 1 counts as on; any other value as off.
     */
    private boolean isAudioModeOn(int audioMode) {
        return audioMode == 1;
    }

    /**
     * Reads the current client role from the application's RTC state and treats role 1 as
     * loudspeaker on.
     */
    private boolean isLoudspeakerOn() {
        return isAudioModeOn(((MyApplication)getActivity().getApplication()).getRtcState().clientRole);
    }
    /**
     * Passes mode straight to configEngine, the call the mic toggle uses with the speaker and
     * audience roles.
     */
    private void setAudioMode(int mode) {
        ((MyApplication)getActivity().getApplication()).getRtcWorker().configEngine(mode);
    }
    /**
     * Saves the mic state, and for a queued user the queue place and list, to the float binder so
     * onViewCreated can restore them on return. Then it clears the GIF view, leaving bigGiftQueue
     * for onStart to replay.
     */
    @Override
    public void onStop() {
        super.onStop();

        ((MyApplication)getActivity().getApplication()).getFloatBinder().setMode(micState);
        if (micState==0){
            ((MyApplication)getActivity().getApplication()).getFloatBinder().setLevel(myQueuePosition);
            ((MyApplication)getActivity().getApplication()).getFloatBinder().setApplyList(ownQueue);
        }
        Glide.with(getActivity().getApplicationContext()).clear(bigGiftIcon);
    }


    @Override
    public void onDestroy() {
        // Tells the float binder the room screen is going away with the current mute flag, removes
        // the chat listener, closes the share, card and management popups and stops the gift tick
        // timer.
        if (AppConstants.floatServiceBound) {
            ((MyApplication)getActivity().getApplication()).getFloatBinder().setSpeakState(true,isMute);
        }
        if (messageListener!=null)  EMClient.getInstance().chatManager().removeMessageListener(messageListener);

        if (sharePopup!=null&&sharePopup.isShowing()) sharePopup.dismiss();
        if (mingpianPopup!=null&&mingpianPopup.isShowing()) mingpianPopup.dismiss();
        if (managementPopup!=null&&managementPopup.isShowing()) managementPopup.dismiss();
        if (giftTimer!=null) giftTimer.cancel();

        super.onDestroy();
    }

    /**
     * 送礼物，余额不足时跳转充值
     */
    private void sendGiftRequest() {
        // The count comes from the quantity text and the price from giftPriceText. If the balance
        // is below price times count, as 5 times 66 = 330 against 300, the popup closes and the
        // recharge screen opens; otherwise the gift goes to targetUserId.
        int num = Integer.parseInt(sendGiftNumText.getText().toString().trim());
        double price = Double.parseDouble(giftPriceText);
        if (balance < price * num) {
            giftPopup.dismiss();
            Intent intent = new Intent(appContext, AccountPopActivity.class);
            intent.putExtra("balance", balance);
            startActivity(intent);
        } else {
            String url = "https://api.voiceroom.example/dataapi/gift/add/recordNew?key=" + userKey + "&onkey=" + targetUserId + "&gid=" + giftId
                    + "&num=" + num + "&roomId=" + roomId;
            Log.i("TAG", "sendGiftData: ====onkey=" + targetUserId + "&gid=" + giftId + "&num=" + num + "&roomId=" + roomId);
            HttpClient.getInstance().request(getActivity(), url, BalanceBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    handleBalance((BalanceBean) bean);
                }

                public void handleBalance(BalanceBean bean) {
                    if (bean != null) {
                        // ret 0 shows the new balance and reloads the price of the selected gift;
                        // other codes toast the server message; a null result changes nothing.
                        if (bean.getRet() == 0) {
                            balance = bean.getInfo().getBalance();
                            salaryText.setText("玩币：" + balance);
                            for (GiftDataBean.InfoBean.GiftBean g : giftList) {
                                if (g.getGid() == giftId) giftPriceText = ""+g.getPriceCoin();
                            }
                        } else {
                            Toast.makeText(appContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    protected void joinChatRoom() {
        // Joins the text chat room. Success stores the id globally, which makes later visits skip
        // the join, and posts msgJoinedRoom; failure is only logged.
        EMClient.getInstance().chatroomManager().joinChatRoom(groupRoomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                AppConstants.currentChatRoomId = groupRoomId;
                Message msg = uiHandler.obtainMessage();
                msg.what = msgJoinedRoom;
                msg.obj = value;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onError(int error, String errorMsg) {
                EMLog.d(logTag, "join room failure : " + error);
            }
        });
    }

    /**
     * Scrolls the chat to the end and listens for name taps in it.
     */
    protected void onChatReady() {
        Log.i(logTag, "onConversationInit: groupRoomId: " + groupRoomId);
        notifyChatAdapter();
        chatMessageAdapter.setListener(new ChatMessageAdapter.ChatItemListener() {
            @Override
            public void onUserClicked(String userId, String nickName, int position) {
                Log.i(logTag, "onClickName: id: " + userId);
                // -1 tells updateManagementItems the card came from the chat, not from a slot.
                selectedPosition = -1;
                // An empty id leaves the previous targetUserId in place.
                if (userId != null && !"".equals(userId)) {
                    targetUserId = Integer.parseInt(userId);
                }
                Log.i(logTag, "onClickName: onUserId: " + targetUserId);
                Log.i(logTag, "onClickName: userId: " + selfUserId);
                // One's own name does nothing; id 0 means the sender is not in the room.
                if (targetUserId != 0 && targetUserId != selfUserId) {
                    loadPlayerInfo("" + targetUserId, roomId);
                }
                if (targetUserId == 0) {
                    ToastUtil.show(getActivity(), "用户不在房间内");
                }
            }
        });
    }

    @Override
    public void adapterOnclick(BaseAdapter adapter, View view, int position) {
        // Approve tap on an applicant row; position indexes applyQueue.
        agreeUpline(view, applyQueue.get(position).getUserId(), applyQueue.get(position).getRoomId());
    }

    /**
     * 同意上麦申请
     */
    private void agreeUpline(final View itemView, int userId, int targetRoomId) {
        // Approves userId for the room on a new thread. Either way the team popup closes; success
        // hides the row, failure toasts the server message.
        final Map<String, Object> easeMap = new HashMap<>();
        easeMap.put("key", userKey);
        easeMap.put("roomId", "" + targetRoomId);
        easeMap.put("userId", "" + userId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AttentionBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/agreeUpline", easeMap, AttentionBean.class);
                if (bean == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.getRet() == 0) {
                            if (teamPopup != null && teamPopup.isShowing()) {
                                teamPopup.dismiss();
                            }
                            itemView.setVisibility(View.GONE);
                            teamAdapter.notifyDataSetChanged();
                        } else {
                            if (teamPopup != null && teamPopup.isShowing()) {
                                teamPopup.dismiss();
                            }
                            ToastUtil.show(appContext, bean.getMsg());
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Chat listener; view changes are handed to uiHandler rather than made here.
     */
    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            Log.i(logTag, "onMessageReceived: ======");
            for (int j = 0;j<messages.size();j++){
                EMMessage.ChatType chatType = messages.get(j).getChatType();
                // Only room chat messages are examined, and each batch ends by scrolling the list.
                if (chatType.equals(EMMessage.ChatType.ChatRoom)){
                    Log.i(logTag, "onMessageReceived: 聊天室");
                    // Type 3 names a user whose text is banned; when it is this user,
                    // canInputState becomes 1.
                    int type = messages.get(j).getIntAttribute("type",0);
                    if (type==3){
                        String userIds = messages.get(j).getStringAttribute("userId","");
                        if (selfUserId==Integer.parseInt(userIds)) {
                            canInputState = 1;//被禁言状态
                            break;
                        }
                    }
                    // Type 4 is a gift: a combo entry goes to the animator, and a non-empty
                    // giftGif also queues a full-screen GIF.
                    if (type==4){
                        bigGiftGifUrl = messages.get(j).getStringAttribute("giftGif","");
                        bigGiftShowTime = messages.get(j).getLongAttribute("showTime",0);
                        int giftNum = messages.get(j).getIntAttribute("giftNum",0);
                        String nickName = messages.get(j).getStringAttribute("nickname","");
                        String headIcon = messages.get(j).getStringAttribute("headIcon","");
                        String giftReceiver = messages.get(j).getStringAttribute("giftReceiver","");
                        String giftUrl = messages.get(j).getStringAttribute("giftUrl","");
                        int giftId = messages.get(j).getIntAttribute("giftId",0);
                        int senderId = messages.get(j).getIntAttribute("userId",0);

                        GiftBean gift = new GiftBean(headIcon,nickName,giftReceiver,giftUrl,giftNum);
                        // Combo key of gift id and sender id, so gift 7 from user 1203 gives
                        // 7|1203.
                        gift.setUserId(giftId+"|"+senderId);//礼物Id和发送者Id
                        gift.setCombo(1);
                        Message message = uiHandler.obtainMessage();
                        message.what = msgGiftMessage;
                        message.obj = gift;
                        uiHandler.sendMessage(message);

                        Log.i(logTag, "onMessageReceived: 聊天室"+giftId);
                        if (!TextUtils.isEmpty(bigGiftGifUrl)){
                            ChatBigGiftBean bigGiftBean = new ChatBigGiftBean(bigGiftGifUrl,bigGiftShowTime);
                            synchronized (bigGiftQueue) {
                                // Only an entry into an empty queue starts the display; later ones
                                // wait for the pop runnable to chain to them.
                                if (bigGiftQueue.size()>0){
                                    bigGiftQueue.add(bigGiftBean);
                                }else {
                                    bigGiftQueue.add(bigGiftBean);
                                    uiHandler.sendEmptyMessage(msgBigGift);
                                }
                            }
                        }

                    }
                }else {
                    Log.i(logTag, "onMessageReceived: 非聊天室");
                }

            }
            notifyChatAdapter();
        }

        // Room command pushes. Each carries an action, a msg body and a roomId; the body is JSON
        // or a plain user id depending on the action.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
            for (EMMessage message : messages) {
                EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                String action = cmdMsgBody.action();//获取自定义action
                String msg = message.getStringAttribute("msg","");
                // rid must parse as an integer and roomInfo must be loaded. A message for another
                // room is skipped.
                String rid = message.getStringAttribute("roomId","");
                Log.i(logTag, "onCmdMessageReceived: msg: "+msg);
                Log.i(logTag, "onCmdMessageReceived: action: "+action);
                Log.i(logTag, "onCmdMessageReceived: roomId " +rid);
                //跳过其他房间的消息
                if (Integer.parseInt(rid) != roomInfo.getInfo().getChatRoom().getRoomId()) continue;
                switch (action){
                    // Full slot list: replaces onlineUsers and triggers a seat pass.
                    case "upDownOnline":
                        EnterRoomBean.InfoBean.ListBean[] users = gson.fromJson(msg,EnterRoomBean.InfoBean.ListBean[].class);
                        if (users==null) return;
                        onlineUsers.clear();
                        onlineUsers.addAll(Arrays.asList(users));
                        uiHandler.sendEmptyMessage(msgRefreshRoom);
                        break;
                    // Entry notice that drives the banner.
                    case "enterChatRoom":
                        ChatRoomPushBean roomPushBean = gson.fromJson(msg,ChatRoomPushBean.class);
                        Message msg0 = uiHandler.obtainMessage();
                        msg0.what = msgEnterRoomPush;
                        msg0.obj = roomPushBean;
                        uiHandler.sendMessage(msg0);//进入房间播放动画
                        break;
                    // Room settings; only stopInput is used, to update the list visibility and
                    // post the new state.
                    case "updateChatRoomInfo":
                        ChatRoomPushBean pushBean = gson.fromJson(msg,ChatRoomPushBean.class);
                        stopInputState = pushBean.getStopInput();
                        uiHandler.sendEmptyMessage(msgStopInput);
                        EventBus.getDefault().post(new StopInput(stopInputState));
                        break;
                    // The applicant list replaces applyQueue, an empty push clears it, and a seat
                    // pass then updates the counts.
                    case "lineUsers"://排队用户列表
                        ApplySpeakBean.InfoBean[] lineUsers = gson.fromJson(msg,ApplySpeakBean.InfoBean[].class);
                        if (lineUsers!=null&&lineUsers.length>0||applyQueue.size()>0){
                            applyQueue.clear();
                        }
                        if (lineUsers!=null) applyQueue.addAll(Arrays.asList(lineUsers));
                        uiHandler.sendEmptyMessage(msgRefreshRoom);
                        break;
                    // msg is the id of the user held up; only that user sees the prompt.
                    case "makeUserOnline":
                        if (selfUserId == Integer.valueOf(msg).intValue()){
                            uiHandler.sendEmptyMessage(msgMakeUserOnline);
                        }
                        break;
                    // msg is the id of the user whose text ban was lifted; a non-numeric body is
                    // only logged.
                    case "deleteUserCanInput":
                        Log.i(logTag, "onCmdMessageReceived: userId : "+selfUserId);
                        try {
                            if(Integer.parseInt(msg)==selfUserId) {
                                Log.i(logTag, "onCmdMessageReceived: 11111");
                                canInputState = 0;
                            }
                        }catch (Exception e){
                            Log.i(logTag, "onCmdMessageReceived: e: "+e.toString());
                        }
                        break;
                    // A rank change for this user updates rankType, posts it, and writes it into
                    // roomInfo so later text messages carry it.
                    case "userRankTypeChange":
                        ChangeRankTypeBean rankTypeBean = gson.fromJson(msg,ChangeRankTypeBean.class);
                        if (rankTypeBean!=null&&rankTypeBean.getUserId()==selfUserId){
                            rankType = rankTypeBean.getRankType();
                            EventBus.getDefault().post(new ChangeRankType(rankTypeBean.getRankType()));
                            if (roomInfo != null) roomInfo.getInfo().getChatRoom().setRankType(rankTypeBean.getRankType());
                        }
                        break;
                    // The guest row is replaced and redrawn.
                    case "fourGuestChange":
                        Log.i(logTag, "onCmdMessageReceived: "+msg);
                        EnterRoomBean.InfoBean.GuestListBean[] guests = gson.fromJson(msg,EnterRoomBean.InfoBean.GuestListBean[].class);
                        if (guests==null) return;
                        guestList.clear();
                        guestList.addAll(Arrays.asList(guests));
                        uiHandler.sendEmptyMessage(msgGuestRefresh);
                        break;
                    default:
                        break;
                }
            }
        }
        @Override
        public void onMessageRead(List<EMMessage> messages) {
            //收到已读回执
        }
        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            //收到已送达回执
        }
        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            //消息被撤回
        }
        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
            Log.i(logTag, "onMessageChanged: ");
        }
    };


    /**
     * Share results: each one closes the share popup and toasts. Success also reports the share to
     * the server with shareMediaType, and the response is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (sharePopup!=null&&sharePopup.isShowing()) sharePopup.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (sharePopup!=null&&sharePopup.isShowing()) sharePopup.dismiss();
            Toast.makeText(appContext, "分享成功",Toast.LENGTH_SHORT).show();
            if (SHARE_MEDIA.WEIXIN.equals(platform)){
                shareMediaType = 1;
            }else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
                shareMediaType = 2;
            }
            String shareCountUrl = "https://api.voiceroom.example/dataapi/rednet/shareCount?key="+userKey+"&roomId="+roomId+"&type="+shareMediaType;
            HttpClient.getInstance().request(getActivity(), shareCountUrl, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    handleAttention((AttentionBean)bean);
                }

                public void handleAttention(AttentionBean bean){
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (sharePopup!=null&&sharePopup.isShowing()) sharePopup.dismiss();
            Toast.makeText(appContext, "分享失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (sharePopup!=null&&sharePopup.isShowing()) sharePopup.dismiss();
            Toast.makeText(appContext, "取消分享",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the share link from the owner id, room id, sharer id and current time, with the room
     * icon as thumbnail and the room name inside the fixed title.
     */
    public void prepareShare(){
        shareUrl = AppConstants.SHARE_URL_CHAT+ownerUserId+"&roomId="+roomId+"&shareUserId="+selfUserId+"&shareTime="+System.currentTimeMillis();
        UMImage image = new UMImage(appContext, roomIcon);
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(AppConstants.SHARE_CHAT_PREFIX+roomNickName+AppConstants.SHARE_CHAT_SUFFIX);//标题
        shareWeb.setThumb(image);  //缩略图
        shareWeb.setDescription(AppConstants.SHARE_CHAT_TEXT);//描述
    }

    /**
     * Share popup, built once and shown dimmed at the bottom.
     */
    private void showSharePopup() {
        if (sharePopup==null) sharePopup = createSharePopup();
        showPopupAtAnchor(sharePopup,Gravity.BOTTOM);
    }

    /**
     * 分享弹窗
     * @return
     */
    private PopupWindow createSharePopup() {
        View popupLayout = LayoutInflater.from(appContext).inflate(R.layout.pop_god_able_share,null);
        PopupWindow popup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        bindShareViews(popupLayout);
        return popup;
    }

    private void bindShareViews(View view) {
        freeFirstOrderText = (TextView) view.findViewById(R.id.free_first_order);
        // The first-order line is hidden on this screen.
        freeFirstOrderText.setVisibility(View.GONE);
        wechatShareLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_weixin);
        friendShareLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_friend);
        shareCancelButton = (Button) view.findViewById(R.id.btn_playinfo_cancel);
        wechatShareLayout.setOnClickListener(this);
        friendShareLayout.setOnClickListener(this);
        shareCancelButton.setOnClickListener(this);
    }



    /**
     * Ids of fields for which the interceptor returns false when a press lands outside the input
     * row.
     */
    public int[] getNoTouchViewIds(){
        return new int[]{R.id.et_dyamic_comment};
    }

    /**
     * true for a null field or for text that is empty after trimming.
     */
    public static boolean isTextEmpty(EditText editText){
        return editText==null || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Hides the keyboard from the focused view's window; 2 is the HIDE_NOT_ALWAYS flag. Does
     * nothing without an activity or a focused view.
     */
    public static void hideKeyboard(Activity activity){
        if (activity!=null){
            if (activity.getCurrentFocus()!=null){
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),2);
            }
        }
    }
    /**
     * true only for an EditText whose id is among ids.
     */
    public boolean isViewInIds(View view,int...ids) {
        if (!(view instanceof EditText)) return false;
        EditText editText = (EditText)view;
        for (int id : ids){
            if (editText.getId()==id){
                return true;
            }
        }
        return false;
    }
    /**
     * Clears focus when the view's id is among ids.
     */
    public void clearFocusIfIn(View view, int... ids) {
        if (view!=null&&ids!=null&&ids.length>0){
            for (int id : ids){
                if (view.getId()==id){
                    view.clearFocus();
                    return;
                }
            }
        }
    }

    /**
     * Application RTC worker taken in onViewCreated; the mic toggle switches its client role.
     */
    private RtcWorkerThread agoraManager;

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        currentVolumeTime = System.currentTimeMillis();
        if((currentVolumeTime-lastVolumeTime)>(speakingIntervalMs-200)){
            lastVolumeTime = currentVolumeTime;
            volMute = true;
            Log.i(logTag, "--onAudioVolumeIndication:--------------------");
        } else {
            volMute = false;
        }
        speakingHandler.removeCallbacksAndMessages(null);
        for (int i = 0;i<speakers.length;i++){
            Log.i(logTag, "--onAudioVolumeIndication:-----: uid : " + speakers[i].uid);
            for (EnterRoomBean.InfoBean.ListBean user : new ArrayList<EnterRoomBean.InfoBean.ListBean>(onlineUsers)) {
                // uid 0 is the local user, who counts as speaking only with the mic open and
                // volume above 1; other users are matched by uid.
                if (speakers[i].uid==0 && user.getUserId()==selfUserId && !isMute && speakers[i].volume>1){//自己说话的水波纹效果
                    user.setSpeaking(true);
                    Log.i(logTag, "--onAudioVolumeIndication: uid bean 11 "+user.getUserId());
                }else if(user.getUserId()!=0 && speakers[i].volume>1 && speakers[i].uid==user.getUserId()){//其他用户说话的水波纹
                    user.setSpeaking(true);
                    Log.i(logTag, "--onAudioVolumeIndication: uid bean "+user.getUserId());
                }else {
                    if (volMute) user.setSpeaking(false);
                }
                // Any uid 0 report sets micState to 1 when the entry being checked has a nickname.
                if (speakers[i].uid==0&&!TextUtils.isEmpty(user.getNickName())) micState = 1;
            }
        }
        if (volMute){
            uiHandler.sendEmptyMessage(msgRefreshRoom);
        }
        speakingHandler.sendEmptyMessageDelayed(msgSpeakingStop,speakingIntervalMs+500);
    }

    /**
     * Volume callback interval in ms; it also sets the refresh window and the watchdog delay.
     */
    public int speakingIntervalMs =1500;//音量回调间隔
    private long currentVolumeTime,lastVolumeTime;//用于记录上一次音量波动消息的时间

    /**
     * Builds the confirm popup once, sets its question for actionType and shows it centred.
     */
    public void showReceivePopup(int actionType) {
        if (receivePopup==null) receivePopup = createReceivePopup();
        setReceiveHint(actionType);
        showPopupAtAnchor(receivePopup,Gravity.CENTER);
    }

    /**
     * Shows popup at location over the anchor and dims the window to half alpha; dismissing it
     * restores alpha 1. A popup already showing is left alone.
     */
    public void showPopupAtAnchor(PopupWindow popup, int location) {
        if (popup!=null&&!popup.isShowing()){
            popup.showAtLocation(popupAnchorView,location,0,0);
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.alpha = 0.5f;
            //alpha如果为1,将没变暗的效果
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(layoutParams);

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                    layoutParams.dimAmount = 1f;
                    getActivity().getWindow().setAttributes(layoutParams);
                    layoutParams.alpha = 1f;
                    getActivity().getWindow().setAttributes(layoutParams);
                }
            });
        }
    }

    /**
     * 上麦/下麦确认弹窗
     * @return
     */
    private PopupWindow createReceivePopup() {
        // Confirm popup with yes and think-again buttons, both routed through onClick.
        View popupLayout = LayoutInflater.from(appContext).inflate(R.layout.pop_receive_sure,null);
        PopupWindow popup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        bindReceiveViews(popupLayout);
        return popup;
    }

    private void bindReceiveViews(View popupView) {
        TextView receiveText = (TextView) popupView.findViewById(R.id.tv_receive);
        TextView refuseText = (TextView) popupView.findViewById(R.id.tv_refuse);
        receiveHintText = (TextView) popupView.findViewById(R.id.tv_hint);
        refuseText.setText("再考虑一下");
        receiveText.setText("是");
        receiveText.setOnClickListener(this);
        refuseText.setOnClickListener(this);
    }
    /**
     * Question by actionType: 0 asks to leave the mic; 1 asks to take the host slot when
     * selectedPosition is 0 or to apply for a seat otherwise; 3 asks to open voice after being
     * held up.
     */
    private void setReceiveHint(int actionType) {
        if (actionType == 0){
            receiveHintText.setText("您是否下麦？");
        }else if (actionType == 1) {
            if (selectedPosition==0) {
                receiveHintText.setText("您是否上主持位？");
            }else {
                receiveHintText.setText("您是否申请上麦？");
            }
        }else if (actionType ==3){//被抱上麦提示
            receiveHintText.setText("您被抱上麦，是否开启语音聊天");
        }
    }
    /**
     * Sends the lock state for the seat at selectedPosition on a new thread. On ret 0 it flips
     * targetLockState again and sets the row to match; failure and null results change nothing.
     */
    private void toggleRoomLock() {
        final Map<String,String> easeMap = new HashMap<>();
        easeMap.put("key",userKey);
        easeMap.put("roomId",String.valueOf(roomId));
        easeMap.put("position",String.valueOf(selectedPosition));
        easeMap.put("isLock",String.valueOf(targetLockState));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final EnterRoomBean bean = HttpClient.getInstance().post("https://api.voiceroom.example/dataapi/chatroom/isLock",easeMap,EnterRoomBean.class);
                if (bean==null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.getRet()==0){
                            if (targetLockState==0){
                                targetLockState = 1;
                                noSayRoomIcon.setImageResource(R.mipmap.chat_islock);
                                noSayRoomText.setText("封闭此麦位");
                            }else {
                                targetLockState = 0;
                                noSayRoomIcon.setImageResource(R.mipmap.chat_open_lock);
                                noSayRoomText.setText("开启此麦位");
                            }
                        }
                    }
                });
            }
        }).start();
    }

}
