package app.player.ui;

public final class ScrollFocusResetTask implements Runnable {
    public final MainFragment.LeftKindListener owner;

    @Override
    public final void run() {
        // Lets the right kinds take focus again, then restores it to the selected one.
        owner.fragment.rightKindRoot.setDescendantFocusability(0x40000);
        owner.fragment.rightKindAdapter.focusSelected();
    }

    public ScrollFocusResetTask(MainFragment.LeftKindListener owner) {
        this.owner = owner;
    }
}
