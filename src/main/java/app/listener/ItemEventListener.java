/*
 * Every event has an empty default body, so an adapter can fire any event on any listener and
 * unhandled events do nothing.
 */
package app.listener;

import android.view.View;

/**
 * Item events of the app's list adapters; a listener overrides only the events it handles.
 */
public interface ItemEventListener {
    default void onItemClick(View view, int position) {
    }

    default void onItemSelected(int position) {
    }

    default void onItemFocused(int position) {
    }

    default void onItemKey(int position, int keyCode) {
    }
}
