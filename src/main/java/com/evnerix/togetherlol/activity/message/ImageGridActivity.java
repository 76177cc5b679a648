/*
 * Shows ImageGridFragment full screen, adding it into the content view under a fixed tag the first
 * time the activity is created.
 */
package com.evnerix.togetherlol.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.evnerix.togetherlol.fragment.ImageGridFragment;

public class ImageGridActivity extends FragmentActivity{

    private static final String fragmentTag = "ImageGridActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the tagged fragment itself, so this lookup
        // prevents a second copy being added on top.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new ImageGridFragment(), fragmentTag);
            transaction.commit();
        }
    }

    /**
     * Only calls super, which in FragmentActivity forwards results to the fragment that started
     * the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
