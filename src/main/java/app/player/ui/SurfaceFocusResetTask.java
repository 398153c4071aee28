package app.player.ui;

public final class SurfaceFocusResetTask implements Runnable {
    public final MainFragment.RightKindListener owner;

    @Override
    public final void run() {
        // Descendant focus is allowed first so the first content item can take focus.
        owner.fragment.contentRoot.setDescendantFocusability(0x40000);
        owner.fragment.contentAdapter.focusPosition(0);
    }

    public SurfaceFocusResetTask(MainFragment.RightKindListener owner) {
        this.owner = owner;
    }
}
