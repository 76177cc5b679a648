/*
 * Lets the user switch message notifications, notification sound and vibration. It reads the
 * starting states from ChatManager's model and writes each toggle change straight back to it. The
 * sound and vibration rows are hidden while the notification toggle is off. findViews sets the
 * toggles before bindListeners attaches the listeners, so those first setChecked calls do not
 * write to the model.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.DemoModel;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.control.ActivityTransition;

public class MessageAlertActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private RelativeLayout newMessageLayout;
    private ToggleButton newMessageToggle;
    private RelativeLayout voiceLayout;
    private ToggleButton voiceToggle;
    private RelativeLayout shakeLayout;
    private ToggleButton shakeToggle;

    private SharedPreferences preferences;
    private String userKey;
    private DemoModel settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_alert);
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        findViews();
        bindListeners();
    }

    private void findViews() {
        userKey = preferences.getString("key", "");

        backIcon = (ImageView) findViewById(R.id.my_message_alert_back_img);
        newMessageLayout = (RelativeLayout) findViewById(R.id.rl_new_message_inform);
        newMessageToggle = (ToggleButton) findViewById(R.id.tb_new_message_inform);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_message_alert_voice);
        voiceToggle = (ToggleButton) findViewById(R.id.tb_message_alert_voice);
        shakeLayout = (RelativeLayout) findViewById(R.id.rl_message_alert_shake);
        shakeToggle = (ToggleButton) findViewById(R.id.tb_message_alert_shake);

        // The model instance is shared through ChatManager, so the setters below change it
        // directly.
        settings = ChatManager.getInstance().getModel();

        // With notifications off, all three toggles are unchecked and the sound and vibration rows
        // are hidden.
        if(settings.isMsgNotificationEnabled()) {
            newMessageToggle.setChecked(true);
        } else {
            newMessageToggle.setChecked(false);
            voiceToggle.setChecked(false);
            shakeToggle.setChecked(false);
            voiceLayout.setVisibility(View.GONE);
            shakeLayout.setVisibility(View.GONE);
        }
        // These checks run after the notification branch. With notifications off but sound enabled
        // in the model, voiceToggle ends up checked again inside its hidden row; vibration behaves
        // the same way.
        if(settings.isMsgSoundEnabled()) {
            voiceToggle.setChecked(true);
        } else {
            voiceToggle.setChecked(false);
        }

        if(settings.isMsgVibrateEnabled()) {
            shakeToggle.setChecked(true);
        } else {
            shakeToggle.setChecked(false);
        }
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);

        newMessageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This changes only the notification flag and the visibility of the two rows; the
                // sound and vibrate flags keep their values, so turning notifications back on
                // shows the earlier choices.
                if(!isChecked) {
                    voiceLayout.setVisibility(View.GONE);
                    shakeLayout.setVisibility(View.GONE);
                    settings.setMsgNotificationEnabled(false);
                } else {
                    voiceLayout.setVisibility(View.VISIBLE);
                    shakeLayout.setVisibility(View.VISIBLE);
                    settings.setMsgNotificationEnabled(true);
                }
            }
        });

        // Each change is written to the model at once, with no save step when the screen closes.
        voiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    settings.setMsgSoundEnabled(false);
                } else {
                    settings.setMsgSoundEnabled(true);
                }
            }
        });

        shakeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    settings.setMsgVibrateEnabled(false);
                } else {
                    settings.setMsgVibrateEnabled(true);
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_message_alert_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
