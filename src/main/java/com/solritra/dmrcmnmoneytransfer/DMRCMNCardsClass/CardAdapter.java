package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import androidx.cardview.widget.CardView;

/**
 * A pager adapter of transaction cards that exposes the live CardView of a page and the cards'
 * base elevation.
 */
public interface CardAdapter {
    float getBaseElevation();

    CardView getCardViewAt(int position);
}
