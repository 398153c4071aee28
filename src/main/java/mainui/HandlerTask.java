/*
 * Runnable posted to the home screen's message handler; it acts only while the handler still holds
 * the activity, and its type picks the action.
 */
package mainui;

import android.view.View;
import android.widget.ImageView;

import com.renbevia.MainActivity;

/**
 * Posted to the home screen's handler: type 1 closes the "logging in" dialog, type 0 (after an
 * accepted login) hides the start image.
 */
public final class HandlerTask implements Runnable {
    public MainActivity.MessageHandler handler;
    public int type;

    public HandlerTask(MainActivity.MessageHandler handler, int type) {
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void run() {
        MainActivity act = handler.activity;
        if (act == null) {
            return;
        }
        if (type == 1) {
            MainActivity.dismissLoginDialog(act);
        } else {
            ImageView startV = MainActivity.getStartView(act);
            if (startV != null) {
                startV.setVisibility(View.GONE);
            }
            MainActivity.isStartVVisible = false;
        }
    }
}
