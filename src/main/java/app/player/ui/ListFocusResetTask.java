package app.player.ui;

public final class ListFocusResetTask implements Runnable {
    public final MainFragment.ContentItemListener owner;

    @Override
    public final void run() {
        // Reopens the right kind descendants to focus, then refocuses the selected right kind.
        owner.fragment.rightKindRoot.setDescendantFocusability(0x40000);
        owner.fragment.rightKindAdapter.focusSelected();
    }

    public ListFocusResetTask(MainFragment.ContentItemListener owner) {
        this.owner = owner;
    }
}
