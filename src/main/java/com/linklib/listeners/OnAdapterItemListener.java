/*
 * Declares the callbacks an adapter fires for its item views, each passing the view and its
 * adapter position; key events also carry the key code and event.
 */
package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Events of an adapter's item views, with the item's adapter position.
 */
public interface OnAdapterItemListener {

    void onItemClick(View view, int pos);

    void onItemKeyCode(View view, int keyCode, KeyEvent event, int pos);

    void onItemLongClick(View view, int pos);

    void onItemSelected(View view, int pos);
}
