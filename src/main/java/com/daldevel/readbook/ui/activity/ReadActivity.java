/*
 * Runs the book reading screen. It takes a book and a starting chapter from the launching intent,
 * builds a page loader on the page view, and handles callbacks from the presenter, the loader and
 * the settings panel. A tap on the page centre slides the top bar and bottom panel in or out; in
 * listen mode it opens a dialog instead, which controls text-to-speech and a countdown timer.
 * Error codes 600, 601 and 400 on chapter loads open a chapter pay dialog, open a VIP prompt, or
 * request the chapter again. A battery and time receiver feeds the page loader, and a pop-up
 * express ad is loaded on request. initData must run readIntentExtras first, because every later
 * step uses bookInfo.
 */
package com.daldevel.readbook.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.orhanobut.logger.Logger;
import com.daldevel.readbook.R;
import com.daldevel.readbook.bean.AdConfigEntity;
import com.daldevel.readbook.bean.BookBaseInfo;
import com.daldevel.readbook.bean.BookChapterContent;
import com.daldevel.readbook.bean.ReadCode;
import com.daldevel.readbook.bsae.App;
import com.daldevel.readbook.bsae.BaseActivity;
import com.daldevel.readbook.database.AppDatabase;
import com.daldevel.readbook.event.DownLoadBookEvent;
import com.daldevel.readbook.event.RefShelfStateEvent;
import com.daldevel.readbook.event.SpeakFinishEvent;
import com.daldevel.readbook.tts.MySyntherizer;
import com.daldevel.readbook.utils.AppUtils;
import com.daldevel.readbook.utils.StatusBarUtil;
import com.daldevel.readbook.utils.StatusBarUtils;
import com.daldevel.readbook.utils.SystemBarUtils;
import com.daldevel.readbook.utils.UtilityBrightness;
import com.daldevel.readbook.view.ReadView;
import com.daldevel.readbook.view.page.DetailOperationView;
import com.daldevel.readbook.view.page.IPagerLoader;
import com.daldevel.readbook.view.page.PageLoader;
import com.daldevel.readbook.view.page.PageView;
import com.daldevel.readbook.view.page.RedNetListener;
import com.daldevel.readbook.view.page.ScreenUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import unnamed.AdManager;
import unnamed.ChapterDownloadDialog;
import unnamed.ChapterInfo;
import unnamed.ChapterPayListener;
import unnamed.DownloadMenuListener;
import unnamed.ErrorResponse;
import unnamed.GlobalConfig;
import unnamed.ListenDialog;
import unnamed.PageContent;
import unnamed.PayState;
import unnamed.ReadCodeDialog;
import unnamed.ReadPresenter;
import unnamed.ReadSettings;
import unnamed.ReadSettingsData;

/**
 * Acts as the presenter's view, the click handler for the top bar, the settings panel's listener,
 * and the page loader's chapter and network listener.
 */
public class ReadActivity extends BaseActivity<ReadPresenter> implements ReadView,
        View.OnClickListener,
        DetailOperationView.IDetailOperationView, IPagerLoader, RedNetListener {

    @BindView(R.id.rl_di_top)
    public RelativeLayout rlDiTop;
    @BindView(R.id.tv_di_left)
    public TextView tvDiLeft;
    @BindView(R.id.tv_di_down_load)
    public ImageView tvDiDownLoad;
    @BindView(R.id.tv_di_update_content)
    public ImageView tvDiUpdateContent;
    @BindView(R.id.tv_di_add_shelf)
    public ImageView tvDiAddShelf;
    @BindView(R.id.view_ci_top)
    public View viewCiTop;
    @BindView(R.id.pv_di_content)
    public PageView pvDiContent;
    @BindView(R.id.dov_di_operation)
    public DetailOperationView dovDiOperation;

    /**
     * Read only from the intent. If it is missing or its bookId is below 1, the activity finishes
     * before any other setup runs.
     */
    private BookBaseInfo bookInfo;
    /**
     * Starting chapter, 0 when the intent has none. It is kept current by chapter selection and
     * next or previous chapter callbacks, and it is passed to the download dialog and the download
     * event.
     */
    private long chapterId;

    /**
     * The show and hide helpers keep their last animation here, so each new call cancels the
     * previous one of the same kind.
     */
    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Kept so that a second 600 or 601 error does not open another dialog over one that is still
     * showing.
     */
    private ReadCodeDialog codeDialog;
    private PageLoader pageLoader;

    /**
     * Created in initAd. loadExpressAd needs it, so showAd must not run before initData.
     */
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    /**
     * Set when the ad list arrives. The render callbacks subtract it from the current time to get
     * the elapsed milliseconds.
     */
    private long adLoadTime = 0;
    private boolean downloadStarted = false;

    /**
     * The extra keys "BookBaseInfo" and "chapterId" must match readIntentExtras. A null book is
     * left out, and the activity then finishes itself at start.
     */
    public static Intent newIntent(Context context,
                                   BookBaseInfo bookInfo,
                                   long chapterId) {
        Intent intent = new Intent(context, ReadActivity.class);
        if (bookInfo != null) {
            intent.putExtra("BookBaseInfo", bookInfo);
        }
        intent.putExtra("chapterId", chapterId);
        return intent;
    }

    /**
     * True while listening. It is mirrored into pvDiContent._isSpeakMode, it makes a centre tap
     * open the listen dialog, and it makes onTurnPage read each new page aloud.
     */
    private boolean speakMode;
    private String speakText;  // 当前页正在朗读的文本
    private Timer listenTimer = null;//听书弹窗计时器任务
    private int listenMinutes = 0;//听书总时长
    private int remainSeconds = 0;//剩余秒数
    private ListenDialog listenDialog;

    @Override
    public ReadPresenter createPresenter() {
        return new ReadPresenter(this);
    }

    /**
     * The ad is shown only after rendering reports success, because renderAd only starts the
     * render. The download listener is attached only for interaction type 4.
     */
    private void bindAdInteraction(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String error, int code) {
                String msg = "render fail:" + (System.currentTimeMillis() - adLoadTime);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                String msg = "render suc:" + (System.currentTimeMillis() - adLoadTime);
                // Shows the ad as an interstitial over this activity.
                expressAd.showInteractionExpressAd(ReadActivity.this);
            }

            @Override
            public void onAdDismiss() {
                try {
                    // The reading screen runs without a status bar, so it is hidden again when the
                    // ad closes. Failures are only printed.
                    SystemBarUtils.hideStableStatusBar(ReadActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Passes false, so the dislike callback is registered.
        setAdDislike(ad, false);
        // 只有下载类广告才需要监听下载状态
        if (ad.getInteractionType() != 4) {

            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag is set on the first progress event and never cleared.
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    private void setAdDislike(TTNativeExpressAd ad, boolean bidding) {
        if (bidding) {
            //dislike设置
            List<FilterWord> words = ad.getFilterWords();
            ad.getPersonalizationPrompt();
            if (words == null || words.isEmpty()) {
                return;
            }
            return;
        }
        // Registers the dislike callback with this activity as host. None of its handlers does
        // anything.
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String enforce) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    /**
     * Replaces the stored hide animation and plays the given exit animation on the view. When it
     * ends, the status bar is hidden again.
     */
    private void hideViewWithAnimation(int anim, View view) {
        if (hideAnim != null) {
            hideAnim.cancel();
        }
        hideAnim = AnimationUtils.loadAnimation(this, anim);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SystemBarUtils.hideStableStatusBar(ReadActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Visibility changes before the animation starts. The code uses rlDiTop's visibility as
        // its "menu open" flag, so that flag turns false at once, not when the animation ends.
        view.setVisibility(View.GONE);
        view.startAnimation(hideAnim);
    }

    @Override
    public void addBookShelf() {
        // Closes the menus first. A successful add comes back through onAddBookSuccess.
        hideMenus();
        presenter.addBook(bookInfo.bookId);
    }

    @Override
    public void autoDownloadChapter(long cid, boolean loadAll) {
        // Appending "" turns the numeric ids into the strings the presenter takes.
        presenter.autoDownload(bookInfo.bookId + "", cid + "", loadAll);
    }

    /**
     * Collapses any open sub-menu content, then slides the top bar up and the bottom panel down.
     * Any exception is printed and ignored.
     */
    private void hideMenus() {
        try {
            dovDiOperation.hideAllMenuContent();
            hideViewWithAnimation(R.anim.anim_top_exit, rlDiTop);
            hideViewWithAnimation(R.anim.anim_bottom_exit, dovDiOperation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On KitKat and later, the top bar gets a top margin equal to the status bar height, so it
     * sits below the status bar when shown. A stored brightness of 0 or less leaves the screen
     * brightness alone. The book's stored read records are deleted here, and the panel then gets
     * the activity, title and id.
     */
    private void setupReadingView() {
        SystemBarUtils.hideStableStatusBar(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlDiTop.getLayoutParams();
            params.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
            rlDiTop.setLayoutParams(params);
        }
        if (ReadSettings.getInstance().brightness > 0) {
            UtilityBrightness.setAppScreenBrightness(this, ReadSettings.getInstance().brightness);
        }
        // Runs on the calling thread, and so on the main thread during initData.
        AppDatabase.getInstance().readRecordDao().deleteByBookId(bookInfo.bookId);
        dovDiOperation.setActivity(this);
        dovDiOperation.setData(bookInfo.title, bookInfo.bookId);
    }

    private void registerSpeakFinishObserver() {
        // The observer is tied to this activity's lifecycle. Each speak-finished event turns one
        // page forward.
        LiveEventBus.get(SpeakFinishEvent.class).observe(this, new Observer<SpeakFinishEvent>() {
            @Override
            public void onChanged(@Nullable SpeakFinishEvent event) {
                pageLoader.nextPage(true);
            }
        });
    }

    @Override
    public void downloadChapter(long cid, boolean loadAll) {
        presenter.downloadChapter(bookInfo.bookId + "", cid + "", loadAll);
    }

    /**
     * initData checks isFinishing right after this call, so a failed check stops setup before
     * bookInfo is used.
     */
    private void readIntentExtras() {
        bookInfo = (BookBaseInfo) getIntent().getSerializableExtra("BookBaseInfo");
        chapterId = getIntent().getLongExtra("chapterId", 0);
        if (bookInfo == null || bookInfo.bookId < 1) {
            finish();
            return;
        }
    }

    /**
     * Registers this activity for the top bar buttons and the settings panel, then sets the page
     * touch rules.
     */
    private void bindListeners() {
        rlDiTop.setOnClickListener(this);
        tvDiLeft.setOnClickListener(this);
        tvDiDownLoad.setOnClickListener(this);
        tvDiUpdateContent.setOnClickListener(this);
        tvDiAddShelf.setOnClickListener(this);
        dovDiOperation.setListener(this);
        pvDiContent.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                // While the top bar is showing, a touch only closes the menus, and false blocks
                // the page from acting on it.
                if (rlDiTop.getVisibility() == View.VISIBLE) {
                    hideMenus();
                    return false;
                }
                return true;
            }

            @Override
            public void prePage() {
                Logger.wtf("prePage");
            }

            @Override
            public void nextPage() {
                Logger.wtf("nextPage");
            }

            @Override
            public void cancel() {

            }

            @Override
            public boolean allowPrePage() {
                // A swipe back while the menu is open closes the menu and cancels the page turn.
                if (rlDiTop.getVisibility() == View.VISIBLE) {
                    hideMenus();
                    return false;
                }
                return true;
            }

            @Override
            public boolean allowNextPage() {
                // The same for a swipe forward: the page does not turn until the menu is closed.
                if (rlDiTop.getVisibility() == View.VISIBLE) {
                    hideMenus();
                    return false;
                }
                return true;
            }

            @Override
            public void center() {
                // In listen mode the centre tap opens the listen controls, not the reading menu.
                if (speakMode) {
                    showListenDialog();
                } else
                    toggleMenu();
            }
        });
    }

    /**
     * Software layers are used only on API 11 to 17, that is HONEYCOMB up to but not including
     * JELLY_BEAN_MR2. All three listeners are set before dataInitSuccess, so callbacks started by
     * the first load reach this activity.
     */
    private void initPageLoader() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pvDiContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pageLoader = pvDiContent.getPageLoader(bookInfo, chapterId);
        pageLoader.setActivity(this);
        pageLoader.setListener(this);
        pageLoader.setNetWorkListener(this);
        pageLoader.dataInitSuccess();
    }

    private void initAd() {
        adNative = AdManager.get().createAdNative(this);
        AdManager.get().requestPermissionIfNecessary(this);
    }

    /**
     * Order matters. Intent extras come first, and the early return keeps a null book away from
     * the rest. The battery receiver is registered after the loader exists, and onDestroy depends
     * on that order.
     */
    @Override
    public void initData() {
        readIntentExtras();
        if (isFinishing()) return;
        registerSpeakFinishObserver();
        initAd();
        bindListeners();
        setupReadingView();
        initPageLoader();
        registerBatteryReceiver();
    }

    /**
     * Asks for one ad of the given accepted size. A load error shows a toast with its code and
     * message.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Toast.makeText(ReadActivity.this,
                        "load error : " + code + ", " + message,
                        Toast.LENGTH_SHORT).
                        show();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list ends the load without showing anything.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first ad is used. Listeners are bound and the load time is recorded
                // before rendering starts, so render callbacks can use both.
                expressAd = list.get(0);
                bindAdInteraction(expressAd);
                adLoadTime = System.currentTimeMillis();
                Toast.makeText(ReadActivity.this, "load success !",
                        Toast.LENGTH_SHORT).show();
                renderAd();
            }
        });
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives as soon as the
     * receiver is registered. ACTION_TIME_TICK arrives once a minute and can only be received by a
     * receiver registered in code.
     */
    private void registerBatteryReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(batteryReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loaderupdateChapter() {
        if (bookInfo == null || bookInfo.bookId < 1) {
            finish();
        }
        // Asks the presenter for the chapter list of the current book.
        presenter.updateChapterList(bookInfo.bookId + "", 1, false);
    }

    private void renderAd() {
        if (expressAd != null) {
            expressAd.render();
        }
    }

    /**
     * Gives this screen a white status bar with dark icons.
     */
    @Override
    public void setupStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(this, true);
    }

    /**
     * The show counterpart of hideViewWithAnimation. The view becomes visible at once, and the
     * status bar is shown again when the enter animation ends.
     */
    private void showViewWithAnimation(int anim, View view) {
        if (showAnim != null) {
            showAnim.cancel();
        }
        showAnim = AnimationUtils.loadAnimation(this, anim);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SystemBarUtils.showUnStableStatusBar(ReadActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(showAnim);
    }

    /**
     * Closes the menus, then opens the chapter download dialog for the current book and chapter.
     */
    private void showDownloadDialog() {
        hideMenus();
        ChapterDownloadDialog downloadDialog = new ChapterDownloadDialog(bookInfo.bookId, chapterId);
        downloadDialog.setListener(new DownloadMenuListener() {
            @Override
            public void onDownloadSelected(List<ChapterInfo> chapters, int type) {
                // The dialog closes for every choice, including types the switch does not handle.
                downloadDialog.dismiss();
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Types 0 to 3 all hand the chosen chapters to whatever is listening for
                        // DownLoadBookEvent. This screen only shows a toast.
                        ReadActivity.this.showToast("正在下载....");
                        LiveEventBus.get(DownLoadBookEvent.class).post(new DownLoadBookEvent(bookInfo.bookId, chapterId, chapters));
                        break;
                    case 4:
                        // Type 4 opens the full chapter list for the same book.
                        Intent intent = new Intent(ReadActivity.this, ChapterMenuListActivity.class);
                        if (bookInfo != null) {
                            intent.putExtra("BookBaseInfo", bookInfo);
                        }
                        startActivity(intent);
                        break;
                }
            }
        });
        downloadDialog.show(getSupportFragmentManager(), "123");
    }

    /**
     * Passes battery level and clock ticks to the page loader. The loader can be null until
     * initPageLoader runs.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The "level" extra defaults to 0 when it is missing.
                int level = intent.getIntExtra("level", 0);
                if (pageLoader != null) {
                    pageLoader.updateBattery(level);
                }
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (pageLoader != null) {
                    pageLoader.updateTime();
                }
            }
        }
    };

    @Override
    public void onAddBookSuccess() {
        showToast("添加成功");
        // Tells the shelf views, through the event bus, that the shelf has changed.
        LiveEventBus.get(RefShelfStateEvent.class).post(new RefShelfStateEvent());
    }

    @Override
    public void onChapterSuccess() {
        // Asks the loader to open a chapter after the presenter reports success.
        if (pageLoader != null)
            pageLoader.OpenOneChapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_di_top:
                // A tap on the top bar only collapses the panel's sub-menu content. The top bar
                // itself stays open.
                if (rlDiTop.getVisibility() == View.VISIBLE) {
                    dovDiOperation.hideAllMenuContent();
                }
                break;
            case R.id.tv_di_left:
                rlDiTop.setVisibility(View.GONE);
                finish();
                break;
            case R.id.tv_di_down_load:
                // A token that is null or at most one character long counts as not logged in.
                if (GlobalConfig.token == null || GlobalConfig.token.length() <= 1) {
                    showToast("登录后才能进行缓存");
                    return;
                }
                // Only users whose identity is above 0 may cache chapters. Other logged-in users
                // get a VIP-only toast.
                if (AppUtils.getUserInfo().identity > 0) {
                    showDownloadDialog();
                } else {
                    showToast("此书只针对VIP会员进行缓存");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dovDiOperation != null) {
            dovDiOperation.close();
        }
        // A non-null pageLoader stands in for "receiver registered", because initData registers
        // the receiver right after it builds the loader.
        if (pageLoader != null) unregisterReceiver(batteryReceiver);
        if (pageLoader != null) {
            pageLoader.closeBook();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
        // Speech is stopped only in listen mode.
        if (speakMode && App.get().synthesizer != null) {
            App.get().synthesizer.stop();
        }
        // Cancelling the timer stops its once-a-second task from posting work to a destroyed
        // activity.
        if (listenTimer != null) {
            listenTimer.cancel();
            listenTimer = null;
        }
    }

    /**
     * Compares the incoming settings with the stored ones and applies only the first field that
     * differs, in this order: background colour, font size, page mode, brightness. For example, if
     * both colour and font size differ, only the colour is applied in this call. ReadSettings must
     * still hold the old values when this runs, or no branch matches.
     */
    @Override
    public void onDetailOperationViewChange(ReadSettingsData setting) {
        if (setting == null) return;
        try {
            if (ReadSettings.getInstance().bgColor != setting.bgColor) {
                pageLoader.resetBgColor(setting);
            } else if (ReadSettings.getInstance().frontSize != setting.frontSize) {
                pageLoader.resetFrontSize(setting);
            } else if (ReadSettings.getInstance().pageMode != setting.pageMode) {
                // Changing the page mode also closes the menus.
                pageLoader.resetPageMode(setting);
                hideMenus();
            } else if (ReadSettings.getInstance().brightness != setting.brightness) {
                UtilityBrightness.setAppScreenBrightness(this, setting.brightness);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorCode(ErrorResponse response) {
        super.onErrorCode(response);
        if (response.getCode() == 600) {
            // For 600, 601 and 400, the response data must be a BookChapterContent. buildReadCode
            // dereferences it.
            ReadCode code = buildReadCode((BookChapterContent) response.getData(), response.getCode());
            Dialog dialog = null;
            if (codeDialog != null) {
                dialog = codeDialog.getDialog();
            }
            // A new dialog is built only if none exists, its dialog is gone, or it is not showing
            // as a dialog. This stops dialogs from stacking up.
            if (dialog == null || !codeDialog.getShowsDialog()) {
                codeDialog = new ReadCodeDialog(code);
                codeDialog.setListener(new ChapterPayListener() {
                    @Override
                    public void onPay(ReadCode readCode, boolean isVip) {
                        // Records the VIP choice, then asks the presenter to pay for the chapter
                        // the dialog names.
                        PayState.paid = isVip;
                        presenter.payChapter(bookInfo.bookId, readCode.getChapter_id());
                        codeDialog.dismiss();
                    }
                });
                codeDialog.show(getSupportFragmentManager(), "123");
            }
        } else if (response.getCode() == 601) {
            ReadCode code = buildReadCode((BookChapterContent) response.getData(), response.getCode());
            Dialog dialog = null;
            if (codeDialog != null) {
                dialog = codeDialog.getDialog();
            }
            if (dialog == null || !codeDialog.getShowsDialog()) {
                codeDialog = new ReadCodeDialog(code);
                codeDialog.setListener(new ChapterPayListener() {
                    @Override
                    public void onPay(ReadCode readCode, boolean isVip) {
                        // For 601, the dialog's button only leads to the VIP purchase screen.
                        codeDialog.dismiss();
                        ReadActivity.this.openActivity(PayVIPActivity.class);
                    }
                });
                codeDialog.show(getSupportFragmentManager(), "123");
            }
        } else if (response.getCode() == 400) {
            // Without a login token, the user is asked to log in and nothing is requested.
            if (GlobalConfig.token == null || GlobalConfig.token.length() <= 1) {
                showToast("请重新登录");
                return;
            }
            ReadCode code = buildReadCode((BookChapterContent) response.getData(), response.getCode());
            if (code == null || code.getChapter_id() == null)
                return;
            // Requests the chapter named by the error data again for the same book.
            presenter.requestChapter(bookInfo.bookId + "", code.getChapter_id(), false);
        }
    }

    /**
     * Turns listen mode on and reads the current page aloud. It drops null elements, skips element
     * 0, joins the rest, and splits the text on full-width question marks, exclamation marks, full
     * stops and commas. Each piece is queued with its index as utterance id, and the last piece
     * with "SPEAK". For example, "甲，乙。丙" gives pieces 甲, 乙, 丙 with ids "0", "1" and "SPEAK".
     */
    @Override
    public void onListenBook() {
        hideMenus();
        speakMode = true;
        pvDiContent._isSpeakMode = speakMode;
        PageContent content = pageLoader.getCurrentPage();
        if (content != null) {
            StringBuffer sb = new StringBuffer();
            if (content.elements != null) {
                // This writes the filtered list back into the page, so later reads of the same
                // page no longer see null elements.
                content.elements = content.elements.stream()
                        .filter(element -> element.content != null).collect(Collectors.toList());
            }
            // Starts at index 1, so the page's first element is never spoken.
            for (int i = 1; content.elements != null && i < content.elements.size(); i++) {
                sb.append(content.elements.get(i).content.toString());
            }
            MySyntherizer synthesizer = App.get().synthesizer;
            if (synthesizer == null)
                return;
            speakText = sb.toString();
            String[] copys = null;
            if (speakText != null) {
                // Java's split drops trailing empty pieces, so text ending in "。" does not queue
                // an empty last utterance.
                copys = speakText.split("[？！。，]");
            }
            for (int i = 0; i < copys.length; i++) {
                if (i == copys.length - 1) {
                    synthesizer.speak(copys[i].trim(), "SPEAK");
                } else {
                    synthesizer.speak(copys[i].trim(), i + "");
                }
            }
        }
        // Still reached when there is no current page. The early return above skips it only when
        // the synthesizer is missing.
        showToast("开始听书咯");
    }

    @Override
    public void onNextChapter(ChapterInfo next) {
        // Keeps chapterId in step with the loader, so the download dialog starts from the chapter
        // being read.
        chapterId = next.chapterId;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hides the status bar again each time the screen comes back. Failures are only
            // printed.
            SystemBarUtils.hideStableStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectChapter(long chapterId) {
        // Ids below 1 are ignored.
        if (chapterId < 1) return;
        hideMenus();
        this.chapterId = chapterId;
        pageLoader.openChapter(chapterId);
    }

    @Override
    public void onTurnPage() {
        // Only in listen mode: reads the newly shown page through the same steps as onListenBook,
        // from element 1 onward, split on Chinese punctuation.
        if (speakMode) {
            PageContent content = pageLoader.getCurrentPage();
            if (content == null) return;
            StringBuffer sb = new StringBuffer();
            if (content.elements != null) {
                content.elements = content.elements.stream()
                        .filter(element -> element.content != null).collect(Collectors.toList());
            }
            for (int i = 1; content.elements != null && i < content.elements.size(); i++) {
                sb.append(content.elements.get(i).content.toString());
            }
            MySyntherizer synthesizer = App.get().synthesizer;
            if (synthesizer == null)
                return;
            speakText = sb.toString();
            String[] copys = null;
            if (speakText != null) {
                copys = speakText.split("[？！。，]");
            }
            for (int i = 0; i < copys.length; i++) {
                if (i == copys.length - 1) {
                    synthesizer.speak(copys[i].trim(), "SPEAK");
                } else {
                    synthesizer.speak(copys[i].trim(), i + "");
                }
            }
        }
    }

    /**
     * Uses top bar visibility as the open flag. On an open menu, the first tap closes only the
     * sub-menu content if any is showing, and the next tap closes the menu. On a closed menu, the
     * list is built and both bars slide in.
     */
    private void toggleMenu() {
        if (rlDiTop.getVisibility() == View.VISIBLE) {
            if (dovDiOperation.isShowMenuContent()) {
                dovDiOperation.hideAllMenuContent();
            } else {
                hideMenus();
            }
        } else {
            dovDiOperation.initMenuList();
            showViewWithAnimation(R.anim.anim_top_enter, rlDiTop);
            showViewWithAnimation(R.anim.anim_bottom_enter, dovDiOperation);
        }
    }

    private void showListenDialog() {
        // If the menu is open with sub-menu content, it is fully closed. If the top bar is not
        // showing, the exit animation still runs on it.
        if (rlDiTop.getVisibility() == View.VISIBLE) {
            if (dovDiOperation.isShowMenuContent()) {
                dovDiOperation.hideAllMenuContent();
                hideMenus();
            }
        } else {
            hideViewWithAnimation(R.anim.anim_top_exit, rlDiTop);
        }
        // A new dialog is made on each centre tap in listen mode. The listener callbacks use the
        // field, so they act on the newest dialog.
        listenDialog = new ListenDialog();
        listenDialog.setListener(new ListenDialog.Listener() {
            @Override
            public void onCancelTimer() {
                // Stops the countdown and clears both counters. The dialog is reset to show no
                // timer.
                if (listenTimer != null) {
                    listenTimer.cancel();
                    listenTimer = null;
                }
                if (listenDialog != null)listenDialog.reset();
                listenMinutes = 0;
                remainSeconds = 0;
            }

            @Override
            public void onSpeakPage() {
                // Reads the current page again using the same steps as onListenBook.
                PageContent content = pageLoader.getCurrentPage();
                if (content == null) return;
                StringBuffer sb = new StringBuffer();
                if (content.elements != null) {
                    content.elements = content.elements.stream()
                            .filter(element -> element.content != null).collect(Collectors.toList());
                }
                for (int i = 1; content.elements != null && i < content.elements.size(); i++) {
                    sb.append(content.elements.get(i).content.toString());
                }
                MySyntherizer synthesizer = App.get().synthesizer;
                if (synthesizer == null)
                    return;
                speakText = sb.toString();
                String[] copys = null;
                if (speakText != null) {
                    copys = speakText.split("[？！。，]");
                }
                for (int i = 0; i < copys.length; i++) {
                    if (i == copys.length - 1) {
                        synthesizer.speak(copys[i].trim(), "SPEAK");
                    } else {
                        synthesizer.speak(copys[i].trim(), i + "");
                    }
                }
            }

            @Override
            public void onTimerSet(int minutes,int remainMinutes) {
                listenMinutes = minutes;
                remainSeconds = remainMinutes * 60;
                if (listenTimer != null) {
                    listenTimer.cancel();
                    listenTimer = null;
                }
                listenDialog.updateRemainingTime(listenMinutes, remainSeconds);
                listenTimer = new Timer();
                listenTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the timer's own thread. Counters and views are
                        // changed only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remainSeconds--;
                                // With remainMinutes 1, the sixtieth tick brings remainSeconds to
                                // 0. Listening then ends: the timer stops, speak mode is cleared,
                                // speech stops and the dialog closes.
                                if (remainSeconds <= 0) {
                                    if (listenTimer != null) {
                                        listenTimer.cancel();
                                        listenTimer = null;
                                    }
                                    listenMinutes = 0;
                                    remainSeconds = 0;
                                    speakMode = false;
                                    pvDiContent._isSpeakMode = speakMode;
                                    if (App.get().synthesizer != null) App.get().synthesizer.stop();
                                    if (listenDialog != null)
                                        listenDialog.dismiss();
                                } else {
                                    if (listenDialog != null) {
                                        listenDialog.updateRemainingTime(listenMinutes, remainSeconds);
                                    }
                                }
                            }
                        });
                    }
                }, 1000, 1000);
            }

            @Override
            public void onExitListen() {
                // Leaves listen mode and stops speech at once. Any running timer keeps going until
                // onCancelTimer or expiry.
                speakMode = false;
                pvDiContent._isSpeakMode = speakMode;
                if (App.get().synthesizer != null) App.get().synthesizer.stop();
                showToast("您已退出听书");
            }
        });
        listenDialog.show(getSupportFragmentManager(), "123");
    }

    @Override
    public void showAd() {
        AdConfigEntity.AdConfig config = GlobalConfig.adConfig;
        // Loads the pop-up ad only when an ad config exists and enables pop-ups. The load is
        // started on a new thread.
        if (config != null && config.getIsPopUps()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadExpressAd("YOUR_AD_CODE_ID", 300, 450);
                }
            }).start();
        }
    }

    /**
     * Copies the chapter id, name, content and price from the error data into the object the code
     * dialogs show, tagged with the error code. res must not be null.
     */
    private ReadCode buildReadCode(BookChapterContent res, int code) {
        ReadCode readCode = new ReadCode();
        readCode.setErrorCode(code);
        readCode.setChapter_id(res.getChapter_id());
        readCode.setChapter_name(res.getChapter_name());
        readCode.setContent(res.getContent());
        readCode.setMoney(res.money);
        return readCode;
    }

    @Override
    public void updateChapter() {
        // Reads the book's chapters from the local database on the calling thread, then passes
        // them to the loader if it exists.
        List<ChapterInfo> chapters = AppDatabase.getInstance().chapterDao().getChapters(bookInfo.bookId);
        if (pageLoader != null) {
            pageLoader.updateChapters(chapters);
        }
    }

    @Override
    public void onPreChapter(ChapterInfo pre) {
        // Keeps chapterId current when reading moves back into the previous chapter.
        chapterId = pre.chapterId;
    }

    @Override
    public void errorChapter() {

    }

    @Override
    public void errorUpdateChapter() {

    }

    @Override
    public void onChapterShowPageSuccess() {

    }
}
