package app.player.ui;

public final class ScrollFocusResetTask implements Runnable {
    public final MainFragment.LeftKindListener owner;

    @Override
    public final void run() {
        // Restores focus to the selected right kind and lets its descendants take focus.
        owner.fragment.rightKindAdapter.focusSelected();
        owner.fragment.rightKindRoot.setDescendantFocusability(0x40000);
    }

    public ScrollFocusResetTask(MainFragment.LeftKindListener owner) {
        this.owner = owner;
    }
}
