/*
 * Focusing needs the popup's view to be attached to its window, so this must run after the popup
 * is shown, not before.
 */
package i2;

/**
 * Runs after the popup is shown: its content takes the focus, so keys go to the popup.
 */
public final class PopupRunnable implements Runnable {
    public final PopupHolder holder;

    public PopupRunnable(PopupHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.contentView.requestFocus();
    }
}
