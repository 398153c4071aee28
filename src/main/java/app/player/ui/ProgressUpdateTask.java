/*
 * Brings the detail screen back in line with playback. Unless videoShown is set, it switches the
 * episode page tabs to the page holding the play position and then sends focus to the play button
 * or to the playing episode. Each run reads the play record and page adapter from the host
 * DetailFragment.
 */
package app.player.ui;

import android.view.View;
import android.view.ViewGroup;

import app.search.ui.EpisodeAdapter;
import app.search.ui.PageTabAdapter;
import app.util.ViewUtils;

public final class ProgressUpdateTask implements Runnable {
    public final DetailFragment host;
    public final boolean videoShown;

    @Override
    public final void run() {
        // videoShown only returns focus to the video view and skips the page sync.
        if (videoShown) {
            ViewUtils.focusView(host.videoView, true, true);
            return;
        }

        int playPos = host.playRecord.getPlayPos();
        // Example: playPos 85 gives page 2 and in-page index 5, while playPos stays the absolute 85.
        int pageNum = playPos / EpisodeAdapter.PAGE_SIZE;

        // Only a page change notifies the page listener, switches the page, refreshes the episodes
        // and reports the new page; on the same page these steps are skipped.
        if (host.pageTabAdapter.currentPage != pageNum) {
            PageTabAdapter pageTabAdapter = host.pageTabAdapter;
            if (pageTabAdapter.pageListener != null) {
                pageTabAdapter.pageListener.onItemSelected(pageTabAdapter, false);
            }
            host.pageTabAdapter.setCurrentPage(pageNum);
            // The selection is cleared when the page switches, before the episodes redraw.
            host.pageTabAdapter.setSelectedIndex(-1);
            host.episodeAdapter.refresh();

            if (host.pageTabListener != null) {
                // A negative playPos would give a negative page, which is reported as 0.
                host.pageTabListener.onPageChanged(pageNum <= 0 ? 0 : pageNum);
            }
        }

        ViewUtils.focusView(host.videoView, false, false);
        View lastFocusView = host.lastFocusView;

        // A last focus on either the play or the collect button sends focus to the play button.
        if (lastFocusView != host.playButton && lastFocusView != host.collectButton) {
            // When the episode layout blocks descendant focus, nothing is focused and the method
            // just returns.
            if (host.episodeLayout.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                host.episodeLayout.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The play position is read again when the posted runnable runs; 85 gives
                        // in-page index 5, which is focused, while setPlayIndex gets the absolute
                        // 85 captured earlier.
                        int index = host.playRecord.getPlayPos() % EpisodeAdapter.PAGE_SIZE;
                        host.episodeAdapter.focusItem((index < 0 ? 0 : index));

                        host.episodeAdapter.refresh();
                        host.episodeAdapter.setPlayIndex(playPos);
                    }
                });
                return;
            }

            return;
        }

        ViewUtils.focusView(host.playButton, true, true);
    }

    public ProgressUpdateTask(DetailFragment host, boolean videoShown) {
        this.host = host;
        this.videoShown = videoShown;
    }
}
