package com.prinefen.MTCardsClass;

import androidx.cardview.widget.CardView;

/**
 * What ShadowTransformer needs from a pager of cards: the resting elevation, the live card of a
 * page (null when the page is not built) and the number of pages.
 */
public interface CardAdapter {

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
