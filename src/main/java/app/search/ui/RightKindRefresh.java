package app.search.ui;

/**
 * Runs after new sub-kinds are shown: the first one (whose page was asked for) is the
 * selected one, and gets the focus while its pane is active.
 */
public final class RightKindRefresh extends LeftKindRefresh {

    public RightKindRefresh(RightKindAdapter adapter) {
        super(adapter);
    }
}
