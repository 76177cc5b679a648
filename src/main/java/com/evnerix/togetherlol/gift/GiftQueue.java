/*
 * Routes incoming gifts to two display slots. A gift goes to an idle slot, or is merged into a
 * busy slot showing the same sender by raising that slot's total. When both slots are busy with
 * other senders it waits in pendingGifts, and dispatchPending sends the oldest waiting gift back
 * through the same rules.
 */
package com.evnerix.togetherlol.gift;

import java.util.ArrayList;
import java.util.List;

public class GiftQueue {
    private GiftRelativeLayout firstLayout;
    private GiftRelativeLayout secondLayout;

    List<GiftBean> pendingGifts = new ArrayList<GiftBean>();

    public GiftQueue(GiftRelativeLayout firstLayout, GiftRelativeLayout secondLayout) {
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    /**
     * If dispatch queues the gift again, it lands at the end before remove(0) drops the old copy,
     * so [g1, g2] becomes [g2, g1].
     */
    public void dispatchPending() {
        synchronized (pendingGifts) {
            if (pendingGifts.size() > 0) {
                dispatch(pendingGifts.get(0));
                pendingGifts.remove(0);
            }
        }
    }

    public void dispatch(GiftBean gift) {
        // With both slots idle the first is always used, so the second only fills while the first
        // is busy.
        if (!firstLayout.isAnimating() && !secondLayout.isAnimating()) { // both idle
            showGift(firstLayout, gift);
        } else if (firstLayout.isAnimating() && !secondLayout.isAnimating()) { // first busy
            if (!gift.getUserId().equals(firstLayout.getModel().getUserId())) {
                showGift(secondLayout, gift);
            } else {
                addCount(firstLayout, gift);
            }
        } else if (!firstLayout.isAnimating() && secondLayout.isAnimating()) { // second busy
            if (!gift.getUserId().equals(secondLayout.getModel().getUserId())) {
                showGift(firstLayout, gift);
            } else {
                addCount(secondLayout, gift);
            }
        } else { //both are busy
            if (gift.getUserId().equals(firstLayout.getModel().getUserId())) {
                addCount(firstLayout, gift);
            } else if (gift.getUserId().equals(secondLayout.getModel().getUserId())) {
                addCount(secondLayout, gift);
            } else {
                pendingGifts.add(gift);
            }
        }
    }

    /**
     * Raising total while the slot's pulse is still repeating lengthens the count shown; total 5
     * plus amount 3 gives 8.
     */
    public void addCount(GiftRelativeLayout v, GiftBean gift) {
        int newCount = v.getModel().getTotal() + gift.getAmount();
        v.getModel().setTotal(newCount);
    }

    public void showGift(GiftRelativeLayout v, GiftBean gift) {
        v.setModel(gift);
        v.playAnimation(-1);
    }
}
