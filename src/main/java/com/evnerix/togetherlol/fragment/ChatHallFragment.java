/*
 * Shows one hall's rooms as a paged list and opens the room the user taps. loadData posts the hall
 * type and page number, parses the JSON reply with Gson and hands the result to the handler as a
 * Message. The handler replaces or extends roomList, switches between the list, empty text and
 * no-network views, and advances currentPage after a full page of 20. A tap picks a role and room
 * type, then enterRoom leaves any other chat room and either enters at once or first leaves the
 * current RTC channel and continues when onRtcStats is called.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.chatroom.ChatRoomActivity;
import com.evnerix.togetherlol.activity.chatroom.PersonalChatRoomActivity;
import com.evnerix.togetherlol.adapter.ChatHallAdapter;
import com.evnerix.togetherlol.adapter.ChatListAdapter;
import com.evnerix.togetherlol.agora.RtcStatsListener;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.HallBean;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.HttpClient;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RtcStatsListener so that enterRoom can register this fragment with the float binder
 * and resume entry in onRtcStats.
 */
public class ChatHallFragment extends Fragment implements View.OnClickListener, RtcStatsListener {

    /**
     * Set by the item click and read again in onRtcStats to rebuild the role, 1 for host and 2
     * otherwise.
     */
    private boolean isHost;
    private MyApplication app;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Refreshed on every onScrolled call. Load-more starts only when it is the last adapter
     * position, e.g. 19 when the adapter reports 20 items.
     */
    private int lastVisiblePosition;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    /**
     * Page number sent by the next loadData call; it moves forward only after a full page arrives.
     */
    private int currentPage = 1;
    /**
     * Set when a page returns fewer than 20 rooms; cleared by pull-to-refresh and by the reload
     * button.
     */
    private boolean isLastPage; //最后一页了

    /**
     * Passed to the adapter in setupRecyclerView. The handler clears or appends it and then calls
     * notifyDataSetChanged, and item clicks read the tapped row from it by position.
     */
    private List<HallBean.InfoBean.RoomListBean> roomList = new ArrayList<>();
    private ChatHallAdapter adapter;
    private SharedPreferences preferences;
    private View noNetView;
    private TextView blankText;
    private TextView reloadView;
    private Context context;
    private PopupWindow loadingPopup;
    private ChatListAdapter roomListener;
    private PopupWindow passwordPopup;
    /**
     * fragment对应的大厅类型
     */
    private int hallId;
    private String roomPassword;
    private ImageView closePasswordIcon;
    private EditText passwordEdit;
    private TextView enterPasswordView;
    /**
     * Read from the "tt" preferences in onAttach, defaulting to "" for the key and 0 for the id.
     * The key is sent with every hall request, and the id is compared with roomId to detect the
     * host.
     */
    private String userKey;
    private int userId;
    /**
     * 1 opens ChatRoomActivity and 2 opens PersonalChatRoomActivity; it is also passed to
     * startFloatService.
     */
    private int roomType;
    private String roomName;
    /**
     * Also used as the RTC channel name through String.valueOf when joining.
     */
    private int roomId;
    private String roomIcon;
    private int onlineNum;
    private String groupRoomId;
    private int isFollow;
    private String hallKey;
    /**
     * Stops repeated idle scroll events from sending a second load-more request while one is
     * pending. Both msgDataLoaded and msgLoadFailed clear it.
     */
    private boolean isLoadingMore;

    /**
     * what codes for the handler; msgEnterRoom carries the client role in arg1.
     */
    private final int msgDataLoaded = 1;
    private final int msgEnterRoom = 2;
    private final int msgDismissPopup = 3;
    private final int msgShowToast = 4;
    private final int msgLoadFailed = 5;

    /**
     * Stores hallId in the arguments Bundle, which onCreate reads back, so the value survives
     * fragment recreation.
     */
    public static ChatHallFragment newInstance(int hallId) {
        ChatHallFragment fragment = new ChatHallFragment();
        Bundle args = new Bundle();
        args.putInt("hallId", hallId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");
        userId = preferences.getInt("USER_ID", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments hallId stays 0, which matches neither 20 nor 30, so the layout's own
        // blank text is kept.
        if (getArguments() != null) {
            hallId = getArguments().getInt("hallId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_hall, container, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: setupRecyclerView and setupListeners use the views that bindViews looks
        // up, and setupListeners sets a listener on the adapter that setupRecyclerView creates.
        bindViews(view);
        setupRecyclerView();
        setupListeners();
        currentPage = 1;
        loadData(currentPage);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // app is first available here and is used only later, by room entry and onRtcStats.
        app = (MyApplication) getActivity().getApplication();
    }

    private void setupRecyclerView() {
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter = new ChatHallAdapter(roomList, getActivity());
        recyclerView.setAdapter(adapter);
        //设置布局管理器
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // shouldAutoRefresh stays true until the first successful response. The post shows the
        // spinner on a later pass of the view's message queue rather than during setup.
        if (shouldAutoRefresh) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void bindViews(View rootView) {
        noNetView = rootView.findViewById(R.id.no_net_view);
        blankText = (TextView) rootView.findViewById(R.id.blank_top);
        // Hall 20 and hall 30 each get their own empty-list text; handleMessage sets the same
        // texts again when a load comes back empty.
        if (hallId == 20) {
            blankText.setText("还没有人开播哦~");
        } else if (hallId == 30) {
            blankText.setText("你还没有关注房间哦~");
        }
        reloadView = (TextView) rootView.findViewById(R.id.tv_reload);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.chat_hall_sl);
        refreshLayout.setColorSchemeResources(R.color.themeColor);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.chat_rv);
    }

    private void setupListeners() {
        reloadView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes handleMessage clear roomList before the new rows are
                // added.
                isLastPage = false;
                currentPage = 1;
                loadData(currentPage);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After the last page, each scroll state change only schedules the spinner to stop
                // after one second.
                if (isLastPage) {
                    stopRefreshDelayed(false);
                    return;
                }
                // Load-more needs three things at once: the list has stopped scrolling, the last
                // item is visible, and no load is pending. It requests currentPage, which
                // handleMessage has already moved past the previous full page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !isLoadingMore) {
                    isLoadingMore = true;
                    adapter.setFooterState(3);
                    loadData(currentPage);
                    Log.i(logTag, "onScrollStateChanged: currentPage " + currentPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        adapter.setListener(new ChatHallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //分别获取所需信息
                Log.d("test", "item position = " + position);
                // canEnter is the float binder's mute state when already in the tapped room's
                // chat room, and true otherwise.
                roomName = roomList.get(position).getRoomName();
                roomId = roomList.get(position).getRoomId();
                roomIcon = roomList.get(position).getRoomIcon();
                onlineNum = roomList.get(position).getOnlineNum();
                isFollow = roomList.get(position).getIsFollow();
                groupRoomId = roomList.get(position).getRoomGroupId();
                // canEnter is reset for every tap, so a value left from an earlier tap cannot
                // carry over.
                canEnter = true;
                if (AppConstants.floatServiceBound && AppConstants.currentChatRoomId.equals(groupRoomId)) {
                    canEnter = ((MyApplication)getActivity().getApplication()).getFloatBinder().isMuted();
                }
                // inCurrentChatRoom records whether the tapped group is the chat room already
                // joined; onRtcStats reads it to decide whether to stop the float service.
                if (!AppConstants.currentChatRoomId.equals(groupRoomId)) {
                    AppConstants.inCurrentChatRoom = false;
                } else {
                    AppConstants.inCurrentChatRoom = true;
                }
                // Type 20 rooms use room type 2. The user enters as host with role 1 only when the
                // room id equals the user's own id.
                if (roomList.get(position).getType() == 20) {
                    roomType = 2;
                    //判断房主是谁
                    if (roomId == userId) {
                        isHost = true;
                        enterRoom(1);
                    } else {
                        //不是自己的房间时跳转到聊天房内
                        isHost = false;
                        enterRoom(2);
                    }

                } else {
                    // For other room types, canEnter alone picks the role: false gives host role
                    // 1, and true gives role 2.
                    if (!canEnter) {
                        roomType = 1;
                        isHost = true;
                        enterRoom(1);
                    } else {
                        roomType = 1;
                        isHost = false;
                        enterRoom(2);
                    }
                }
            }
        });

    }

    /**
     * 延迟停止下拉刷新动画
     *
     * @param err 为true时延迟5秒，否则延迟1秒
     */
    private void stopRefreshDelayed(boolean err) {
        // Posts on the fragment's handler. The isRefreshing check makes a late or repeated post
        // harmless, so several pending stops can safely overlap.
        if (err) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }, 5000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }, 1000);
        }


    }

    /**
     * The popup is focusable and outside-touchable, and it gets a background drawable.
     * bindPasswordViews wires its buttons to this fragment's onClick.
     */
    private PopupWindow createPasswordPopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.room_password_pop, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        bindPasswordViews(view);
        return popupWindow;
    }

    private void bindPasswordViews(View view) {
        // The close icon is handled in onClick by dismissing passwordPopup when it exists.
        closePasswordIcon = (ImageView) view.findViewById(R.id.iv_close_password);
        passwordEdit = (EditText) view.findViewById(R.id.et_password_et);
        enterPasswordView = (TextView) view.findViewById(R.id.enter_password_room);

        closePasswordIcon.setOnClickListener(this);
        enterPasswordView.setOnClickListener(this);
    }

    /**
     * Only switches to the no-network view when the network is unavailable. The list comes back
     * only when msgDataLoaded sets the visibilities again.
     */
    private void updateNetworkView() {
        if (!NetworkUtil.isNetworkAvailable()) {
            noNetView.setVisibility(View.VISIBLE);
            blankText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field, so the request uses the page passed in, while the handler
     * later reads and advances the field. The reply is sent to the handler as a Message, so all
     * view and list changes run in handleMessage.
     */
    private void loadData(int currentPage) {
        updateNetworkView();
        Map<String, Object> params = new HashMap<>();
        params.put("key", userKey);
        params.put("hallType", hallId);
        params.put("page", currentPage);
        // The user key is masked in the log: it prints "***" when present and nothing otherwise.
        Log.i(logTag, "getData: mKey  " + (userKey != null && !userKey.isEmpty() ? "***" : ""));
        Log.i(logTag, "getData: hallType  " + hallId);
        Log.i(logTag, "getData: page  " + currentPage);
        HttpClient.getInstance().post("https://api.service.example/dataapi/chatroom/hall", params,
                new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            HallBean hallBean = gson.fromJson(response, HallBean.class);
                            // An empty body parses to null and is reported as msgLoadFailed. The
                            // spinner is still cleared by the 5-second stop in loadData.
                            if (hallBean == null) {
                                handler.sendEmptyMessage(msgLoadFailed);
                                return;
                            }
                            Message msg = Message.obtain();
                            msg.obj = hallBean;
                            msg.what = msgDataLoaded;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(msgLoadFailed);
                        }
                    }
                });
        // Scheduled right after the request is posted, not after a reply, so the spinner stops
        // within about five seconds even if no callback arrives.
        stopRefreshDelayed(true);
    }


    /**
     * Created on the thread that builds the fragment, so handleMessage runs there. Messages that
     * arrive after the fragment has lost its activity are dropped by the getActivity check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case msgDataLoaded: {
                    isLoadingMore = false;
                    HallBean hallBean = (HallBean) msg.obj;
                    // A ret of 0 means the rows are applied; any other value only shows the
                    // server's msg as a toast.
                    if (hallBean.getRet() == 0) {
                        shouldAutoRefresh = false;
                        // currentPage is still 1 for a first load, a refresh or a reload, so that
                        // page replaces the list, while later pages append to it.
                        if (currentPage <= 1) {
                            Log.i(logTag, "handleMessage:currentPage " + currentPage);
                            roomList.clear(); //第一页时清空列表
                        }
                        Log.i(logTag, "handleMessage:mChannels " + roomList.size());
                        // hasCreatedRoom is cleared only when msg is exactly "0".
                        if ("0".equals(hallBean.getMsg())) {
                            AppConstants.hasCreatedRoom = false;
                        } else {
                            AppConstants.hasCreatedRoom = true;
                        }
                        roomList.addAll(hallBean.getInfo().getRoomList());
                        // An empty result shows the hall-specific blank text in place of the list;
                        // otherwise the list is shown and both placeholders are hidden.
                        if (roomList.size() < 1) {
                            noNetView.setVisibility(View.GONE);
                            blankText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            if (hallId == 20) {
                                blankText.setText("还没有人开播哦~");
                            } else if (hallId == 30) {
                                blankText.setText("你还没有关注房间哦~");
                            }
                        } else {
                            noNetView.setVisibility(View.GONE);
                            blankText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        Log.i(logTag, "getData:getRoomList " + hallBean.getInfo().getRoomList().size());
                        adapter.notifyDataSetChanged();
                        // Page size is 20. For example, page 1 with 20 rooms moves currentPage to
                        // 2 and keeps scrolling enabled, while page 2 with 7 rooms sets
                        // isLastPage, changes the footer state and leaves currentPage at 2.
                        if (hallBean.getInfo().getRoomList().size() < 20) {
                            isLastPage = true;
                            adapter.setFooterState(4);
                        } else {
                            isLastPage = false;
                            currentPage = currentPage + 1;
                        }
                    } else {
                        ToastUtil.show(getActivity(), hallBean.getMsg());
                    }
                    // This one-second stop also covers a ret other than 0.
                    stopRefreshDelayed(false);
                    break;
                }
                case msgEnterRoom: {
                    // arg1 holds the role from enterRoom or onRtcStats. It is set on the RTC
                    // worker before joining, with roomId as the channel and userId as the uid.
                    int cole = msg.arg1;
                    Log.i(logTag, "handleMessage: cole: " + cole);
                    app.getRtcWorker().setClientRole(cole);
                    app.getRtcWorker().joinChannel(String.valueOf(roomId), userId);
                    app.startFloatService(roomType);
                    Intent intent = null;
                    // Only room types 1 and 2 build an intent; any other value starts no activity,
                    // although the channel is joined and the float service started.
                    if (roomType == 1) {
                        intent = new Intent(getActivity(), ChatRoomActivity.class);
                    } else if (roomType == 2) {
                        intent = new Intent(getActivity(), PersonalChatRoomActivity.class);
                    }
                    if (intent != null) {
                        intent.putExtra("C_Role", cole);
                        intent.putExtra("room_name", roomName);
                        intent.putExtra("ecHANEL", roomId);
                        intent.putExtra("roomIcon", roomIcon);
                        intent.putExtra("isFollow", isFollow);
                        intent.putExtra("onlineNum", onlineNum);
                        intent.putExtra("groupRoomId", groupRoomId);
                        // isMute is added only when canEnter is false, so the extra, when present,
                        // is always false.
                        if (!canEnter) {
                            intent.putExtra("isMute", canEnter);
                        }
                        startActivity(intent);
                    }
                    break;
                }

                case msgShowToast: {
                    ToastUtil.show(getActivity(), (String) msg.obj);
                    break;
                }
                // Dismisses the loading popup if it is showing, then shows msg.obj as a toast.
                case msgDismissPopup: {
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                    }
                    ToastUtil.show(getActivity(), (String) msg.obj);
                    break;
                }

                case msgLoadFailed: {
                    // Clearing the flag lets a later idle scroll retry the same currentPage, which
                    // was not advanced.
                    isLoadingMore = false;
                    stopRefreshDelayed(true);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Full-screen and focusable; the popup is created once and reused by showLoadingPopup.
     */
    public void createLoadingPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
        loadingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setFocusable(true);
    }

    /**
     * Dims the activity window to alpha 0.5 while the popup is shown, and the dismiss listener
     * sets dimAmount and alpha back to 1.
     */
    private void showLoadingPopup() {
        if (loadingPopup == null) {
            createLoadingPopup();
        }
        if (loadingPopup != null && !loadingPopup.isShowing()) {
            loadingPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
            loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.dimAmount = 1.0f;
                    getActivity().getWindow().setAttributes(lp);
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        }
    }

    public void enterRoom(int cole) {
        // Switching to a different group first leaves the current chat room and clears
        // currentChatRoomId, which makes the later inCurrentChatRoom test false.
        if (!AppConstants.currentChatRoomId.equals(groupRoomId)) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(AppConstants.currentChatRoomId);
            AppConstants.currentChatRoomId = "";
        }
        // When the float service is bound, the current RTC channel is left first. The fragment is
        // registered as the binder's stats listener beforehand, and entry continues only when
        // onRtcStats is called.
        if (AppConstants.floatServiceBound) {
            Log.i(logTag, "forwardToLiveRoom: Constant.isInChatRoom = " + AppConstants.floatServiceBound);
            app.getFloatBinder().setStatsListener(this);
            app.getRtcWorker().leaveChannel(app.getRtcState().channel);
        } else {
            // With no bound service, the room is entered at once by posting msgEnterRoom with the
            // requested role.
            Message msg = handler.obtainMessage();
            msg.arg1 = cole;
            msg.what = msgEnterRoom;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Does the same as pull-to-refresh: it resets paging and reloads page 1.
            case R.id.tv_reload:
                isLastPage = false;
                currentPage = 1;
                loadData(currentPage);
                break;

            case R.id.iv_close_password:
                if (passwordPopup != null) {
                    passwordPopup.dismiss();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!AppConstants.inCurrentChatRoom) {
            app.stopFloatService();
        }
        int cole = isHost ? 1 : 2;
        Message msg = handler.obtainMessage();
        msg.arg1 = cole;
        msg.what = msgEnterRoom;
        handler.sendMessage(msg);
    }

    /**
     * Declared here but set before any method uses it. shouldAutoRefresh starts true for the first
     * load, and canEnter starts true so that isMute is omitted unless a tap clears it.
     */
    private String logTag = "chatHallFragment";
    private boolean shouldAutoRefresh = true;
    private boolean canEnter = true;
}
