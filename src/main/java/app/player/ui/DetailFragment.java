/*
 * Hosts a movie's detail screen and its full-screen player. onCreate reads the history record or
 * builds a fresh one; onCreateView wires views, adapters and listeners and then starts the detail
 * request, whose result or error comes back through DetailHandler on the main looper. showDetail
 * fills the views and adapters, after which clicks and key listeners drive playEpisode and
 * stopPlay. execExDestroy detaches the handler and cancels the request, so a result that finishes
 * late is dropped.
 */
package app.player.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.VodManager;
import app.listener.ItemEventListener;
import app.search.ui.EpisodeAdapter;
import app.search.ui.PageTabAdapter;
import app.util.ViewUtils;
import c2.SettingsDialog;
import c2.SettingsPanel;
import i2.PopupHolder;
import p4.EventBus;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import com.android.vod.R;
import com.bumptech.glide.Glide;
import com.data.db.cls.DBMgr;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.views.medias.IjkVideoView;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Detail of one movie: its fields and image from the detail request, play and collect, and the
 * episodes in pages of 40 (page tabs above the episodes). An episode plays over the whole screen;
 * playing it keeps the movie as history with the episode index as playPos, so opening the movie
 * again shows that episode's page and the play button plays it. While playing, MENU opens the
 * settings panel and BACK stops. Focus moves between controls, page tabs and episodes by blocking
 * the descendants of the part left and posting the task that opens the next one.
 */
public class DetailFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener,
        ItemEventListener, IjkMediaPlayer.OnCompletionListener, IjkMediaPlayer.OnErrorListener {
    public static final String TAG = DetailFragment.class.getSimpleName();
    /** Episodes in a row. */
    public static final int COLUMNS = 10;

    /**
     * Bound to the main looper; its fragment is set to null on destroy so messages still queued
     * are ignored.
     */
    public DetailHandler handler;
    public VODMovie movie;
    /** The history record; playPos is the episode last played. */
    public VODMovie playRecord;
    /**
     * Null until showDetail runs; playEpisode reads its title only after the size check on urls.
     */
    public VODMovieDetail detail;
    /**
     * Starts empty, so playEpisode's bound check returns before any detail exists; showDetail
     * replaces it with the loaded list.
     */
    public ArrayList<VODMovieUrl> urls = new ArrayList<VODMovieUrl>();
    public Future<?> detailFuture;

    public FrameLayout rootLayout;
    public ImageView imgView;
    public TextView titleView;
    public TextView infoView;
    public TextView directorView;
    public TextView actorView;
    public TextView contentView;
    public ViewGroup controlLayout;
    public View playButton;
    public TextView collectButton;
    public RecyclerView pageTabList;
    public RecyclerView episodeLayout;
    public View videoLayout;
    public IjkVideoView videoView;
    public TextView subtitleView;
    /** The control (play or collect) last focused; null after playing from an episode. */
    public View lastFocusView;
    public View defaultFocusView;

    public PageTabAdapter pageTabAdapter;
    public EpisodeAdapter episodeAdapter;
    public PageTabListener pageTabListener;
    public ToPageTabsListener toPageTabsListener;
    public SettingsPanel settingsPanel;
    public SettingsDialog settingsDialog;
    public PopupHolder popupHolder;

    /**
     * Seed values for the settings panel, passed in as values 0 and 1 when it is first built.
     */
    public float playSpeed = 1f;
    public float scaleMode;
    /** 0 MediaCodec, 1 software. */
    public float decoderMode;
    /** Play time (ms) kept over a decoder change. */
    public int resumeTime;

    /**
     * The movie travels in the arguments bundle under the info_key string, and onCreate reads it
     * back with the same key.
     */
    public static DetailFragment newInstance(Context ctx, VODMovie movie) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ctx.getString(R.string.info_key), movie);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * MSG_DETAIL shows the detail, MSG_DETAIL_ERR toasts its message; 24 plays on from the time kept
     * once the player was opened again after a decoder change.
     */
    public static final class DetailHandler extends Handler {
        public DetailFragment fragment;

        public DetailHandler(DetailFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Null after execExDestroy, so messages that are still delivered do nothing.
            if (fragment == null) {
                return;
            }
            Bundle b = msg.getData();
            switch (msg.what) {
                case VodManager.MSG_DETAIL:
                    // Reads the bundle keys detail and urls; a null detail makes showDetail return
                    // without filling anything.
                    fragment.showDetail(b.getParcelable("detail"),
                            b.<VODMovieUrl>getParcelableArrayList("urls"));
                    break;
                case VodManager.MSG_DETAIL_ERR:
                    ViewUtils.show(fragment.getContext(), b.getString("msg"), Gravity.CENTER, 0, 0, 0);
                    break;
                case 24:
                    // Seeks to the time kept by onDecoderChanged before playback goes on.
                    fragment.videoView.seekTo(fragment.resumeTime);
                    fragment.videoView.start();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new DetailHandler(this);
        movie = getArguments().getParcelable(getString(R.string.info_key));
        // With no history record a fresh one is built from the movie's fields; showDetail treats a
        // record whose id is null as not read from history and marks no episode.
        playRecord = DBMgr.Ins().queryRecord(DBMgr.HISTORY, movie.getMid());
        if (playRecord == null) {
            playRecord = new VODMovie(null, movie.getMid(), movie.getKid(), movie.getPid(), movie.getTitle(),
                    movie.getImg(), movie.getSubtitles(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.detail_fragment, container, false);
        rootLayout = (FrameLayout) view;
        imgView = view.findViewById(R.id.detail_img);
        titleView = view.findViewById(R.id.detail_title);
        infoView = view.findViewById(R.id.detail_info);
        directorView = view.findViewById(R.id.detail_director);
        actorView = view.findViewById(R.id.detail_actor);
        contentView = view.findViewById(R.id.detail_content);
        controlLayout = view.findViewById(R.id.detail_controls);
        playButton = view.findViewById(R.id.detail_play);
        collectButton = view.findViewById(R.id.detail_collect);
        pageTabList = view.findViewById(R.id.detail_pages);
        episodeLayout = view.findViewById(R.id.detail_episodes);
        videoLayout = view.findViewById(R.id.detail_video_layout);
        videoView = view.findViewById(R.id.detail_video);
        subtitleView = view.findViewById(R.id.detail_subtitle);
        // The play button is the default focus; showDetail also focuses it once data arrives.
        defaultFocusView = playButton;

        pageTabListener = new PageTabListener(this);
        toPageTabsListener = new ToPageTabsListener(this);
        // PageTabListener serves the tabs both as page listener and as key listener.
        pageTabAdapter = new PageTabAdapter(getContext(), pageTabList);
        pageTabAdapter.pageListener = pageTabListener;
        pageTabAdapter.keyListener = pageTabListener;
        pageTabList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pageTabList.setAdapter(pageTabAdapter);
        episodeAdapter = new EpisodeAdapter(getContext(), episodeLayout, pageTabAdapter);
        // Episode clicks come to onItemClick; keys in the grid go to ToPageTabsListener, which
        // acts only on UP from the first row.
        episodeAdapter.itemListener = this;
        episodeAdapter.keyListener = toPageTabsListener;
        // COLUMNS sets the grid width, and ToPageTabsListener uses the same value to tell the
        // first row.
        episodeLayout.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        episodeLayout.setAdapter(episodeAdapter);
        // Both controls share one listener: DOWN moves to the page tabs, and gaining focus records
        // lastFocusView.
        for (View control : new View[]{playButton, collectButton}) {
            control.setOnClickListener(this);
            control.setOnKeyListener(toPageTabsListener);
            control.setOnFocusChangeListener(toPageTabsListener);
        }
        // Key, completion and error callbacks of the video view all end in stopPlay or in the
        // settings panel.
        videoView.setOnKeyListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // The stored preference maps to the panel's decoder value: using MediaCodec gives 0,
        // otherwise 1.
        decoderMode = videoView.preferenceHelper.getBoolean(R.string.pref_key_using_media_codec) ? 0 : 1;

        // Started only after every view exists, since the result arrives on the handler and is
        // drawn into them.
        detailFuture = VodManager.getInstance().loadMovieDetail(getContext(), handler, movie);
        return view;
    }

    public void showDetail(VODMovieDetail d, ArrayList<VODMovieUrl> list) {
        // A null detail leaves the screen as it was.
        if (d == null) {
            return;
        }
        detail = d;
        urls = list;
        titleView.setText(d.getTitle());
        infoView.setText(getString(R.string.detail_info_fmt, d.getArea(), d.getLanguage(), d.getYear(), d.getDuration()));
        directorView.setText(getString(R.string.detail_director_fmt, d.getDirector()));
        actorView.setText(getString(R.string.detail_actor_fmt, d.getActor()));
        contentView.setText(d.getContent());
        Glide.with(this).load(d.getImgUrl()).placeholder(R.drawable.linkvod).into(imgView);
        if (DBMgr.Ins().queryRecord(DBMgr.FAV, movie.getMid()) != null) {
            collectButton.setText(R.string.detail_collected);
        }
        // Built from the texts just set, so it has to follow the setText calls above.
        popupHolder = new PopupHolder(getContext(), videoView, TextUtils.join("\n", new CharSequence[]{d.getTitle(),
                infoView.getText(), directorView.getText(), actorView.getText(), d.getContent()}));
        pageTabAdapter.setTitles(d.getPageTitles());
        episodeAdapter.setUrls(urls);
        // a record read from the history marks its episode
        if (playRecord.getId() != null) {
            episodeAdapter.setPlayIndex(playRecord.getPlayPos());
        }
        ViewUtils.focusView(playButton, true, true);
        // Runs the progress task in place with false, the value used outside of playback;
        // playEpisode posts it with true.
        new ProgressUpdateTask(this, false).run();
    }

    /** Plays the episode at index over the screen and keeps it as the history's play position. */
    public void playEpisode(int index) {
        // An index at or past the end of urls returns without playing; while urls is still the
        // empty starting list, index 0 already returns here.
        if (index >= urls.size()) {
            return;
        }
        // The position is stored before playback starts, so reopening the movie returns to this
        // episode even if playback then fails.
        playRecord.setPlayPos(index);
        // The record with its new position is written to the history each time an episode starts.
        DBMgr.Ins().addRecord(DBMgr.HISTORY, playRecord);
        episodeAdapter.setPlayIndex(index);
        // Shown numbers start at 1: index 0 is shown as episode 1.
        subtitleView.setText(getString(R.string.detail_episode_fmt, detail.getTitle(), index + 1));
        videoLayout.setVisibility(View.VISIBLE);
        videoView.setVideoPath(urls.get(index).getUrl());
        videoView.start();
        videoView.post(new ProgressUpdateTask(this, true));
    }

    /**
     * Shared end of playback for BACK, completion and error: the player is stopped and hidden and
     * the progress task is posted with false.
     */
    public void stopPlay() {
        videoView.stopPlayback();
        videoLayout.setVisibility(View.GONE);
        rootLayout.post(new ProgressUpdateTask(this, false));
    }

    public void applyScaleMode(int mode) {
        videoView.setAspectRatio(mode);
    }

    /** Keeps the play time before the player is opened again with the other decoder. */
    public void onDecoderChanged() {
        // DetailHandler's message 24 later seeks back to this time.
        resumeTime = videoView.getCurrentPosition();
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // Plays the episode stored in the history record, the one played last.
            playEpisode(playRecord.getPlayPos());
        } else if (v == collectButton) {
            // The same playRecord is stored as favourite, so it carries the current play position
            // with it.
            DBMgr.Ins().addRecord(DBMgr.FAV, playRecord);
            collectButton.setText(R.string.detail_collected);
        }
    }

    /** An episode chosen in the list. */
    @Override
    public void onItemClick(View view, int position) {
        lastFocusView = null;
        playEpisode(position);
    }

    /** Keys of the video view: BACK stops playing, MENU opens the settings panel. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other keys return false so the video view handles them itself.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        // The key is consumed on both down and up but acts on down only, so one press does not
        // stop twice or open the panel twice.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                stopPlay();
            } else {
                if (settingsPanel == null) {
                    // The panel is built on the first MENU and seeded with speed (0), scale (1)
                    // and decoder (3); later MENU presses show the same panel without seeding it
                    // again.
                    settingsPanel = new SettingsPanel(getContext(), new SettingsActionListener(this));
                    settingsPanel.setValue(0, playSpeed);
                    settingsPanel.setValue(1, scaleMode);
                    settingsPanel.setValue(3, decoderMode);
                }
                settingsPanel.show();
            }
        }
        return true;
    }

    @Override
    public void onCompletion(IjkMediaPlayer mp) {
        // Playback ending or failing returns to the detail screen.
        stopPlay();
    }

    @Override
    public boolean onError(IjkMediaPlayer mp, int what, int extra) {
        stopPlay();
        return true;
    }

    @Override
    public void execExStop() {
        super.execExStop();
        // Whenever the fragment stops, playback stops, the player hides and any open panel or
        // popup is closed.
        videoView.stopPlayback();
        videoLayout.setVisibility(View.GONE);
        if (settingsPanel != null) {
            settingsPanel.dismiss();
        }
        if (popupHolder != null) {
            popupHolder.popupWindow.dismiss();
        }
    }

    @Override
    public void execExDestroy() {
        super.execExDestroy();
        // The handler is detached before its queue is cleared, and the detail request is
        // cancelled, so a result finishing late finds no fragment.
        EventBus.getInstance().unregister(this);
        handler.fragment = null;
        handler.removeCallbacksAndMessages(null);
        if (detailFuture != null) {
            detailFuture.cancel(true);
        }
    }

    /**
     * Keys of the page tabs: UP to the controls, DOWN to the episodes. As the tabs' page listener it
     * sets the episode focus goes back to: the first of a page the user moved to, the played one
     * of a page switched to by the play position.
     */
    public static final class PageTabListener implements View.OnKeyListener, PageTabAdapter.PageListener {
        public final DetailFragment host;

        public PageTabListener(DetailFragment host) {
            this.host = host;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Other keys return false so the tab list handles them.
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The tabs are blocked so they cannot keep focus, then the target is focused in a
                // posted task after the block applies: UP goes to the default control, DOWN to the
                // episode named by selectedIndex.
                host.pageTabList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                host.pageTabList.post(keyCode == KeyEvent.KEYCODE_DPAD_UP
                        ? new DefaultFocusTask(this) : new EpisodeFocusResetTask(this));
            }
            return true;
        }

        @Override
        public void onItemSelected(PageTabAdapter adapter, boolean byUser) {
            // The selected index lies within one page: a page the user picked starts at its first
            // episode, while a page switched to for the play position uses that episode's place on
            // it; with PAGE_SIZE 40 and play position 85 that is 5.
            host.episodeAdapter.selectedIndex = byUser ? 0 : host.playRecord.getPlayPos() % EpisodeAdapter.PAGE_SIZE;
            if (byUser) {
                // Only a page change made by the user redraws the episodes here.
                host.episodeAdapter.refresh();
            }
        }

        /** The page shown was switched to page: its tab is scrolled into view. */
        public void onPageChanged(int page) {
            host.pageTabList.scrollToPosition(page);
        }
    }

    /**
     * Keys of the controls (DOWN) and of the episodes' first row (UP) move to the page tabs; the
     * control focused last is remembered.
     */
    public static final class ToPageTabsListener implements View.OnKeyListener, View.OnFocusChangeListener {
        public final DetailFragment fragment;

        public ToPageTabsListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // One listener serves the controls and the episode items; an item's parent is
            // episodeLayout, a control's is not.
            boolean episode = v.getParent() == fragment.episodeLayout;
            // Episodes react only to UP and only in the first row: with COLUMNS 10, position 9
            // moves to the tabs and position 10 does not. Controls react only to DOWN.
            if (keyCode != (episode ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN)
                    || (episode && fragment.episodeLayout.getChildAdapterPosition(v) >= COLUMNS)) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ((ViewGroup) v.getParent()).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                fragment.pageTabList.post(new PageTabFocusTask(this));
            }
            return true;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                fragment.lastFocusView = v;
            }
        }
    }
}
