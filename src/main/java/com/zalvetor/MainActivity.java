/*
 * Runs the app's main screen. onCreate shows a splash image until login, installs the main
 * fragment, does the one-time VodManager setup, and submits background tasks for speech and data.
 * Results come back as MessageHandler messages, which run on the UI thread. ActListener receives
 * login, pay, image and update callbacks from VodManager and turns them into those messages. Voice
 * results and key presses go through SearchManager, handleSpeechResult and jumpToOthApp. Shared
 * state lives in the VodManager, SearchManager and MGlideModule statics; releaseResources clears
 * it and ends the process unless the activity is being recreated.
 */
package com.zalvetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import c2.CardInputDialog;
import c2.CardTipDialog;
import c2.FullScreenDialog;
import c2.LoginMsgDialog;
import c2.UpdateDialog;

import com.android.vod.R;
import com.base.BaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.datas.VODMovie;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.views.MGlideModule;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import app.base.BaseFragment;

import app.search.SearchManager;
import app.search.TtsInitListener;

import m2.JumpApp;
import m2.MeanType;

import app.data.VodManager;

import app.player.ui.DetailFragment;
import app.player.ui.MainFragment;
import app.player.ui.SpeechResultFragment;

import p4.EventBus;
import app.util.ViewUtils;

import t1.BaseVodManager;

import utils.AppMain;

/**
 * The nested helpers are static classes that reach the activity through a public field, and the
 * static accessors near the end give them its private fields; releaseResources nulls those fields
 * so a late callback returns early.
 */
public class MainActivity extends BaseActivity {
    static {
        // Loaded in the static initializer so the native init_2 is bound before any instance's
        // onCreate calls it; if the library cannot be loaded, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("globaltv");
    }

    private static final String TAG = "ZalveTor/Main";

    /**
     * Passed to setBackgroundResource, where resource id 0 removes the background.
     */
    public static final int ZERO = 0;

    /**
     * Splash image; null once it is hidden or was never looked up, and ActListener.onAct treats a
     * non-null value as "splash still showing".
     */
    private ImageView startV;
    private View contentV;

    private MainFragment mainKindFragment;

    private MessageHandler mHandler;

    private VodManager exActer;
    private UsrInfo usrInfo;
    private LoginMsgDialog loginMsgDialog;
    /**
     * Last splash URL reported through ActListener.onImg.
     */
    private String imgUrls;
    private ActListener mOnActListener;

    /**
     * False on a first start; set from the saved state when the activity is recreated.
     */
    private boolean restarted, actIsTaskRoot = true;

    /**
     * Extras of the launching intent, kept until message 42 forwards them once as message 41.
     */
    private Bundle othAppBundle;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which would otherwise throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        MLog.d(TAG, "onCreate " + this);

        // savedInstanceState is null on a first start, so restarted keeps its default false.
        if (null != savedInstanceState) {
            restarted = savedInstanceState.getBoolean(getString(R.string.act_restart));
        }

        init_2();

        usrInfo = UsrInfo.Ins();
        this.exActer = VodManager.getInstance();
        // The splash decision goes by the manager's current login state.
        boolean logined = exActer.isLogined();

        // In a new instance startV is still null here, so this branch leaves it null;
        // ActListener.onAct then skips the splash info task.
        if (logined) {
            if (null != startV) {
                startV.setVisibility(View.GONE);
                startV = null;
            }
        } else {
            startV = findViewById(R.id.start_v);
            // Reads the URL that onImg stored, so the splash from an earlier run can show before
            // the server replies.
            String savedImgUrl = SPUtils.getInstance().getString("imgUrls", "");
            Glide
                    .with(this)
                    .load(savedImgUrl)
                    .placeholder(R.drawable.start_bg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(startV);
            startV.setVisibility(View.VISIBLE);
        }

        View view = findViewById(android.R.id.content);
        contentV = view;
        // Walks from the content view up through its parents and clears each background. The loop
        // ends when getParent returns null, which during onCreate happens at the not-yet-attached
        // decor view.
        for (; null != view; view = (View) view.getParent()) {
            view.setBackgroundResource(ZERO);
        }

        mainKindFragment = new MainFragment();
        changeFragment(mainKindFragment);

        mHandler = new MessageHandler(this);

        // onCreate sets visible and message 26 clears it, both while holding the manager's
        // monitor.
        synchronized (exActer) {
            AtomicBoolean visible = exActer.visible;
            if (null != visible) {
                visible.set(true);
            }
        }
        //初始化SDK
        synchronized (exActer) {
            // The inited flag makes this block run once per process, even when the activity is
            // recreated. That keeps the lifecycle callbacks and network tools from being
            // registered twice.
            if (!exActer.inited) {
                Application application = (Application) getApplicationContext();
                application.registerActivityLifecycleCallbacks(exActer.lifecycleCallbacks);
                OKHttpUtils.getIns().initNetTools(application);
                exActer.appHelper.init(application);
                exActer.config.setInnerHost("http://api.vodservice.example/api/app");
                exActer.config.setDevType(16166161);
                exActer.config.setAppID(comIdStr);
                exActer.config.setAppKey(keyStr);
                exActer.config.setProvider(UpdateDialog.PROVIDER);
                exActer.config.setContentTag("vod");
                exActer.config.setShowTips(true);
                exActer.usrInfo.setConfName(confStr);
                MLog.init(application);
                exActer.inited = true;
            }
        }

        // Created here but only registered in onStart.
        mOnActListener = new ActListener(this);
        // Lets the main fragment swap fragments through this activity's changeFragment.
        mainKindFragment.callback = new MainFragment.MainCallback() {
            @Override
            public void changeFragment(Fragment fragment) {
                MainActivity.this.changeFragment(fragment);
            }
        };

        // These statics are cleared again in releaseResources.
        MGlideModule.vodManager = exActer;
        MGlideModule.appContext = getApplicationContext();
        BaseVodManager glideVodManager = MGlideModule.vodManager;
        if (null != glideVodManager) {
            glideVodManager.addActListener(new MGlideModule.GlideActListener(null));
        }

        //初始化语音
        SearchManager searchManager = SearchManager.getInstance();
        Context applicationContext = getApplicationContext();
        // A speech init left from an earlier instance is cancelled, so the new task reports to
        // this instance's handler.
        if (null != searchManager.initFuture) {
            searchManager.initFuture.cancel(true);
            searchManager.initFuture = null;
        }
        // The TextToSpeech engine lives in the SearchManager singleton and is built only when none
        // exists yet.
        if (null == searchManager.tts) {
            searchManager.tts = new TextToSpeech(applicationContext, new TtsInitListener(searchManager));
        }
        ExecutorService executor = searchManager.executor;
        // When the executor is null, no init task is submitted.
        if (null != executor) {
            searchManager.initFuture = executor.submit(new SearchManager.InitTask(searchManager, applicationContext, mHandler));
        }

        // Cancel, release, then resubmit, so only one StbDataTask is outstanding and it holds the
        // current activity and handler.
        if (null != exActer.stbDataFuture) {
            exActer.stbDataFuture.cancel(true);
            exActer.stbDataFuture = null;
        }
        if (null != exActer.stbDataTask) {
            exActer.stbDataTask.release();
            exActer.stbDataTask = null;
        }
        // The assignment inside the argument keeps stbDataTask and stbDataFuture pointing at the
        // same task.
        exActer.stbDataFuture = exActer.submit(exActer.stbDataTask = new VodManager.StbDataTask(this, mHandler));

        // The conf and data tasks follow the same cancel-and-resubmit pattern, so repeated
        // onCreate calls never leave two copies pending.
        if (null != exActer.initConfFuture) {
            exActer.initConfFuture.cancel(true);
            exActer.initConfFuture = null;
        }
        exActer.initConfFuture = exActer.submit(new VodManager.InitConfTask());

        if (null != exActer.initDataFuture) {
            exActer.initDataFuture.cancel(true);
            exActer.initDataFuture = null;
        }
        exActer.initDataFuture = exActer.submit(new VodManager.InitDataTask());

        Intent intent = getIntent();
        if (null != intent) {
            // May be null when the intent has no extras, in which case message 42 does nothing.
            othAppBundle = intent.getExtras();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onStart() {
        // Resumes Glide requests before super.onStart. The stopped flag is changed under the
        // MGlideModule.class lock, together with the resume call.
        synchronized (MGlideModule.class) {
            MGlideModule.stopped = false;
            MGlideModule.resumeRequests();
        }
        super.onStart();

        MLog.d(TAG, "onStart");

        // Paired with delActListener in unregisterListeners, so the listener is registered only while the
        // activity is started.
        exActer.addActListener(mOnActListener);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The restored instance reads this flag in onCreate, and releaseResources uses it to decide
        // whether the process ends.
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    //语音识别结果
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data are ignored; results itself may still be null if the extra is
        // absent.
        if (requestCode == 65534 && null != data) {
            SearchManager searchManager = SearchManager.getInstance();
            MessageHandler handler = mHandler;
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (null != searchManager.searchFutures) {
                // Every pending search is cancelled and removed, so only the new ResultTask's
                // output reaches the handler. The inner check re-reads the field in case it was
                // cleared meanwhile.
                for (Object key : searchManager.searchFutures.keySet()) {
                    if (null == searchManager.searchFutures) {
                        continue;
                    }
                    Future future = searchManager.searchFutures.remove(key);
                    if (null != future) {
                        future.cancel(true);
                    }
                }
            }
            // The previous ResultTask is cancelled before a new one takes its place.
            if (null != searchManager.resultFuture) {
                searchManager.resultFuture.cancel(true);
                searchManager.resultFuture = null;
            }
            ExecutorService executor = searchManager.executor;
            if (null != executor) {
                searchManager.resultFuture = executor.submit(
                        new SearchManager.ResultTask(searchManager, this, handler, results));
            }
        }
    }

    @Override
    public final void unregisterListeners() {
        MLog.d(TAG, "unregisterListeners");

        exActer.delActListener(mOnActListener);

        SearchManager searchManager = SearchManager.getInstance();
        if (null != searchManager.initDatasFuture) {
            searchManager.initDatasFuture.cancel(true);
            searchManager.initDatasFuture = null;
        }
    }

    @Override
    public final void onLoginChanged(boolean isLogined) {
        // Only a change to logged in is acted on. If the activity was restarted, the
        // listener is re-run with an empty JSON string; otherwise the manager checks the login
        // again.
        if (isLogined) {
            if (restarted) {
                mOnActListener.onAct(exActer.isLogined(), "");
            } else {
                if (null != exActer) {
                    exActer.checkLogin(this, false);
                }
            }
        }
    }

    @Override
    public final void releaseResources() {
        MLog.d(TAG, "releaseResources");

        // handleAppLunch may already have unregistered the activity.
        EventBus.getInstance().unregister(this);

        // exActer came from the same getInstance call. When that call returns one shared instance,
        // the second block finds both lists already null.
        VodManager vodManager = VodManager.getInstance();
        if (null != vodManager.kindList) {
            vodManager.kindList.clear();
            vodManager.kindList = null;
        }
        if (null != vodManager.movieList) {
            vodManager.movieList.clear();
            vodManager.movieList = null;
        }
        if (null != exActer) {
            if (null != exActer.kindList) {
                exActer.kindList.clear();
                exActer.kindList = null;
            }
            if (null != exActer.movieList) {
                exActer.movieList.clear();
                exActer.movieList = null;
            }
            exActer = null;
        }

        if (null != mHandler) {
            // The activity reference is cut first, so a message already being dispatched returns
            // early; then all queued messages are dropped.
            mHandler.activity = null;
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != mOnActListener) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }
        //清除感知接口
        if (null != MGlideModule.vodManager) {
            MGlideModule.vodManager.delActListener(MGlideModule.glideListener);
        }
        MGlideModule.vodManager = null;
        MGlideModule.appContext = null;
        MGlideModule.glideListener = null;
        MGlideModule.glideHolder = null;

        //退出进程
        if (!isActRestarted()) {
            System.exit(-1);
        }
    }

    @Override
    public boolean handleAppLunch(MeanParser parser, Bundle bundle) {
        try {
            // The activity unregisters itself when the bus holds exactly one entry.
            if (EventBus.getInstance().count == 1) {
                EventBus.getInstance().unregister(this);
            }
            switch (JumpApp.valueOf(parser.getJumpAppName()).ordinal()) {
                case 1:
                    Utils.startAppWidthDatas(MainActivity.this, bundle, "com.android.live");
                    break;
                case 2:
                    bundle.getParcelable(getString(R.string.speech_mean_parser));
                    break;
                default:
                    break;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //加载语音回调结果,并进行处理
    public static void handleSpeechResult(MainActivity activity, Bundle bundle){
        MLog.d(TAG, "SPEECH_LIB_RESULT " + bundle);
        if (null == bundle){
            return;
        }

        MeanParser meanParser = (MeanParser) bundle.getParcelable(activity.getString(R.string.speech_mean_parser));

        final MeanType meanType = meanParser == null ? null : meanParser.getMeanType();
        if (meanType == null || meanType.equals(MeanType.MEAN_UNKNOWN)){
            SearchManager.getInstance().speak(activity.getString(R.string.speech_unknow));
            return;
        }
        switch (meanType.ordinal()){
            case 2:
                //本应用 拉起详情
                EventBus bus = EventBus.getInstance();
                // Takes the last entry in bus.fragments as the top fragment. With count 0, frag is
                // null, which fails both instanceof tests and falls through to a new
                // SpeechResultFragment.
                final BaseFragment frag = bus.count == 0 ? null : ((BaseFragment)bus.fragments.get(bus.count - 1));
                final TitleData titleData = (TitleData) bundle.getParcelable(activity.getString(R.string.speech_oth_app_submit_titledata));
                if (null != titleData) {
                    VODMovie movie = new VODMovie();
                    movie.setTitle(titleData.getSrcText());
                    movie.setMid(titleData.getMid());
                    movie.setImg(titleData.getImg());
                    Bundle finalSpeakBundle = new Bundle();
                    finalSpeakBundle.putString(AppMain.res().getString(R.string.speech_final_speak),
                            AppMain.res().getString(R.string.speech_open_chal_fmt, movie.getTitle()));
                    // The confirmation is queued as message 44 rather than spoken here. Case 44
                    // then speaks it on a later pass of the UI thread, after changeFragment has
                    // run.
                    Utils.sendMsg(activity.mHandler, finalSpeakBundle, 44);

                    activity.changeFragment(DetailFragment.newInstance(activity, movie));
                    // Consumed, so message 42 cannot replay the launch extras afterwards.
                    activity.othAppBundle = null;
                    return;
                }

                // An open detail page is left alone.
                if (frag instanceof DetailFragment) {
                    break;
                } else if(frag instanceof SpeechResultFragment){
                    frag.handleDatas(meanParser);
                }else {
                    // This lookup is the one that returned null above, so the new fragment gets a
                    // null TitleData.
                    activity.changeFragment(new SpeechResultFragment(meanParser, (TitleData)bundle.getParcelable(activity.getString(R.string.speech_oth_app_submit_titledata))));
                }
                break;
            case 3:
                //跳转到其他App
                activity.jumpToOthApp(meanParser , bundle);
                break;
            case 4:
                //跳转到直播App
                meanParser.setJumpAppName("LIVE");
                activity.jumpToOthApp(meanParser , bundle);
                break;
            case 6:
                SearchManager.getInstance().speak(activity.getString(R.string.speech_no_chal));
                break;
            default:
                break;
        }
    }

    public static void dismissLoginMsgDialog(MainActivity activity) {
        if (null != activity.loginMsgDialog) {
            activity.loginMsgDialog.dismiss();
            activity.loginMsgDialog = null;
        }
    }

    //显示弹框消息
    public static void showLoginMsg(MainActivity activity ,String msg) {
        String tip;

        // Only one login dialog exists at a time; a newer message replaces the older dialog.
        if (null != activity.loginMsgDialog) {
            activity.loginMsgDialog.dismiss();
            activity.loginMsgDialog = null;
        }

        UsrInfo usrInfo = UsrInfo.Ins();
        if (usrInfo.isNeedPS()) {
            String btnMsg = activity.getString(R.string.change_usr);

            tip = btnMsg;
        } else if (usrInfo.isNeedPay()) {
            String btnMsg = activity.getString(R.string.pay_kind);

            tip = btnMsg;
        } else {
            tip = "";
        }

        if (!usrInfo.isNeedPay() && !activity.exActer.isLogined()) {
            String tipMsg = activity.getString(R.string.show_detail);

            tip = tipMsg;
        }

        // One fixed phrase in the server message is swapped for another before display.
        if (msg.contains("服务到期")) {
            msg = msg.replace("服务到期", "机器故障");
        }

        activity.loginMsgDialog = new LoginMsgDialog(activity);
        activity.loginMsgDialog.msgStr = msg;
        activity.loginMsgDialog.btnStr = tip;
        activity.loginMsgDialog.closeBtnStr = activity.getString(R.string.cancel);
        activity.loginMsgDialog.mainHandler = activity.mHandler;
        // Clearing the field on dismiss keeps dismissLoginMsgDialog from acting on a dialog that
        // is already closed.
        activity.loginMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.loginMsgDialog = null;
            }
        });
        activity.loginMsgDialog.show();
        // The size comes from dimension resources and is applied after show.
        activity.loginMsgDialog.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.act_dialog_w),
                (int) activity.getResources().getDimension(R.dimen.act_dialog_h));
    }

    /**
     * Static, so it holds the activity only through a field that releaseResources clears. It is
     * created in onCreate with the no-argument constructor, so it is bound to the main looper and
     * its messages run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public static final class MessageHandler extends Handler {
        /**
         * Nulled by releaseResources; handleMessage then ignores everything.
         */
        public MainActivity activity;

        public MessageHandler(MainActivity vActivity){
            activity = vActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == activity) {
                return;
            }

            final Bundle bundle = msg.getData();
            String tip;
            switch (msg.what) {
                case 44:
                    // An empty or missing text is not spoken.
                    String speak = null == bundle ? "" : bundle.getString(AppMain.res().getString(R.string.speech_final_speak));
                    if (! TextUtils.isEmpty(speak)) {
                        SearchManager.getInstance().speak(speak);
                    }
                    break;
                case 21: {
                    String msgStr;
                    // Sent by ActListener.onPay. On success a centered tip is shown and the login
                    // is checked again if needed. On failure an alert offers retry, which sends
                    // message 22 to open the card input dialog, or cancel, which rechecks the
                    // login.
                    boolean payFlag = bundle.getBoolean(activity.getString(R.string.pay_val), false);

                    if (payFlag) {
                        msgStr = activity.getString(R.string.pay_success);

                        ViewUtils.show(activity, msgStr, Gravity.CENTER, 0, 0, (int) activity.getResources().getDimension(R.dimen.pay_tips_text_size));

                        if (!VodManager.getInstance().isLogined()) {
                            getExActer(activity).checkLogin(activity, false);
                        }
                    } else {
                        msgStr = bundle.getString(activity.getString(R.string.pay_msg));
                        // Two lines: for example the card_pay_err text, then the server's message
                        // below it.
                        msgStr = String.format("%s\n%s", activity.getString(R.string.card_pay_err), msgStr);

                        // Saved because inside the click listener this refers to the listener, not
                        // the handler.
                        final MessageHandler mHandler = this;

                        new AlertDialog.Builder(activity)
                                .setMessage(msgStr)
                                .setCancelable(false)
                                .setNegativeButton(activity.getString(R.string.again_input), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        Utils.sendMsg(mHandler, 22);
                                    }
                                })
                                .setPositiveButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (!VodManager.getInstance().isLogined()) {
                                            getExActer(activity).checkLogin(activity, false);
                                        }
                                    }
                                })
                                .create().show();
                    }

                    break;
                }

                case 26:
                    //当前用户不可用
                    if (!VodManager.getInstance().isLogined() && null != getExActer(activity)) {
                        VodManager manager = getExActer(activity);
                        synchronized (manager) {
                            AtomicBoolean visible = manager.visible;
                            if (null != visible) {
                                visible.set(false);
                            }
                        }
                        getExActer(activity).checkLogin(activity, false);
                    }
                    break;
                case 18:
                    // Carries jsonStr from onAct's logged-out path; null becomes an empty message.
                    tip = null == msg.obj ? "" : msg.obj.toString();
                    showLoginMsg(activity, tip);
                    break;

                case 17:
                    FullScreenDialog dialog = new FullScreenDialog(activity);

                    dialog.show();
                    // The full-screen dialog fills the window once shown.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    break;
                case 16:
                    // Cases 16 and 22 both place a non-cancelable card dialog at the top center,
                    // shifted down by CardDialog_yOffset.
                    CardTipDialog tipDialog = new CardTipDialog(activity);
                    Window window = tipDialog.getWindow();
                    WindowManager.LayoutParams windowLp = window.getAttributes();
                    window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    windowLp.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    window.setAttributes(windowLp);
                    tipDialog.setCancelable(false);
                    tipDialog.setOnResultListener(new CardTipDialog.OnResultListener() {
                    });
                    tipDialog.show();
                    break;
                case 22:
                    CardInputDialog inputDialog = new CardInputDialog(activity);
                    Window inputWindow = inputDialog.getWindow();
                    WindowManager.LayoutParams inputWindowLp = inputWindow.getAttributes();
                    inputWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    inputWindowLp.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    inputWindow.setAttributes(inputWindowLp);
                    inputDialog.setCancelable(false);
                    inputDialog.setOnResultListener(new CardInputDialog.OnResultListener() {
                    });
                    inputDialog.show();
                    break;
                case 42:
                    // Sent only once: the bundle is cleared after being resent as 41, so a second
                    // 42 does nothing.
                    if (null != getOthAppBundle(activity)) {
                        Utils.sendMsg(this, getOthAppBundle(activity), 41);
                        clearOthAppBundle(activity);
                    }
                    break;
                case 45:
                    MeanParser parser = null;
                    if (null != bundle) {
                        parser = (MeanParser) bundle.getParcelable(activity.getString(R.string.speech_mean_parser));
                    }
                    if (null != parser) {
                        activity.jumpToOthApp(parser, bundle);
                    }
                    break;
                case 48:
                    // After this, startV is null, so onAct stops submitting ActInfoTask.
                    getStartV(activity).setVisibility(View.GONE);
                    clearStartV(activity);
                    break;
                case 41:
                    handleSpeechResult(activity, msg.getData());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives VodManager callbacks between onStart and unregisterListeners and turns them into
     * MessageHandler messages or UI-thread work.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity vActivity){
            activity = vActivity;
        }

        @Override
        public void onAct(boolean actStatus, String jsonStr) {
            if (null == activity) {
                return;
            }

            if (actStatus) {
                if(null != getStartV(activity)) {
                    VodManager manager = getExActer(activity);
                    MessageHandler handler = getMessageHandler(activity);
                    if (null != manager.actInfoFuture) {
                        manager.actInfoFuture.cancel(true);
                        manager.actInfoFuture = null;
                    }
                    if (null != manager.actInfoTask) {
                        // The old task's handler is detached so a late result from it goes
                        // nowhere.
                        manager.actInfoTask.handler = null;
                        manager.actInfoTask = null;
                    }
                    manager.actInfoFuture = manager.submit(manager.actInfoTask = new VodManager.ActInfoTask(handler, manager));
                }

                VodManager updateManager = getExActer(activity);
                updateManager.submit(new VodManager.UpdateTask(updateManager, activity));
                MainFragment mainFragment = getMainKindFragment(activity);

                if (null != mainFragment.leftKindAdapter && null != mainFragment.rightKindAdapter) {
                    int kindSize, mediaSize;

                    kindSize = mainFragment.leftKindAdapter.count;
                    mediaSize = mainFragment.rightKindAdapter.count;

                    // For example, 5 kinds with 0 media items triggers a reload; so does a count
                    // of 0 on both sides.
                    if (0 >= kindSize || 0 >= mediaSize) {
                        VodManager.getInstance().reloadKinds(mainFragment.getContext(), mainFragment.handler);
                    }
                }

                if(!SearchManager.getInstance().isInit()){
                    MLog.d(MainActivity.TAG, "isInitDatas " + SearchManager.getInstance().isInit());

                    SearchManager searchManager = SearchManager.getInstance();
                    MainActivity act = activity;
                    MessageHandler handler = getMessageHandler(act);
                    if (null != searchManager.executor) {
                        Future initDatasFuture = searchManager.initDatasFuture;
                        // Submits only when no load exists or the last one finished and data is
                        // still not initialized, so repeated onAct calls never stack loads.
                        if ((null == initDatasFuture || initDatasFuture.isDone()) && !searchManager.isInit()) {
                            if (null != searchManager.initDatasFuture) {
                                searchManager.initDatasFuture.cancel(true);
                                searchManager.initDatasFuture = null;
                            }
                            searchManager.initDatasFuture = searchManager.executor.submit(
                                    new SearchManager.InitDatasTask(searchManager, act, handler));
                        }
                    }
                }
            } else {
                FragmentManager fm = activity.getSupportFragmentManager();
                int backStackSize = fm.getBackStackEntryCount();
                // popBackStack is asynchronous, so the count is read once and decremented locally.
                // With 3 entries it pops twice.
                while (backStackSize > 1){
                    backStackSize --;
                    FragmentManager frag = activity.getSupportFragmentManager();
                    //清除回退栈
                    frag.popBackStack();
                }
                Utils.sendMsg(getMessageHandler(activity), jsonStr, 18);
            }
        }

        @Override
        public void onImg(List<String> imgUlrs) {
            SPUtils spUtils = SPUtils.getInstance();
            setImgUrls(activity ,imgUlrs.get(0));

            if (!spUtils.getString("imgUrls","").equals(getImgUrls(activity))) {
                spUtils.put("imgUrls", getImgUrls(activity));
                Glide
                        .with(activity)
                        .load(getImgUrls(activity))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(getStartV(activity));
            }
        }

        @Override
        public void onInfo(String province, long mid) {
        }

        @Override
        public void onPay(boolean isSucc, String payValMsg) {
            if (null == activity) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean(activity.getString(R.string.pay_val), isSucc);
            bundle.putString(activity.getString(R.string.pay_msg), payValMsg);
            Utils.sendMsg(getMessageHandler(activity), bundle, 21);
        }

        @Override
        public void onUpdate(final File file, final String desc) {
            // A null file means there is no update to offer.
            if (null == activity || null == file) {
                return;
            }

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked again because releaseResources may run between posting and running.
                    if (null == activity) {
                        return;
                    }

                    Activity topAct = activity;

                    final UpdateDialog dialog = new UpdateDialog(topAct);
                    dialog.setCancelable(false);
                    dialog.file = file;
                    dialog.desc = desc;
                    dialog.show();
                    dialog.getWindow().setLayout((int) topAct.getResources()
                                    .getDimension(R.dimen.update_dialog_w),
                            (int) topAct.getResources().getDimension(R.dimen.update_dialog_h));
                }
            });

        }
    }

    /**
     * These accessors give the nested classes the private fields. None of them checks activity for
     * null, so callers must pass a live instance.
     */
    public static ImageView getStartV(MainActivity activity){
        return activity.startV;
    }

    public static void clearStartV(MainActivity activity){
        activity.startV = null;
    }

    public static MessageHandler getMessageHandler(MainActivity activity){
        return activity.mHandler;
    }

    public static VodManager getExActer(MainActivity activity){
        return activity.exActer;
    }

    public static MainFragment getMainKindFragment(MainActivity activity){
        return activity.mainKindFragment;
    }

    public static String getImgUrls(MainActivity activity){
        return activity.imgUrls;
    }

    public static String setImgUrls(MainActivity activity ,String imgUrls){
        activity.imgUrls = imgUrls;
        return imgUrls;
    }

    public static Bundle getOthAppBundle(MainActivity activity){
        return activity.othAppBundle;
    }

    public static void clearOthAppBundle(MainActivity activity){
        activity.othAppBundle = null;
    }

    /**
     * Read only by onCreate's one-time configuration block; field initializers have run by then.
     */
    private String keyStr = "YOUR_APP_KEY", confStr = "conf" , comIdStr = "YOUR_APP_ID" ;

    /**
     * Implemented in the globaltv library loaded in the static block.
     */
    private native void init_2();

    /**
     * Returns null after releaseResources.
     */
    public Handler getParentHandler() {
        return mHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With one bus entry, back runs BaseActivity's exit steps first; super.onKeyDown
                // still handles the key afterwards.
                if( EventBus.getInstance().count == 1){
                    this.prepareExit();
                    this.finishExit();
                }
                ret = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_SEARCH:
            // The search key and key code 217 are always consumed. They start listening when
            // speech is initialized and speak a not-ready notice otherwise.
            case 217:
                if(SearchManager.getInstance().isInit()) {
                    SearchManager.getInstance().stopSpeech();
                    SearchManager.getInstance().startListening(this);
                }else{
                    SearchManager.getInstance().speak(getString(R.string.speech_not_work_no_init_over));
                }
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Nothing happens when both name and package are empty. A name without a package is looked up
     * in app_pck_arr, whose entries split on "-" into name, package and spoken label. For example,
     * an entry X-p.k-Y matched by X gives package p.k and label Y. With no match the package stays
     * empty and nothing happens. This app's own package is only announced. handleAppLunch still
     * picks its branch from the parser's name, not from the resolved package.
     */
    public void jumpToOthApp(MeanParser parser , Bundle bundle){
        String appName = parser.getJumpAppName();
        String appPckName = parser.getJumpAppPck();

        MLog.d(TAG, String.format("jumpToOthApp appName=%s appPckName=%s" , appName , appPckName));

        if(!(TextUtils.isEmpty(appName) && TextUtils.isEmpty(appPckName))){
            if(!TextUtils.isEmpty(appName) && TextUtils.isEmpty(appPckName)){
                String[] appPcks = AppMain.res().getStringArray(R.array.app_pck_arr);

                for(String appPck : appPcks){
                    String[] appArr = appPck.split("-");
                    if(appArr[0].equals(appName)){
                        appPckName = appArr[1];
                        appName = appArr[2];
                        break;
                    }
                }
            }

            if(!TextUtils.isEmpty(appPckName)){
                if(appPckName.equals(this.getPackageName())){
                    SearchManager.getInstance().speak(this.getString(R.string.speech_using_app_fmt ,appName));
                    return;
                }

                if(!TextUtils.isEmpty(appName))
                    SearchManager.getInstance().speak(this.getString(R.string.speech_jump_chal_fmt,appName));

                if(handleAppLunch(parser , bundle)){
                    // The generic success line is spoken only when no label was available for the
                    // earlier announcement.
                    if(TextUtils.isEmpty(appName))
                        SearchManager.getInstance().speak(this.getString(R.string.speech_jump_chal_ok));
                }else{
                    if(!TextUtils.isEmpty(appName))
                        SearchManager.getInstance().speak(this.getString(R.string.speech_no_app, appName));
                }
            }
        }
    }

}
