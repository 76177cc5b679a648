/*
 * Shows a gift picker popup that sends gifts to another user and charges them against the sender's
 * coin balance. onCreate reads the session key from the "tt" preferences and the target user, did
 * and tag from the launching intent, then requests the gift list. The response fills the gifts
 * list that the grid adapter shares, selects the first gift and shows the balance. Gift taps set
 * priceCoin and giftId, which sendGift reads to price the order and build the request URL. The
 * response callback writes to balanceText and giftAdapter, so it must run after initViews has
 * assigned them.
 */
package com.evnerix.togetherlol.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.adapter.GiftPopAdapter;
import com.evnerix.togetherlol.bean.BalanceBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NoDoubleClickListener;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiftPopActivity extends Activity implements TextWatcher, GiftPopAdapter.OnGiftClickListener {

    /**
     * giftId and priceCoin are always set together and describe the selected gift; they hold 1 and
     * "10" until the gift list arrives or a gift is tapped.
     */
    private int userId, targetUserId, dynamicId, tag, giftId = 1;
    /**
     * Coin balance shown in balanceText; replaced by the gift list response and again by every
     * successful send.
     */
    private double balance;
    private String key;
    private SharedPreferences prefs;
    private RecyclerView giftRecycler;
    private ImageView sendButton;
    private TextView balanceText;
    private EditText numberEdit;
    private Intent intent;
    private GiftPopAdapter giftAdapter;
    private List<TextView> priceTexts = new ArrayList<>();
    private List<GiftDataBean.InfoBean.GiftBean> gifts = new ArrayList<>();
    private List<ImageView> giftIconViews = new ArrayList<>();
    /**
     * Kept as text and parsed with Double.parseDouble in sendGift, so it must stay numeric.
     */
    private String priceCoin = "10";
    private static final int GRID_SPAN_COUNT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero enter and exit animations open the popup with no transition; onPause does the same
        // when it leaves.
        overridePendingTransition(0, 0);

        View titleView = findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        setContentView(R.layout.activity_gift_pop);

        prefs = getSharedPreferences("tt", 0);
        userId = prefs.getInt("USER_ID", -1);
        key = prefs.getString("key", null);
        intent = getIntent();
        // The "userId" extra is the receiver of the gift, sent as onkey, unlike userId, which is
        // read from preferences.
        targetUserId = intent.getIntExtra("userId", -1);
        dynamicId = intent.getIntExtra("did", -1);
        // tag picks which extra id goes into the send URL and is posted on EventBus after a
        // successful send.
        tag = intent.getIntExtra("tag", -1);

        // The request starts before the views exist; its callback relies on initViews having
        // already run.
        loadGiftData();
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    private void bindListeners() {
        giftAdapter.setListener(this);
        sendButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSafeClick(View view) {
                sendGift();
            }
        });
    }

    private void loadGiftData() {
        String url = "https://api.service.example/dataapi/gift/getNew?key=" + key;
        Log.i("TAG", "getGiftData: ====" + url.replace("key=" + key, "key=***"));
        HttpClient.getInstance().request(this, url, GiftDataBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleGiftData((GiftDataBean) bean);
            }

            public void handleGiftData(GiftDataBean giftData) {
                // Only a zero ret replaces the list. The first gift is marked selected and its
                // price becomes priceCoin and its gid becomes giftId.
                if (giftData != null && giftData.getRet() == 0) {
                    balance = giftData.getInfo().getBalance();
                    gifts.clear();
                    gifts.addAll(giftData.getInfo().getGift());
                    priceCoin = String.valueOf(gifts.get(0).getPriceCoin());
                    giftId = gifts.get(0).getGid();
                    gifts.get(0).setStatus(true);
                    refreshGiftViews();
                    giftAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews() {
        balanceText = findViewById(R.id.et_extra);
        giftRecycler = findViewById(R.id.recycle_gift);
        numberEdit = findViewById(R.id.gift_num_et);
        numberEdit.requestFocus();
        numberEdit.addTextChangedListener(this);
        sendButton = findViewById(R.id.btn_gift);

        // The adapter holds the same gifts list object, so clearing and refilling it and then
        // calling notifyDataSetChanged updates the grid without a new adapter.
        giftRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        giftAdapter = new GiftPopAdapter(this, gifts);
        giftRecycler.setAdapter(giftAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rejects a count that starts with zero: typing "05" clears the field and shows a toast.
        // Clearing calls this method again, but an empty string gives indexOf -1, so it does not
        // loop.
        if (numberEdit.getText().toString().trim().indexOf("0") == 0) {
            numberEdit.setText("");
            ToastUtil.show(this, "首位不能为0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void refreshGiftViews() {
        balanceText.setText("" + balance);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img);
        Log.i("余额", "balance：" + balance);

        // Runs only when the gift list is non-empty and fits in giftIconViews; gift i goes into
        // icon view i and price text i.
        if (gifts.size() > 0 && gifts.size() <= giftIconViews.size()) {
            for (int i = 0; i < gifts.size(); i++) {
                Log.i("TAG", "initPopData: " + gifts.get(i).getGiftUrl());
                Glide.with(getApplicationContext())
                        .load(gifts.get(i).getGiftUrl())
                        .apply(options)
                        .into(giftIconViews.get(i));
                priceTexts.get(i).setText("" + gifts.get(i).getPriceCoin());
            }
        }
    }

    private void sendGift() {
        if (TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请输入礼物数量");
        } else {
            // Input is already non-empty and, with a leading zero refused, a parsed count is at
            // least 1 for plain digits.
            int giftCount = Integer.parseInt(numberEdit.getText().toString());
            double price = Double.parseDouble(priceCoin);

            if (giftCount < 1) {
                ToastUtil.show(this, "送礼数量需大于0");
            } else {
                // Cost is count times the selected price: 3 gifts at "10" cost 30.0, so a balance
                // of 25 closes this popup and opens AccountPopActivity with the balance as an
                // extra.
                if (balance < giftCount * price) {
                    finish();
                    ActivityTransition.playExitAnimation(this);
                    Intent recharge = new Intent(GiftPopActivity.this, AccountPopActivity.class);
                    recharge.putExtra("balance", balance);
                    startActivity(recharge);
                } else {
                    String giftDataUrl;
                    // All three URLs share key, onkey, gid and num; tags 3 and 4 add nothing more,
                    // tags 8 and 9 add lid, and every other tag adds dynamicId, each from the did
                    // extra.
                    if (tag == 3 || tag == 4) {
                        giftDataUrl = "https://api.service.example/dataapi/gift/add/recordNew?key=" + key +
                                "&onkey=" + targetUserId + "&gid=" + giftId + "&num=" + numberEdit.getText();
                    } else if (tag == 8 || tag == 9) {
                        giftDataUrl = "https://api.service.example/dataapi/gift/add/recordNew?key=" + key +
                                "&onkey=" + targetUserId + "&gid=" + giftId + "&num=" + numberEdit.getText() + "&lid=" + dynamicId;
                    } else {
                        giftDataUrl = "https://api.service.example/dataapi/gift/add/recordNew?key=" + key +
                                "&onkey=" + targetUserId + "&gid=" + giftId + "&num=" + numberEdit.getText() + "&dynamicId=" + dynamicId;
                    }

                    Log.i("TAG", "sendGiftData: ====" + giftDataUrl.replace("key=" + key, "key=***"));
                    HttpClient.getInstance().request(this, giftDataUrl, BalanceBean.class, new HttpClient.ResponseCallback() {
                        @Override
                        public void getBean(Object bean) {
                            handleSendResult((BalanceBean) bean);
                        }

                        public void handleSendResult(BalanceBean data) {
                            // On ret 0 the server's new balance replaces the local one rather than
                            // subtracting the cost here; any other ret leaves the balance
                            // unchanged.
                            if (data.getRet() == 0) {
                                balance = data.getInfo().getBalance();
                                balanceText.setText("" + balance);
                                EventBus.getDefault().post(tag);
                                Toast.makeText(GiftPopActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GiftPopActivity.this, "赠送失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the popup and still passes the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGiftClick(RecyclerView.ViewHolder holder, View v, int pos) {
        priceCoin = "" + gifts.get(pos).getPriceCoin();
        giftId = gifts.get(pos).getGid();

        Log.i("", "recycleOnclick: " + priceCoin + ",pos=" + pos);
        // Clears every other gift's status so only the tapped position stays marked as selected.
        for (int i = 0; i < gifts.size(); i++) {
            if (i == pos) {
                gifts.get(i).setStatus(true);
            } else {
                gifts.get(i).setStatus(false);
            }
        }
        giftAdapter.notifyDataSetChanged();
    }
}
