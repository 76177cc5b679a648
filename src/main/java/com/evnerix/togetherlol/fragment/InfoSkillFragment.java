/*
 * Shows a player's skill list on a profile page and lets a visitor ask for that player's service.
 * onAttach reads the session key, the signed-in user id and the viewed user id. onCreate registers
 * for events, and onViewCreated builds the views and the adapter. A SkillEvent delivered on the
 * main thread carries a JSON service string and a want-server flag. These choose which of three
 * panels is visible and refill the orders list that the adapter displays. The radio group sets
 * typeId, and tapping the select button sends typeId with the key and the viewed id to a
 * wantServer request; a ret of 0 locks the button.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.adapter.PlayInfoServiceAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.event.SkillEvent;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoSkillFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RecyclerView skillListView;
    private PlayInfoServiceAdapter serviceAdapter;
    private LinearLayout noSkillView;

    private RadioGroup typeGroup;
    private TextView selectSkillButton;

    private Context context;
    private SharedPreferences preferences;

    private String key;

    /**
     * Starts at 1, so a request sent before any radio change uses the same value as the first
     * radio option.
     */
    private int typeId = 1;

    /**
     * Taken from the latest SkillEvent; 0 leaves the select button active, and any other value
     * shows it as already chosen.
     */
    private int isWantServer;

    private LinearLayout applySkillView;

    /**
     * This single list instance is handed to the adapter, so it is always cleared and refilled in
     * place rather than reassigned.
     */
    private ArrayList<PlayerInfo.InfoBean.OrdersNumBean> orders = new
            ArrayList<>();
    private PreferenceListStore parser;
    /**
     * Id of the profile being viewed, from the "onUserId" argument, defaulting to -1; compared
     * with userId to tell the owner's own page from a visitor's.
     */
    private int giftUserId;
    private int userId;
    private boolean isGod;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Uses the "tt" preferences file, where the other fragments also read the session key.
        preferences = getActivity().getSharedPreferences("tt",
                Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
        isGod = preferences.getBoolean(AppConstants.KEY_IS_GOLD, false);
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments bundle.
        giftUserId = getArguments().getInt("onUserId", -1);
        userId = preferences.getInt("USER_ID", -1);
        Log.i("", "giftUserId :" + giftUserId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; events reach this fragment only between those
        // two calls.
        EventBus.getDefault().register(this);
        parser = new PreferenceListStore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info_skill, container,
                false);
        return v;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillEvent(SkillEvent event) {
        String service = event.getService();
        isWantServer = event.getIsWantServer();
        // An empty service string means the player has no skills listed. If userId equals
        // giftUserId (including both being -1), the apply panel is shown. Otherwise the empty
        // panel is shown.
        if (TextUtils.isEmpty(service)) {
            if (userId == giftUserId) {
                applySkillView.setVisibility(View.VISIBLE);
                skillListView.setVisibility(View.GONE);
                noSkillView.setVisibility(View.GONE);
            } else {
                applySkillView.setVisibility(View.GONE);
                // Example: a visitor with isWantServer 0 sees blue text on the unselected shape
                // and can tap; any other value gives white text on the selected shape with taps
                // disabled.
                if (isWantServer == 0) {
                    selectSkillButton.setTextColor(Color.parseColor("#0096ff"));
                    selectSkillButton.setBackgroundResource(R.drawable
                            .appraise_noselect_shape);
                    selectSkillButton.setClickable(true);
                } else {
                    selectSkillButton.setTextColor(Color.parseColor("#ffffff"));
                    selectSkillButton.setBackgroundResource(R.drawable
                            .play_select_shape);
                    selectSkillButton.setClickable(false);
                }
                skillListView.setVisibility(View.GONE);
                noSkillView.setVisibility(View.VISIBLE);
            }

        } else {
            skillListView.setVisibility(View.VISIBLE);
            noSkillView.setVisibility(View.GONE);
            applySkillView.setVisibility(View.GONE);
        }
        // Runs for both branches, so an empty service string also replaces the list contents with
        // whatever parseList returns for it.
        orders.clear();
        orders.addAll(parser.parseList(service, PlayerInfo.InfoBean
                .OrdersNumBean.class));
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
    }

    private void initViews(View v) {

        skillListView = (RecyclerView) v.findViewById(R.id
                .playinfo_skill_listview);
        // Lets the list scroll together with an enclosing scrolling parent instead of on its own.
        skillListView.setNestedScrollingEnabled(false);
        noSkillView = (LinearLayout) v.findViewById(R.id
                .playinfo_skill_no);
        applySkillView = (LinearLayout) v.findViewById(R.id
                .ll_apply_my_skill);
        skillListView.setLayoutManager(new LinearLayoutManager(context));

        typeGroup = (RadioGroup) v.findViewById(R.id.rg_play_skill);
        selectSkillButton = (TextView) v.findViewById(R.id.tv_select_skill);
        typeGroup.setOnCheckedChangeListener(this);
        selectSkillButton.setOnClickListener(this);

    }

    private void initAdapter() {

        // The adapter keeps a reference to orders, which is why onSkillEvent only needs
        // notifyDataSetChanged.
        serviceAdapter = new PlayInfoServiceAdapter(orders, context);
        skillListView.setAdapter(serviceAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps each of the four radio buttons to the typeId sent by requestWantServer: 1, 50, 4 or
        // 51. Any other id leaves the previous value unchanged.
        switch (checkedId) {
            case R.id.play_online_game:
                typeId = 1;
                break;
            case R.id.play_offline_game:
                typeId = 50;
                break;
            case R.id.play_online_fun:
                typeId = 4;
                break;
            case R.id.play_offline_fun:
                typeId = 51;
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_skill:
                requestWantServer();
                break;
            default:
                break;
        }
    }

    /**
     * Launches the given activity with a bare intent that carries no extras.
     */
    public void startTargetActivity(Class<? extends Activity>
                                            targetActivityCls) {
        startActivity(new Intent(context, targetActivityCls));
    }

    private void requestWantServer() {

        // The query uses the key read at attach time, the typeId chosen most recently, and the
        // viewed user id.
        String url = "https://api.playhub.example/dataapi/personal/wantServer?key=" + key + "&typeId=" + typeId + "&onUserId=" + giftUserId;
        Log.i("InfoSkillFragment", "wantServer: typeId=" + typeId + "&onUserId=" + giftUserId);
        HttpClient.getInstance().request(getActivity(), url,
                AttentionBean.class, new HttpClient.ResponseCallback() {
                    @Override
                    public void getBean(Object bean) {
                        AttentionBean attentionBean = (AttentionBean) bean;
                        // A null bean does nothing. A ret of 0 applies the same locked style that
                        // onSkillEvent uses for a nonzero isWantServer, which blocks a second
                        // submission; any other ret shows the server's message.
                        if (attentionBean != null) {
                            if (attentionBean.getRet() == 0) {
                                selectSkillButton.setTextColor(Color.parseColor("#ffffff"));
                                selectSkillButton.setBackgroundResource(R
                                        .drawable.play_select_shape);
                                selectSkillButton.setClickable(false);
                                ToastUtil.show(context, "提交成功");
                            } else if (attentionBean.getRet() != 0) {
                                ToastUtil.show(context, attentionBean.getMsg());

                            }
                        }
                    }
                });
    }

}
