/*
 * Shows the team contacts screen: onCreate inflates the layout, finds the list and back image,
 * gives the list a ContactTeamAdapter built from this activity alone, and registers this activity
 * as both the item and click listener. Item clicks do nothing.
 */
package com.evnerix.togetherlol.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.adapter.ContactTeamAdapter;
import com.evnerix.togetherlol.bean.ContactPersonBean;
import com.evnerix.togetherlol.control.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

public class ContactTeamActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<ContactPersonBean> contactList = new ArrayList<>();
    private ContactTeamAdapter adapter;
    private ListView listView;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_team);

        // Views must be found before setupAdapter and setListeners use listView and backImage.
        findViews();

        setupAdapter();

        setListeners();

    }



    private void findViews() {
        listView = (ListView) findViewById(R.id.contact_team_listview);
        backImage = (ImageView) findViewById(R.id.message_contact_back_img);
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
        backImage.setOnClickListener(this);
    }

    private void setupAdapter() {
        adapter = new ContactTeamAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked because backImage is the only view whose clicks are routed
        // here.
        finish();
        ActivityTransition.playExitAnimation(this);
    }

    }
