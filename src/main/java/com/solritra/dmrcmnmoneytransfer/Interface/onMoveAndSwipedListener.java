package com.solritra.dmrcmnmoneytransfer.Interface;

/**
 * Drag and swipe callbacks of a list adapter.
 */
public interface onMoveAndSwipedListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
