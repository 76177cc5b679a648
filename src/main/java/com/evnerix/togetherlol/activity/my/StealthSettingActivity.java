/*
 * Shows and saves the user's stealth distance setting as two toggles that behave like a pair of
 * radio buttons. onCreate reads the saved user key, fetches the current setting from the server
 * and checks the matching toggle. Taps on either row or toggle check that one, clear the other and
 * mark the screen changed. Leaving by the back image or the system back key posts the choice only
 * when something changed, and the back image closes the screen only after the server accepts it.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.UserSetBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class StealthSettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout defaultLayout, closeDistanceLayout;
    private ToggleButton defaultToggle, closeDistanceToggle;
    private ImageView backImage;
    private SharedPreferences prefs;
    private String userKey;
    /**
     * Set by any row or toggle tap and never reset here; it decides whether leaving the screen
     * triggers saveSetup.
     */
    private Boolean hasChanged = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stealth_setting);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // Reads the user key and looks up the views; this must run before loadSetup, whose URL
        // uses userKey, and before setListeners, which sets listeners on these views.
        findViews();
        loadSetup();
        setListeners();
    }

    private void findViews() {
        userKey = prefs.getString("key", "");
        backImage = (ImageView)findViewById(R.id.my_stealth_back_img);
        defaultLayout = (RelativeLayout)findViewById(R.id.rl_default);
        defaultToggle = (ToggleButton)findViewById(R.id.tb_default);
        closeDistanceLayout = (RelativeLayout)findViewById(R.id.rl_close_distance);
        closeDistanceToggle = (ToggleButton)findViewById(R.id.tb_close_distance);
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        closeDistanceLayout.setOnClickListener(this);
        defaultToggle.setOnClickListener(this);
        closeDistanceToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_stealth_back_img:
                // Unchanged settings close at once; changed ones wait for saveSetup, whose success
                // callback does the finish, so a non-zero ret keeps the screen open.
                if (hasChanged == false) {
                    finish();
                    ActivityTransition.playExitAnimation(this);
                } else {
                    saveSetup();
                }
                break;
            case R.id.rl_default:
            case R.id.tb_default:
                hasChanged = true;
                // Clearing both first keeps exactly one toggle checked, even though tapping a
                // ToggleButton has already flipped its own state before this listener runs.
                resetToggles();
                defaultToggle.setChecked(true);
                break;
            case R.id.rl_close_distance:
            case R.id.tb_close_distance:
                hasChanged = true;
                resetToggles();
                closeDistanceToggle.setChecked(true);
                break;
        }
    }

    private void loadSetup(){
        String url = "https://api.backend.example/dataapi/cg/user/getSetup?key=" + userKey;
        HttpClient.getInstance().request(this, url, UserSetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleUserSet((UserSetBean)bean);
            }
            public void handleUserSet(UserSetBean bean) {
                // Only ret 0 updates the toggles; any other ret leaves them as the layout set
                // them.
                switch (bean.getRet()){
                    case 0:
                        UserSetBean.InfoBean info = bean.info;

                        // The view update is posted with runOnUiThread so it runs on the UI thread
                        // whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSetup(info);
                            }
                        });
                        break;
                    default:

                }
            }
        });
    }

    private void showSetup(UserSetBean.InfoBean infoBean) {
        // Status 0 selects the default toggle; any other value, for example 1 or 2, selects close
        // distance.
        if (infoBean.getDistanceStatus() == 0) {
            defaultToggle.setChecked(true);
            closeDistanceToggle.setChecked(false);
        } else {
            defaultToggle.setChecked(false);
            closeDistanceToggle.setChecked(true);
        }
    }

    private void saveSetup() {
        Map<String, Object> params = new HashMap<>();

        // The inverse of showSetup's mapping: default checked sends 0, otherwise 1, so the pair
        // round-trips through the server.
        int distanceStatus = 0;
        if (defaultToggle.isChecked() == false) {
            distanceStatus = 1;
        }

        params.put("key", userKey);
        params.put("distanceStatus", distanceStatus);

        HttpClient.getInstance().post("https://api.backend.example/dataapi/cg/user/setup?", params, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String result) {
                Log.i("", "getString: reuslt: " + result);
                Gson gson = new Gson();
                // The raw response string is parsed here with Gson, unlike loadSetup, where
                // HttpClient hands back a typed bean.
                UserSetBean userSetBean = gson.fromJson(result, UserSetBean.class);

                switch (userSetBean.getRet()){
                    case 0:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread because finish and the exit animation
                                // act on the activity from a network callback.
                                finish();
                                ActivityTransition.playExitAnimation(StealthSettingActivity.this);
                            }
                        });
                        break;
                    default:

                }
            }
        });
    }

    private void resetToggles() {
        defaultToggle.setChecked(false);
        closeDistanceToggle.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed runs first, so the save is posted while the screen is already
        // closing; its ret 0 branch then calls finish again.
        if (hasChanged == true) {
            saveSetup();
        }
    }

}
