package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.event.TypeIdEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishFragment extends Fragment implements View.OnClickListener{

    private RadioButton orderButton,pactButton;
    private RadioGroup radioGroup;
    private BuyFragment buyFragment;
    private MeetFragment meetFragment;

    private Context context;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private int typeId = 1100;
    private RadioButton firstTabButton, secondTabButton, thirdTabButton, fourthTabButton;
    private View rootView;
    private List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The manager belongs to the activity, not this fragment, which is why the tags can still
        // find the children after this fragment's view is rebuilt.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {




        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Must run before onViewCreated, which adds both instances to the frame.
        initFragments();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Announces the current type id as soon as the view exists, and hideFragments announces it
        // again on every tab switch.
        EventBus.getDefault().post(new TypeIdEvent(typeId));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The isAdded checks keep a reused fragment from being added twice under the same tag.
        if (!meetFragment.isAdded()) transaction.add(R.id.find_frame,meetFragment,"meet");
        if (!buyFragment.isAdded()) transaction.add(R.id.find_frame,buyFragment,"buy");
        transaction.commit();

        // Buttons are looked up only after the transaction is queued, and listeners need them
        // bound first.
        bindViews(view);
        bindListeners();
    }

    private void initFragments() {
        buyFragment = (BuyFragment) fragmentManager.findFragmentByTag("buy");
        meetFragment = (MeetFragment) fragmentManager.findFragmentByTag("meet");
        if (buyFragment == null) buyFragment = new BuyFragment();
        if (meetFragment == null) meetFragment = new MeetFragment();

    }

    private void bindListeners() {
        orderButton.setOnClickListener(this);
        pactButton.setOnClickListener(this);
    }

    private void bindViews(View view) {

        orderButton = view.findViewById(R.id.rb_order);
        pactButton  = view.findViewById(R.id.rb_pact);

    }

    @Override
    public void onClick(View v) {
        resetTabTextSize();
        // Hiding is committed as its own transaction before the show transaction below. Commits
        // run in order, so the chosen fragment ends up shown and the other stays hidden.
        hideFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.rb_order:
                orderButton.setTextSize(17);
                transaction.show(buyFragment);
                break;
            case R.id.rb_pact:

                pactButton.setTextSize(17);
                transaction.show(meetFragment);
                break;
        }
        transaction.commit();
    }

    private void resetTabTextSize() {
        // 15 is the normal size; onClick then sets 17 on the selected button only.
        orderButton.setTextSize(15);
        pactButton.setTextSize(15);
    }


    private void hideFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        EventBus.getDefault().post(new TypeIdEvent(typeId));
        transaction.hide(buyFragment);
        transaction.hide(meetFragment);
        transaction.commit();
    }

}
