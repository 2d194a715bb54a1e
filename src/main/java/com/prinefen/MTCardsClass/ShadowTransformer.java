package com.prinefen.MTCardsClass;

import android.view.View;
import android.view.ViewParent;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Lifts the card of the centred page: its page is scaled up by 10% and its elevation goes from the
 * base up to 8 times the base (the max elevation the adapters set), falling off as it scrolls away.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private final CardAdapter mAdapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        // 1 for the centred page, 0 for a page one or more widths away.
        float offset = 1 - Math.min(Math.abs(position), 1f);
        page.setScaleX(1 + 0.1f * offset);
        page.setScaleY(1 + 0.1f * offset);

        float base = mAdapter.getBaseElevation();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView card = mAdapter.getCardViewAt(i);
            if (card != null && isInside(card, page)) {
                card.setCardElevation(base + base * 7 * offset);
            }
        }
    }

    private static boolean isInside(View view, View page) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == page) {
                return true;
            }
        }
        return view == page;
    }
}
