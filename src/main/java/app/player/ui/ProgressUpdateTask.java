package app.player.ui;

import android.view.View;

import app.search.ui.ResultFocusHelper;
import app.search.ui.ResultKeyManager;
import app.util.ViewUtils;

public final class ProgressUpdateTask implements Runnable {
    public final DetailFragment host;
    public final boolean keepVisible;

    @Override
    public final void run() {
        // keepVisible only returns focus to the video view and skips the page sync.
        if (keepVisible) {
            ViewUtils.focusView(host.videoView, true, true);
            return;
        }

        DetailFragment detailFragment = host;
        int playPos = detailFragment.playRecord.getPlayPos();
        // 40 episodes per page
        int pageNum = playPos / 40;
        // Example: playPos 85 gives page 2 and in-page index 5, while i keeps the absolute 85.
        int i = playPos;

        if (detailFragment.resultKeyManager.currentPage != pageNum) {
            ResultKeyManager keyManager = detailFragment.resultKeyManager;
            if (keyManager.pageListener != null) {
                ResultKeyManager keyManager2 = detailFragment.resultKeyManager;
                keyManager2.pageListener.onItemSelected(keyManager2, false);
            }
            detailFragment.resultKeyManager.setCurrentPage(pageNum);
            // The selection is cleared when the page switches, before the helper redraws.
            detailFragment.resultKeyManager.setSelectedIndex(-1);
            detailFragment.resultFocusHelper.refresh();

            if (detailFragment.progressListener != null) {
                detailFragment.progressListener.onPageChanged(pageNum <= 0 ? 0 : pageNum);
            }
        }

        ViewUtils.focusView(detailFragment.videoView, false, false);
        DetailFragment detailFragment2 = host;
        View nextActionView = detailFragment2.lastFocusView;

        // Focus that was last on the play or collect button goes back to the play button.
        if (nextActionView != detailFragment2.playButton && nextActionView != detailFragment2.collectButton) {
            if (detailFragment2.episodeLayout.getDescendantFocusability() == 0x40000) {
                // Posted so the item is focused after the page refresh; nothing happens while the
                // layout blocks descendant focus.
                detailFragment2.episodeLayout.post(new Runnable() {
                    @Override
                    public final void run() {
                        int index = host.playRecord.getPlayPos() % 40;
                        ResultFocusHelper focusHelper = host.resultFocusHelper;
                        // A negative index is clamped to 0, and setPlayIndex gets the absolute
                        // position.
                        focusHelper.focusItem((index < 0 ? 0 : index));

                        host.resultFocusHelper.refresh();
                        host.resultFocusHelper.setPlayIndex(i);
                    }
                });
                return;
            }

            return;
        }

        ViewUtils.focusView(detailFragment2.playButton, true, true);
    }

    public ProgressUpdateTask(DetailFragment host, boolean keepVisible) {
        this.host = host;
        this.keepVisible = keepVisible;
    }
}
