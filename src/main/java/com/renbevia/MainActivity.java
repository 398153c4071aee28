/*
 * MainActivity is the home screen. On create it wipes the stored labels and one preferences store,
 * configures the shared ExActer once, binds the home tiles to one click listener, and checks
 * permissions before submitting the start task. ExActer reports to ActListener, which packs each
 * result into a message for MessageHandler; the handler opens the pay, update and login dialogs
 * and, after a good login, restarts the heartbeat and load tasks. onStart registers a receiver
 * that keeps the clock current. When the activity is not being restarted, releaseResources tears
 * down the shared singletons and ends the process.
 */
package com.renbevia;

import actbase.BaseActer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import anim.ScaleAnimUtils;

import com.android.vod.R;
import com.base.BaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.garnonix.db.GarnoNix;
import com.h3vod.data.db.Primary_labelDao;
import com.linklib.data.RelativeAppHelper;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.models.vod.datas.Primary_label;
import com.models.vod.views.HomeItemView;
import utils.AppMain;
import com.views.MGlideModule;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

import com.data.db.cls.DBMgr;

import dialogs.ChangeUsrDialog;
import dialogs.PayCardDialog;
import dialogs.SettingMenu;
import c2.UpdateDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import exacter.ExActer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import lang.LangUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import mainui.DialogResultListener;
import mainui.HandlerTask;
import mainui.ImageBgTarget;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import v3.VodHelper;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Log tag, used by ActListener.onAct.
     */
    private final static String TAG = "VOD/Main";

    /**
     * requirePermissions checks all three together, and the start task is submitted only once
     * every one of them is held.
     */
    private final static String[] perms = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO};
    /**
     * The same code is used in the annotation on requirePermissions and in every EasyPermissions call, so
     * results are routed back to that method.
     */
    private final static int kReqPermsRequestCode = 10086;

    /**
     * Static, so it holds whatever the latest onCreate wrote: false when user info was OK and the
     * start image was hidden, true when the start image was shown.
     */
    public static boolean isStartVVisible = true;

    static {
        // Runs once when the class initializes, so the library is loaded before the native init or
        // releaseApp can be called.
        System.loadLibrary("cherry");
    }

    /**
     * One instance serves every home tile and top icon; jumpToOthPage tells them apart by view id.
     * While activity is null, clicks do nothing.
     */
    public static final class JumpClickListener implements View.OnClickListener {
        public MainActivity activity;

        public JumpClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity == null) {
                return;
            }

            activity.jumpToOthPage(v);
        }
    }

    /**
     * 监听网络状态变化
     */
    public static final class NetStateReceiver extends BroadcastReceiver {
        /**
         * releaseResources sets this to null, after which onReceive returns at once.
         */
        public MainActivity activity;

        public NetStateReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity == null) {
                return;
            }

            // The filter also delivers ACTION_TIME_CHANGED, ACTION_TIME_TICK and
            // ACTION_TIMEZONE_CHANGED, which show the time again.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Utils.isNetAvailableWithInfo(context);
            } else {
                activity.showTime();
            }
        }
    }

    /**
     * Registered with ExActer in onCreate and again in onStart. Each callback turns its result
     * into a message for MessageHandler, so the dialogs are built on the handler's thread, the
     * main thread where onCreate made it.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAct(boolean isOK, String msg) {
            MLog.d(TAG, "onAct " + isOK + " " + msg);
            if (activity == null) {
                return;
            }

            // The kLoginResult case reads this text back from msg.obj and shows it when login did
            // not succeed.
            Utils.sendMsg(activity.getHandler(activity), msg, MessageHandler.kLoginResult);
        }

        @Override
        public void onPay(boolean isPayOK, String msg) {
            if (activity == null) {
                return;
            }

            // The keys pay_val and pay_msg must match the ones the kPayResult case reads.
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_val", isPayOK);
            bundle.putString("pay_msg", msg);
            Utils.sendMsg(activity.getHandler(activity), bundle, MessageHandler.kPayResult);
        }

        @Override
        public void onUpdate(File file, String desc) {
            if (activity == null) {
                return;
            }

            // kUpdateMsg reads FILE_KEY and INFO_KEY back, and it opens the update dialog only if
            // the file exists on disk.
            Bundle data = new Bundle();
            data.putSerializable("FILE_KEY", file);
            data.putString("INFO_KEY", desc);
            Utils.sendMsg(activity.getHandler(activity), data, MessageHandler.kUpdateMsg);
        }

        @Override
        public void onImg(List<String> imgInfo) {
            imgInfo.toString();
            // Any exception thrown inside this block is caught and dropped, so a bad list never
            // reaches the caller.
            try {
                SPUtils adPreferences = SPUtils.getInstance("start_bg");
                // An empty list leaves the stored URL, the start image and the tiles untouched.
                if (!imgInfo.isEmpty()) {
                    MainActivity.setImgUrls(activity, imgInfo);
                    String img0 = imgInfo.get(0);
                    String imgSP = adPreferences.getString("imgUrls", "");
                    // Entry 0 is the start-screen image. It is saved and loaded only when it
                    // differs from the copy under imgUrls in the start_bg store. For example, if
                    // "a" is stored and the list begins with "a", the load is skipped, but the
                    // tiles are still filled below.
                    if (!TextUtils.equals(imgSP, img0)) {
                        adPreferences.put("imgUrls", img0);
                        Glide.with(activity).load(img0).diskCacheStrategy(DiskCacheStrategy.DATA).into(MainActivity.getStartView(activity));
                    }

                    imgInfo.toString();

                    // The tiles are filled only when the list has at least 8 entries; a shorter
                    // list makes loadHomeImages do nothing.
                    MainActivity.loadHomeImages(activity);
                }
            }catch (Exception ex) {
                ex.toString();
            }
        }
    }

    /**
     * Built in onCreate with the default constructor, so it runs on the main looper. It dispatches
     * on msg.what to the codes below and drops any message that arrives after activity was
     * cleared.
     */
    public static final class MessageHandler extends Handler {
        /**
         * These codes are private, but MainActivity and ActListener use them directly, because
         * nested classes share private access with their enclosing class.
         */
        private final static int kPayCard           = 0x0001;
        private final static int kPayResult         = 0x0002;
        private final static int kLoginResult       = 0x0003;
        private final static int kUpdateMsg         = 0x0004;
        private final static int kToastMsg          = 0x0005;
        /**
         * arg1 1 shows the login progress dialog; arg1 0 instead posts HandlerTask(this, 1) to run
         * 2.5 seconds later.
         */
        private final static int kLoginDialog       = 0x0008;
        private final static int kChangeUsr         = 0x001A;
        private final static int kClearKey          = 0x0034;
        private final static int kReLogin           = 0x0035;

        public MainActivity activity;
        public MessageHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity act = activity;
            if (act == null) {
                return;
            }

            switch (msg.what) {
                case kPayCard: {
                    // The card dialog sits at the top centre, moved down by CardDialog_yOffset. It
                    // cannot be cancelled, and its result comes back through a
                    // DialogResultListener bound to this handler.
                    PayCardDialog cardDialog = new PayCardDialog(activity);
                    Window window = cardDialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    // getDimension gives pixels as a float and the cast truncates it, so 120.7
                    // becomes 120.
                    attributes.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    window.setAttributes(attributes);
                    cardDialog.setCancelable(false);
                    cardDialog.setOnResultListener(new DialogResultListener(this));
                    cardDialog.show();
                    break;
                }
                case kUpdateMsg: {
                    Bundle data = msg.getData();
                    // A message with no data is ignored, and so is one whose file is null or no
                    // longer exists.
                    if (data == null) {
                        return;
                    }

                    File file = (File) data.getSerializable("FILE_KEY");
                    String desc = data.getString("INFO_KEY");
                    if (file == null || !file.exists()) {
                        return;
                    }

                    UpdateDialog updateDialog = new UpdateDialog(activity);
                    updateDialog.file = file;
                    updateDialog.desc = desc;
                    updateDialog.show();

                    break;
                }
                case kLoginResult: {
                    UsrInfo usrInfo = UsrInfo.Ins();
                    String usrID = usrInfo.getUsrID();
                    String expire = usrInfo.getExpire();
                    if (!TextUtils.isEmpty(usrID)) {
                        String usrMAC = usrInfo.getUsrMAC();
                        if (!TextUtils.isEmpty(usrMAC) && usrMAC.length() > 17) {
                            usrMAC = usrMAC.substring(0, 17);
                        }
                    }

                    // Sends arg1 0, so kLoginDialog schedules its delayed HandlerTask rather than
                    // showing the progress spinner again.
                    Utils.sendMsgArg1(this, 0, MessageHandler.kLoginDialog);

                    // After a good login, the heartbeat task and the content load task are each
                    // rebuilt. The old future is cancelled with interruption and the old task is
                    // dropped before a new one is submitted, so only the newest of each stays
                    // referenced.
                    if (activity.getActExecutor(act).isLoginOK()) {
                        ExActer acter = activity.getActExecutor(act);
                        if (acter.heartFuture != null) {
                            acter.heartFuture.cancel(true);
                            acter.heartFuture = null;
                        }
                        if (acter.heartTask != null) {
                            // Clears the old heartbeat task's owner reference before dropping the
                            // task.
                            acter.heartTask.owner = null;
                            acter.heartTask = null;
                        }
                        // The nested assignment stores the new task in heartTask and submits it in
                        // one step; the returned future goes into heartFuture for later
                        // cancelling.
                        acter.heartFuture = acter.submitTask(acter.heartTask = new ExActer.HeartTask(acter));

                        VodHelper helper = getVodHelper(act);
                        MessageHandler handler = getHandler(act);
                        if (helper.loadTask != null) {
                            helper.loadTask.cancel();
                            helper.loadTask = null;
                        }
                        if (helper.loadFuture != null) {
                            helper.loadFuture.cancel(true);
                            helper.loadFuture = null;
                        }
                        helper.loadFuture = helper.submitTask(helper.loadTask = new VodHelper.LoadTask(helper, act, handler));
                        // HandlerTask(this, 0) is posted to the activity's handler and runs 3
                        // seconds later.
                        activity.getHandler(act).postDelayed(new HandlerTask(this, 0), 3000L);
                    } else {
                        // On failure, msg.obj is the text from onAct. It is shown in the login
                        // message dialog with its pay or change-user button.
                        activity.showLoginMessage((String)msg.obj);
                    }
                    break;
                }
                case kPayResult: {
                    final Bundle bundle = msg.getData();
                    boolean isPayOK = bundle.getBoolean("pay_val", false);
                    if (isPayOK) {//支付成功
                        // On a successful payment: the pay dialog closes, a toast is queued
                        // through kToastMsg, the two cached request files are deleted, and login
                        // runs again. For example, if getConfName() returns conf, the files are
                        // root/conf_ser_req_login.json and root/conf_ser_req_heart.json.
                        dismissPayDialog(activity);
                        Utils.sendMsg(MessageHandler.this, AppMain.res().getString(R.string.pay_success), MessageHandler.kToastMsg);
                        UsrInfo usrInfo = UsrInfo.Ins();
                        String fN1 = Utils.getRootPath(AppMain.ctx()) + File.separator + usrInfo.getConfName() + "_ser_req_login.json";
                        String fN2 = Utils.getRootPath(AppMain.ctx()) + File.separator + usrInfo.getConfName() + "_ser_req_heart.json";
                        Utils.deleteFilePath(fN1);
                        Utils.deleteFilePath(fN2);
                        activity.getActExecutor(act).login(act, true);
                    } else {
                        // On a failed payment, the dialog text is the card_pay_err string, a
                        // newline, then the server message. The left button reopens the card
                        // dialog through kPayCard. The right button closes the dialog and starts a
                        // login if none has succeeded.
                        String confirm = AppMain.res().getString(R.string.card_pay_err);
                        String msgStr = bundle.getString("pay_msg");
                        final Dialog loginedDialog = new Dialog(act, R.style.MenuDialog);
                        loginedDialog.setContentView(R.layout.login_msg_layout);
                        TextView loginMsgV = (TextView)loginedDialog.findViewById(R.id.login_msg_text);
                        final Button leftBtn = (Button)loginedDialog.findViewById(R.id.login_msg_left_btn_v);
                        Button rightBtn = (Button)loginedDialog.findViewById(R.id.login_msg_right_btn_v);

                        ((ViewGroup) loginMsgV.getParent()).setBackgroundResource(R.drawable.login_msg_root_bg);

                        String msgFmt = "%s\n%s";
                        msgStr = String.format(msgFmt, confirm,
                                msgStr);
                        loginMsgV.setText(msgStr);
                        leftBtn.setText(act.getString(R.string.again_input));
                        rightBtn.setText(act.getString(R.string.exit));

                        loginedDialog.setCancelable(false);
                        leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loginedDialog.dismiss();
                                Utils.sendMsg(getHandler(act), MessageHandler.kPayCard);
                            }
                        });
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loginedDialog.dismiss();
                                if (!ExActer.getIns().isLoginOK()) {
                                    getActExecutor(act).login(act, false);
                                }
                            }
                        });
                        // If again_input is empty, the left button is hidden and the right one
                        // loses its margins so it stands alone; this cast needs the button's
                        // parent to be a LinearLayout. Otherwise the focus request is posted, so
                        // it runs after show() below has attached the views.
                        String ttt = act.getString(R.string.again_input);
                        if (TextUtils.isEmpty(ttt)) {
                            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rightBtn.getLayoutParams();
                            lParams.setMargins(0, 0, 0, 0);
                            rightBtn.setLayoutParams(lParams);
                            rightBtn.invalidate();

                            leftBtn.setVisibility(View.GONE);
                        } else {
                            leftBtn.post(new MessageFocusButtonRunnable(leftBtn));
                        }
                        loginedDialog.show();
                    }
                    break;
                }
                case kLoginDialog: {
                    if (msg.arg1 == 1) {
                        showLoginDialog(act);
                    } else if (msg.arg1 == 0) {
                        // Only arg1 values 1 and 0 are acted on; any other value does nothing.
                        activity.getHandler(act).postDelayed(new HandlerTask(this, 1), 2500L);
                    }
                    break;
                }
                case kToastMsg: {
                    // Null or empty text shows no toast.
                    String info = (String) msg.obj;
                    if (!TextUtils.isEmpty( info)) {
                        AppMain.showToast(info);
                    }
                    break;
                }
                case kChangeUsr: {
                    // Same placement, non-cancellable setting and result routing as kPayCard, but
                    // for the change-user dialog.
                    ChangeUsrDialog usrDialog = new ChangeUsrDialog(activity);
                    Window window = usrDialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    attributes.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    window.setAttributes(attributes);
                    usrDialog.setCancelable(false);
                    usrDialog.setOnResultListener(new DialogResultListener(this));
                    usrDialog.show();
                    break;
                }
                case kClearKey: {
                    // Empties keyBuilder in place instead of replacing it.
                    if (activity.getKeyBuilder(act) != null) {
                        activity.getKeyBuilder(activity).setLength(0);
                    }
                    break;
                }
                case kReLogin: {
                    // First releases the hold flag that onCreate set. Then, only if the network is
                    // up, it clears isRestarted and either restarts login or, when already logged
                    // in, replays a successful onAct so kLoginResult runs again.
                    if (activity.getActExecutor(act) != null) {
                        ExActer acter = activity.getActExecutor(act);
                        // Locks on acter, the same lock onCreate holds when it sets holdFlag to
                        // true.
                        synchronized (acter) {
                            if (acter.holdFlag != null) {
                                acter.holdFlag.set(false);
                            }
                        }
                        if (Utils.isNetAvailable(activity)) {
                            activity.getIsRestarted(activity).set(false);
                            if (!ExActer.getIns().isLoginOK()) {
                                activity.getActExecutor(activity).stopLogin(true);
                                activity.getActExecutor(activity).login(AppMain.ctx(), false);
                            } else {
                                if (activity.getActListener(activity) != null) {
                                    activity.getActListener(activity).onAct(true, "");
                                }
                            }
                        }
                    }
                    break;
                }

                default:break;
            }
        }
    }

    /**
     * Static accessors let the static nested classes and other helpers read this activity's
     * private fields.
     */
    public static MessageHandler getHandler(MainActivity activity) {
        return activity.mHandler;
    }

    public static VodHelper getVodHelper(MainActivity activity) {
        return activity.vodHelper;
    }

    /**
     * Handed to netConfig and usrInfo only during the first, guarded ExActer setup in onCreate.
     */
    private String keyStr = "YOUR_APP_KEY";
    private String confStr = "conf";
    private String comIdStr = "YOUR_APP_ID";

    /**
     * False while permissions are being requested; true once all are held or onPermissionsGranted
     * runs.
     */
    private AtomicBoolean isPermissionOK = new AtomicBoolean(false);

    /**
     * Created in onCreate from the act_restart flag in the saved state. When true, native init,
     * the player library load and the Glide listener setup are skipped. kReLogin sets it back to
     * false.
     */
    private AtomicBoolean isRestarted;
    /**
     * Filled by onImg. Index 0 is the start image and indexes 1 to 7 feed the home tiles.
     */
    private List<String>imgUrls;

    private boolean isMobile;
    private boolean actIsTaskRoot;

    /**
     * showLoginDialog dismisses any previous spinner before making a new one, so at most one is
     * referenced here.
     */
    private ProgressDialog loginDialog;
    private AlertDialog payDialog;
    /**
     * Holds the open login message dialog. Its dismiss listener nulls this field through
     * clearActDialog, so showLoginMessage never dismisses a stale one.
     */
    private Dialog actDialog;

    private VodHelper vodHelper;
    private ExActer exActer;

    private UsrInfo usrInfo;

    private MessageHandler mHandler;
    private ActListener mOnActListener;
    private JumpClickListener mOnClickListener;

    private ScaleAnimUtils scaleAnimUtils;

    private TextView timeV;
    /**
     * Its pattern puts the time first and a space after it; showTime relies on that to keep only
     * the time.
     */
    private SimpleDateFormat dateFormat;

    private NetStateReceiver netReceiver;

    private ImageView setV;
    private ImageView favV;
    private ImageView hisV;

    private HomeItemView movieRootV;
    private HomeItemView teleplayRootV;
    private HomeItemView varietyRootV;
    private HomeItemView childrenRootV;
    private HomeItemView sportsRootV;
    private HomeItemView jlRootV;
    private HomeItemView yyRootV;
    private HomeItemView customerRootV;

    private ImageView startV;

    /**
     * Buffer of typed keys. It is created near the end of onCreate and emptied by kClearKey.
     */
    private StringBuilder keyBuilder;

    public static AtomicBoolean getIsRestarted(MainActivity activity) {
        return activity.isRestarted;
    }

    public static StringBuilder getKeyBuilder(MainActivity activity) {
        return activity.keyBuilder;
    }

    public static HomeItemView getMovieRootView(MainActivity activity) {
        return activity.movieRootV;
    }

    public static ImageView getStartView(MainActivity activity) {
        return activity.startV;
    }

    public static ExActer getActExecutor(MainActivity activity) {
        return activity.exActer;
    }

    public static ActListener getActListener(MainActivity activity) {
        return activity.mOnActListener;
    }

    /**
     * Stores the given list itself, not a copy, and returns the same list.
     */
    public static List setImgUrls(MainActivity activity, List urls) {
        activity.imgUrls = urls;
        return urls;
    }

    public static UsrInfo getUsrInfo(MainActivity activity) {
        return activity.usrInfo;
    }

    public static void clearActDialog(MainActivity activity) {
        activity.actDialog = null;
    }

    /**
     * Any earlier spinner is dismissed first. The new one cannot be cancelled, so it stays until
     * dismissLoginDialog or the next call replaces it.
     */
    public static void showLoginDialog(MainActivity activity) {
        if (activity.loginDialog != null) {
            activity.loginDialog.dismiss();
            activity.loginDialog = null;
        }

        String loginstr = LangUtils.getString(activity, R.string.logining);
        activity.loginDialog = ProgressDialog.show(activity, "", loginstr);
        activity.loginDialog.setCancelable(false);
    }

    public static void dismissLoginDialog(MainActivity activity) {
        if (activity.loginDialog != null) {
            activity.loginDialog.dismiss();
            activity.loginDialog = null;
        }
    }

    public static void dismissPayDialog(MainActivity activity) {
        if (activity.payDialog != null) {
            activity.payDialog.dismiss();
            activity.payDialog = null;
        }
    }

    /**
     * The seven tiles take entries 1 to 7 of imgUrls in the order listed; entry 0 is the start
     * image and is skipped. For example, get(3) goes to rootVs[2], the variety tile. The customer
     * tile gets no image. Lists shorter than 8 are ignored so that get(i) stays in range.
     */
    public static void loadHomeImages(MainActivity activity) {
        if (activity.imgUrls != null && activity.imgUrls.size() >= 8) {
            SuperTextView[] rootVs = new SuperTextView[]{
                    activity.movieRootV,//0
                    activity.teleplayRootV,//1
                    activity.varietyRootV,//2
                    activity.childrenRootV,//3
                    activity.sportsRootV,//4
                    activity.jlRootV,//5
                    activity.yyRootV,//6
            };
            int size = rootVs.length;
            // i runs from 1 to 7, so get(i) never reads index 0 and i - 1 indexes the array.
            for (int i = 1; i <= size; i++) {
                String img = activity.imgUrls.get(i);
                SuperTextView v = rootVs[i - 1];
                // Only URLs starting with http are loaded, and only into tiles that were found.
                if (img.startsWith("http")) {
                    if (v != null) {
                        Glide.with(activity).load(img).diskCacheStrategy(DiskCacheStrategy.DATA).into(new ImageBgTarget(v));
                    }
                }
            }
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for kReqPermsRequestCode is
     * granted. That second pass takes the else branch and submits the start task.
     */
    @AfterPermissionGranted(value = MainActivity.kReqPermsRequestCode)
    private void requirePermissions() {
        // The permission check must pass before the start task is submitted. A denial comes back
        // through onPermissionsDenied, which calls this method again unless it was for good.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            isPermissionOK.set(false);

            // Each call below gets its own clone, so the static perms array is never handed to
            // another method.
            PermissionHelper<?> permHelper = PermissionHelper.newInstance(this);
            String okStr = permHelper.getContext().getString(android.R.string.ok);
            String cancelStr = permHelper.getContext().getString(android.R.string.cancel);
            String[] perms1 = MainActivity.perms.clone();
            if (EasyPermissions.hasPermissions(permHelper.getContext(), perms1.clone())) {
                // All permissions already held: report them as granted
                int[] grantRes = new int[perms1.length];
                for (int i = 0; i < perms1.length; i++) {
                    grantRes[i] = PackageManager.PERMISSION_GRANTED;
                }

                EasyPermissions.onRequestPermissionsResult(MainActivity.kReqPermsRequestCode, perms1.clone(), grantRes, permHelper.getHost());
            } else {
                // If any one of the three needs a rationale, the rationale dialog is shown for all
                // of them; otherwise the system request goes out directly.
                boolean show = false;
                for (int i = 0; i < perms1.length; i++) {
                    if (permHelper.shouldShowRequestPermissionRationale(perms1[i])) {
                        show = true;
                        break;
                    }
                }

                if (show) {
                    permHelper.showRequestPermissionRationale("", okStr,
                            cancelStr, -1, MainActivity.kReqPermsRequestCode,
                            perms1.clone());
                } else {
                    permHelper.directRequestPermissions(MainActivity.kReqPermsRequestCode, perms1.clone());
                }
            }
        } else {
            // The start task needs both all permissions and a working network. Any earlier start
            // future and task are cancelled first, so only the new task stays referenced.
            isPermissionOK.set(true);
            if (isPermissionOK != null && isPermissionOK.get() && Utils.isNetAvailable(this)) {
                ExActer acter = getActExecutor(this);
                if (acter != null) {
                    MessageHandler handler = this.mHandler;
                    if (acter.startFuture != null) {
                        acter.startFuture.cancel(true);
                        acter.startFuture = null;
                    }
                    if (acter.startTask != null) {
                        acter.startTask.cancel();
                        acter.startTask = null;
                    }
                    // The nested assignment stores the task in startTask and submits it; the
                    // returned future goes into startFuture for later cancelling.
                    acter.startFuture = acter.submitTask(acter.startTask = new ExActer.StartTask(this, handler));
                }
            }
        }
    }

    /**
     * Implemented in the native library loaded by the static block, and called only in a
     * non-restarted onCreate.
     */
    private native boolean init();

    /**
     * Order matters here. mHandler exists before the spinner message is queued, views are found
     * before listeners are set, and requirePermissions runs last so mHandler and exActer exist if
     * it submits the start task.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.actIsTaskRoot = true;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main1);

        // Every create wipes the stored labels, resets the database manager and clears NEW_VOD_SP.
        // jumpToOthPage can therefore only find labels stored after this point.
        DBMgr.getIns().helper.daoSession.getPrimary_labelDao().deleteAll();
        DBMgr.getIns().reset();
        SPUtils.getInstance("NEW_VOD_SP").clear();

        // True only when saved state exists and holds act_restart true; a fresh launch gives
        // false.
        this.isRestarted = new AtomicBoolean(savedInstanceState != null && savedInstanceState.getBoolean(getString(R.string.act_restart)));
        UsrInfo.Ins().getExpire();
        // Native init, the Glide memory clear and the player library load run only on a fresh
        // start.
        if (!isRestarted.get()) {
            init();
            Glide.get(AppMain.ctx()).clearMemory();

            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, 09:30 Monday on a new line followed by the date; showTime keeps only the
        // part before the first space.
        this.dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", LangUtils.getLocale());

        this.mHandler = new MessageHandler(this);
        // arg1 1 makes kLoginDialog show the progress spinner. The message is handled by the
        // looper after onCreate returns.
        Utils.sendMsgArg1(this.mHandler, 1, MessageHandler.kLoginDialog);
        this.scaleAnimUtils = new ScaleAnimUtils();

        this.exActer = ExActer.getIns();
        // holdFlag is set true under the acter lock, and kReLogin later sets it false under the
        // same lock.
        synchronized (getActExecutor(this)) {
            if (getActExecutor(this).holdFlag != null) {
                getActExecutor(this).holdFlag.set(true);
            }
        }

        Context context = AppMain.ctx();
        // inited guards the one-time setup of the shared ExActer across activity instances, and
        // the lock stops two creations from running it at once.
        synchronized (this.exActer) {
            if (!this.exActer.inited) {
                Application application = (Application) context.getApplicationContext();
                application.registerActivityLifecycleCallbacks(this.exActer.lifecycleWatcher);
                OKHttpUtils.getIns().initNetTools(application);
                this.exActer.appAdapter.init(application);
                this.exActer.netConfig.setInnerHost("http://api.example/api/service");
                this.exActer.netConfig.setDevType(16166161);
                this.exActer.netConfig.setAppID(comIdStr);
                this.exActer.netConfig.setAppKey(keyStr);
                this.exActer.netConfig.setProvider(UpdateDialog.PROVIDER);
                this.exActer.netConfig.setContentTag("vod");
                this.exActer.netConfig.setShowTips(true);
                this.exActer.usrInfo.setConfName(confStr);
                MLog.init(application);
                this.exActer.inited = true;
            }
        }

        this.mOnActListener = new ActListener(this);
        // Added here and again in onStart; unregisterListeners removes it with delActListener.
        this.exActer.addActListener(mOnActListener);

        this.usrInfo = UsrInfo.Ins();
        this.startV = (ImageView)findViewById(R.id.start_v);
        // With valid user info the splash image is hidden at once. Otherwise the last saved start
        // image is loaded, with start_bg shown as placeholder.
        boolean infoOK = this.usrInfo.isInfoOK();
        if (infoOK) {
            if (this.startV != null) {
                this.startV.setVisibility(View.GONE);
                this.isStartVVisible = false;
            }
        } else {
            SPUtils startPreferences = SPUtils.getInstance("start_bg");
            String imgSP = startPreferences.getString("imgUrls", "");
            Glide.with(this).load(imgSP).placeholder(R.drawable.start_bg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(this.startV);
            this.startV.setVisibility(View.VISIBLE);
            this.isStartVVisible = true;
        }

        vodHelper = VodHelper.getIns();

        this.timeV = findViewById(R.id.home_time_v);
        this.setV = findViewById(R.id.home_set_v);
        this.favV = findViewById(R.id.home_fav_v);
        this.hisV = findViewById(R.id.home_his_v);

        this.movieRootV = findViewById(R.id.home_movie_v);
        this.teleplayRootV = findViewById(R.id.home_teleplay_v);
        this.varietyRootV = findViewById(R.id.home_variety_v);
        this.childrenRootV = findViewById(R.id.home_children_v);
        this.sportsRootV = findViewById(R.id.home_sports_v);
        this.jlRootV = findViewById(R.id.home_jl_v);
        this.yyRootV = findViewById(R.id.home_yy_v);

        this.customerRootV = findViewById(R.id.home_cs_v);

        // A single listener for all buttons below; jumpToOthPage switches on the clicked view's
        // id.
        this.mOnClickListener = new JumpClickListener(this);

        this.setV.setOnClickListener(mOnClickListener);
        this.favV.setOnClickListener(mOnClickListener);
        this.hisV.setOnClickListener(mOnClickListener);
        this.teleplayRootV.setOnClickListener(mOnClickListener);
        this.varietyRootV.setOnClickListener(mOnClickListener);
        this.childrenRootV.setOnClickListener(mOnClickListener);
        this.sportsRootV.setOnClickListener(mOnClickListener);
        this.movieRootV.setOnClickListener(mOnClickListener);
        this.jlRootV.setOnClickListener(mOnClickListener);
        this.yyRootV.setOnClickListener(mOnClickListener);

        this.customerRootV.setOnClickListener(mOnClickListener);

        this.keyBuilder = new StringBuilder();

        // The Glide listener is hooked to exActer only on a fresh start, the same case as the
        // native init above.
        if (!this.isRestarted.get()) {
            MGlideModule.acter = this.exActer;
            MGlideModule.appContext = getApplicationContext();
            if (MGlideModule.acter != null) {
                MGlideModule.acter.addActListener(new MGlideModule.GlideActListener(null));
            }
        }

        requirePermissions();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // unregisterListeners and releaseResources check the same flag, so registration and
        // teardown stay paired.
        if (!actIsTaskRoot) {
            return;
        }

        // The stopped flag is cleared and requests are resumed together under the MGlideModule
        // class lock.
        synchronized (MGlideModule.class) {
            MGlideModule.stopped = false;
            MGlideModule.resumeRequests();
        }

        if (this.exActer != null) {
            this.exActer.addActListener(mOnActListener);
        }
        // One receiver is reused across starts; only releaseResources discards it.
        if (netReceiver == null) {
            netReceiver = new NetStateReceiver(this);
        }
        // ACTION_TIME_TICK arrives every minute and only reaches receivers registered in code like
        // this one, which keeps the clock current.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(netReceiver, filter);
        // Draws the clock right away instead of waiting for the first tick.
        showTime();
    }

    /** Shows the time part of dateFormat in timeV, once both exist. */
    private void showTime() {
        if (this.dateFormat != null && this.timeV != null) {
            // The split happens at the first space. For example, "09:30 Monday..." gives "09:30".
            this.timeV.setText(this.dateFormat.format(new Date()).split(" ")[0]);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this flag back to set isRestarted.
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    private native void releaseApp();

    @Override
    public final void unregisterListeners() {
        // Only the task-root instance registered anything in onStart, so only it unregisters.
        if (!actIsTaskRoot) {
            return;
        }
        if (this.exActer != null) {
            this.exActer.delActListener(mOnActListener);
        }
        // The receiver object is kept after unregistering, and the next onStart registers it
        // again.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    @Override
    public final void releaseResources() {
        if (!actIsTaskRoot) {
            return;
        }
        // When the activity is not being restarted, the lists are cleared and every ExActer field,
        // executor and future is torn down before the process ends. On a restart, only the back
        // references in the listener and receiver are cleared.
        if (!isActRestarted()) {
            if (vodHelper != null) {
                if (vodHelper.vodList != null) {
                    vodHelper.vodList.clear();
                    vodHelper.vodList = null;
                }
                if (vodHelper.typeList != null) {
                    vodHelper.typeList.clear();
                    vodHelper.typeList = null;
                }
                vodHelper = null;
            }
        }
        if (!isActRestarted()) {
            ExActer acter = this.exActer;
            if (acter != null) {
                BaseActer.LifecycleWatcher watcher = acter.lifecycleWatcher;
                if (watcher != null) {
                    watcher.activities.clear();
                    watcher.topActivity = null;
                    acter.lifecycleWatcher = null;
                }
                if (acter.actListeners != null) {
                    acter.actListeners.clear();
                    acter.actListeners = null;
                }
                // Each future is cancelled with interruption and each running task is cancelled
                // before its map is dropped. Both executors are then stopped with shutdownNow.
                if (acter.taskFutures != null) {
                    for (String key : acter.taskFutures.keySet()) {
                        Future<BaseActer.ActTask> future = acter.taskFutures.getOrDefault(key, null);
                        if (future != null) {
                            future.cancel(true);
                        }
                    }
                    acter.taskFutures.clear();
                    acter.taskFutures = null;
                }
                if (acter.runningTasks != null) {
                    for (String key : acter.runningTasks.keySet()) {
                        BaseActer.ActTask task = acter.runningTasks.getOrDefault(key, null);
                        if (task != null) {
                            task.cancel();
                        }
                    }
                    acter.runningTasks.clear();
                    acter.runningTasks = null;
                }
                if (acter.actListeners != null) {
                    acter.actListeners.clear();
                    acter.actListeners = null;
                }
                if (acter.taskExecutor != null) {
                    acter.taskExecutor.shutdownNow();
                    acter.taskExecutor = null;
                }
                if (acter.auxExecutor != null) {
                    acter.auxExecutor.shutdownNow();
                    acter.auxExecutor = null;
                }
                acter.stopLogin(true);
                if (acter.usrInfo != null) {
                    acter.usrInfo.release();
                    acter.usrInfo = null;
                }
                if (acter.hostUtil != null) {
                    acter.hostUtil.release();
                    acter.hostUtil = null;
                }
                acter.extraData = null;
                acter.ownerCtx = null;
                acter.holdFlag = null;
                acter.netConfig = null;
                if (acter.startImgs != null) {
                    acter.startImgs.clear();
                    acter.startImgs = null;
                }
                if (acter.appAdapter != null) {
                    acter.appAdapter.release();
                    acter.appAdapter = null;
                }
                OKHttpUtils.getIns().release();
                RelativeAppHelper.Ins().release();
                if (acter.heartFuture != null) {
                    acter.heartFuture.cancel(true);
                    acter.heartFuture = null;
                }
                if (acter.heartTask != null) {
                    acter.heartTask.owner = null;
                    acter.heartTask = null;
                }
                // Clears the static instance field, so the teardown above is not left reachable
                // through it.
                ExActer.instance = null;
                this.exActer = null;
            }
        }
        // Cleared on both paths, so a late ExActer callback or broadcast finds a null activity and
        // returns.
        if (this.mOnActListener != null) {
            this.mOnActListener.activity = null;
            this.mOnActListener = null;
        }
        if (this.netReceiver != null) {
            this.netReceiver.activity = null;
            this.netReceiver = null;
        }
        if (!isActRestarted()) {
            GarnoNix.Ins().release();
            MGlideModule.acter = null;
            MGlideModule.appContext = null;
            MGlideModule.urlLoader = null;
            MGlideModule.httpClient = null;

            IjkMediaPlayer.native_profileEnd();

            // This ends the process, so on this path nothing after releaseResources runs;
            // onBackPressed's super call is never reached.
            System.exit(0);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is the one jumpToOthPage starts the content screen with.
            case 0:{
                // When this activity is not task root, it backs out as soon as a result arrives.
                if (!actIsTaskRoot) {
                    onBackPressed();
                    return;
                }
                // If login still hasn't succeeded when the content screen returns, its INFO_KEY
                // text is shown in the login message dialog.
                if (!ExActer.getIns().isLoginOK()) {
                    if (data != null) {
                        String str = data.getStringExtra("INFO_KEY");
                        showLoginMessage(str);
                    }
                }
                break;
            }
            default:break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only sets the flag; the start task is submitted by requirePermissions when
        // EasyPermissions calls it again.
        if (isPermissionOK != null) {
            isPermissionOK.set(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permission denied for good ("don't ask again") is not asked for again
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // A temporary denial asks again, and each retry may show the rationale once more.
            requirePermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied and, when all are
        // granted, the annotated requirePermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and opens an exit dialog showing the version name; other keys
            // go to the superclass.
            case KeyEvent.KEYCODE_BACK: {
                int versionCode = 0;
                String versionName = "";
                try {
                    //获取软件版本号，对应AndroidManifest.xml下android:versionCode
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // If the package lookup fails, the name stays empty and only the
                    // current_version label is shown.
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
                LayoutInflater inflater = LayoutInflater.from(this);
                View msgRoot = inflater.inflate(R.layout.dialog_alert_layout, null);

                TextView msgV = msgRoot.findViewById(R.id.alert_dialog_ver);
                final Button pos = msgRoot.findViewById(R.id.alert_dialog_btn_pos);
                Button neg = msgRoot.findViewById(R.id.alert_dialog_btn_neg);
                msgV.setText(LangUtils.getString(this, R.string.current_version) + versionName);

                pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming finishes the activity.
                        finish();
                    }
                });
                neg.setOnClickListener(new DismissDialogClickListener(exitDialog));

                // The dialog is shown first and its window content replaced afterwards, so the
                // custom layout takes the place of the default one. The empty BitmapDrawable
                // leaves only the layout's own background visible.
                exitDialog.show();
                exitDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
                exitDialog.getWindow().setContentView(msgRoot);
                // Focus starts on the confirm button, so pressing select right away exits.
                pos.requestFocus();
                return true;
            }
            default:break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        applyTransition();
        // execDestroyed makes sure releaseResources runs at most once per instance.
        if (!execDestroyed) {
            execDestroyed = true;
            releaseResources();
        }
        super.onBackPressed();
    }

    public void jumpToOthPage(View v) {
        Intent vodInfoIntent = null;
        switch (v.getId()) {
            case R.id.home_movie_v:
            case R.id.home_variety_v:
            case R.id.home_teleplay_v:
            case R.id.home_children_v:
            case R.id.home_sports_v:
            case R.id.home_jl_v:
            case R.id.home_yy_v: {
                // The tile's tag must hold a number, or parseLong throws. For example, a tag of
                // "5" looks up the row whose Type_id is 5. unique() returns null when no row
                // matches, so no screen opens, and it throws when more than one row matches.
                Long pt = Long.parseLong(v.getTag().toString());
                QueryBuilder<Primary_label> querybuilder = DBMgr.getIns().helper.daoSession.getPrimary_labelDao().queryBuilder();
                querybuilder.where(Primary_labelDao.Properties.Type_id.eq(pt));
                Primary_label label = querybuilder.unique();
                if (label != null) {
                    vodInfoIntent = new Intent(this, com.zalvetor.MainActivity.class);
                    vodInfoIntent.putExtra(getString(R.string.load_datas), label);
                }
                break;
            }
            case R.id.home_fav_v: {
                vodInfoIntent = new Intent(this, com.zalvetor.MainActivity.class);
                // The fav view passes HIS_FAV_SERACH 1, and the his view passes 3.
                vodInfoIntent.putExtra("HIS_FAV_SERACH", 1);
                break;
            }
            case R.id.home_his_v: {
                vodInfoIntent = new Intent(this, com.zalvetor.MainActivity.class);
                vodInfoIntent.putExtra("HIS_FAV_SERACH", 3);
                break;
            }
            case R.id.home_set_v: {
                SettingMenu menu = new SettingMenu(this);
                // The settings popup is centred on the icon's parent view.
                View rootV = (View)v.getParent();
                menu.popupWindow.showAtLocation(rootV, Gravity.CENTER, 0, 0);
                break;
            }
            case R.id.home_cs_v: {
                Toast.makeText(this, getString(R.string.custom_service), Toast.LENGTH_LONG).show();

                break;
            }

            default:break;
        }

        if (vodInfoIntent != null) {
            // Request code 0 routes the result to case 0 of onActivityResult.
            startActivityForResult(vodInfoIntent, 0);

            applyTransition();
        }
    }

    public final void showLoginMessage(String msg) {
        // Any open message dialog is closed before this one replaces it.
        if (actDialog != null) {
            actDialog.dismiss();
            actDialog = null;
        }

        final Dialog loginedDialog = new Dialog(this, R.style.DialogMenu);
        loginedDialog.setContentView(R.layout.login_msg_layout);
        TextView loginMsgV = (TextView)loginedDialog.findViewById(R.id.login_msg_text);
        final Button leftBtn = (Button)loginedDialog.findViewById(R.id.login_msg_left_btn_v);
        Button rightBtn = (Button)loginedDialog.findViewById(R.id.login_msg_right_btn_v);

        ((ViewGroup) loginMsgV.getParent()).setBackgroundResource(R.drawable.login_msg_root_bg);

        String msgFmt = "";
        final UsrInfo usrInfo = UsrInfo.Ins();
        // If expire is a number above zero, only msg is shown; if it is null or not above zero,
        // the concat string is added on a new line. For example, "30" shows msg alone and "0"
        // shows msg, a newline, then concat. A non-numeric expire makes parseInt throw.
        if (usrInfo.getExpire() != null
                && Integer.parseInt(usrInfo.getExpire()) > 0) {
            msgFmt = msg;
        } else {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(msg);
            sBuilder.append("\n")
                    .append(getResources().getString(R.string.concat));
            msgFmt = sBuilder.toString();
        }
        loginMsgV.setText(msgFmt);
        // isNeedPay picks both the label here and, on click, whether kPayCard or kChangeUsr is
        // sent.
        String ttt = usrInfo.isNeedPay() ? getString(R.string.pay_kind) : getString(R.string.change_usr);
        leftBtn.setText(ttt);
        rightBtn.setText(getString(R.string.exit));

        loginedDialog.setCancelable(false);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usrInfo.isNeedPay()) {
                    Utils.sendMsg(getHandler(MainActivity.this), MessageHandler.kPayCard);
                } else {
                    Utils.sendMsg(getHandler(MainActivity.this), MessageHandler.kChangeUsr);
                }
                loginedDialog.dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back first may run releaseResources and end the process, in which case the
                // dismiss never runs.
                onBackPressed();
                loginedDialog.dismiss();
            }
        });
        // If the chosen label is empty, the left button is hidden and the right one loses its
        // margins so it stands alone.
        if (TextUtils.isEmpty(ttt)) {
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rightBtn.getLayoutParams();
            lParams.setMargins(0, 0, 0, 0);
            rightBtn.setLayoutParams(lParams);
            rightBtn.invalidate();

            leftBtn.setVisibility(View.GONE);
        } else {
            // Posted, so the focus request runs after show() below has attached the dialog's
            // views.
            leftBtn.post(new FocusButtonRunnable(leftBtn));
        }
        loginedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearActDialog(MainActivity.this);
            }
        });
        actDialog = loginedDialog;
        actDialog.show();
    }
}
