package app.player.ui;

public final class SourceFocusResetTask implements Runnable {
    public final MainFragment.RightKindListener owner;

    @Override
    public final void run() {
        // 0x40000 is FOCUS_AFTER_DESCENDANTS; descendants must accept focus again before the
        // selected left kind can take it.
        owner.fragment.leftKindRoot.setDescendantFocusability(0x40000);
        owner.fragment.leftKindAdapter.focusSelected();
    }

    public SourceFocusResetTask(MainFragment.RightKindListener owner) {
        this.owner = owner;
    }
}
