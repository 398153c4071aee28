/*
 * Routes the results of the home screen's input dialogs to the screen's executor, found through
 * the handler's activity, so nothing happens once the handler no longer holds an activity. A
 * changed user triggers a forced login; a cancel repeats a normal login only while not logged in.
 */
package mainui;

import com.renbevia.MainActivity;

import exacter.ExActer;

/**
 * What the home screen's card and user dialogs end with: a card to pay with, a user to log in as,
 * or a cancel (the login is asked again while not logged in, which brings its message back).
 */
public final class DialogResultListener {
    public MainActivity.MessageHandler handler;

    public DialogResultListener(MainActivity.MessageHandler handler) {
        this.handler = handler;
    }

    private ExActer acter() {
        MainActivity act = handler.activity;
        // Null when the handler has lost its activity; every callback then does nothing.
        return act == null ? null : MainActivity.getActExecutor(act);
    }

    /** The result comes as onPay to the screen's listener. */
    public void onPay(String card) {
        ExActer acter = acter();
        if (acter != null) {
            acter.pay(card);
        }
    }

    /** The user's name becomes the conf name the login sends; then a forced login. */
    public void onChangeUsr(String usr) {
        ExActer acter = acter();
        if (acter != null) {
            acter.usrInfo.setConfName(usr);
            acter.login(handler.activity, true);
        }
    }

    public void onCancel() {
        ExActer acter = acter();
        if (acter != null && !acter.isLoginOK()) {
            acter.login(handler.activity, false);
        }
    }
}
