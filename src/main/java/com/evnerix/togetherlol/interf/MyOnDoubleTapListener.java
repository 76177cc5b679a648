/*
 * Extends PhotoView's default tap handling so that a confirmed single tap closes a popup.
 * PopupHelper first hides the popup's content view, and the window itself is dismissed about 10 ms
 * later on the UI thread. The context must be an Activity, because runOnUiThread is reached
 * through a cast.
 */
package com.evnerix.togetherlol.interf;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.evnerix.togetherlol.util.PopupHelper;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MyOnDoubleTapListener extends DefaultOnDoubleTapListener {
    private PopupWindow mPopupWindow;
    private Context mContext;

    public MyOnDoubleTapListener(PhotoViewAttacher attacher, Context context, PopupWindow popupWindow) {
        super(attacher);
        this.mContext = context;
        this.mPopupWindow = popupWindow;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d("test", "onSingleTapConfirmed: ");
        PopupHelper.getInstance().hidePopup(mPopupWindow.getContentView());
        // A short-lived thread sleeps 10 ms, then posts dismiss back to the UI thread. An
        // interrupt only prints the stack trace, and the dismiss still happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPopupWindow.dismiss();
                    }
                });
            }
        }).start();
        // The default single-tap handling still runs, and its result is returned.
        return super.onSingleTapConfirmed(e);
    }
}
