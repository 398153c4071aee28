/*
 * Reuses LeftKindAdapter unchanged, except that autoSelect is cleared after the base constructor
 * has run.
 */
package app.search.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The sub-kinds of the selected kind (right list); its pane starts inactive.
 */
public class RightKindAdapter extends LeftKindAdapter {

    public RightKindAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        autoSelect = false;
    }
}
