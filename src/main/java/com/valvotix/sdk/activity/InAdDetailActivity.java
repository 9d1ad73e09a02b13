/*
 * Shows one app-install offer and walks the user through a four-step reward flow driven by a
 * single button: install, open, claim coins, then done. The offer details arrive as Intent extras
 * read in initData, and the button labels come from a JSON resource string. On each resume,
 * taskStatus is loaded from AdTaskManager in a background task, and a package broadcast receiver
 * flips the installed flag when the target package is added or removed. getButtonState combines
 * the two into the state that both the button label and the click handler switch on. Claiming
 * coins sends a ReportRequest off the main thread and, on success, stores status 4 and requests
 * the callback URL.
 */
package com.valvotix.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;
import com.valvotix.sdk.analytics.EventTracker;
import com.valvotix.sdk.data.task.AdTaskManager;
import com.valvotix.sdk.dialog.MessageDialog;
import com.valvotix.sdk.download.DownloadMode;
import com.valvotix.sdk.download.DownloadRequest;
import com.valvotix.sdk.download.InstallListener;
import com.valvotix.sdk.download.parser.DownloadParser;
import com.valvotix.sdk.api.ActivityRequest;
import com.valvotix.sdk.api.ReportRequest;
import com.valvotix.sdk.api.model.ConfigData;
import com.valvotix.sdk.util.AppUtils;
import com.valvotix.sdk.util.ConfigUtil;
import com.valvotix.sdk.util.DensityUtil;
import com.valvotix.sdk.util.ImageLoader;
import com.valvotix.sdk.util.PackageHelper;
import com.valvotix.sdk.util.Task;
import com.valvotix.sdk.util.ThreadUtil;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class InAdDetailActivity extends InBaseActivity {

    /**
     * Intent extra keys a caller must use when starting this activity; they are public static and
     * not final, so they are read at the moment of use.
     */
    public static String appIdKey = "key_app_id";
    public static String iconUrlKey = "key_icon_url";
    public static String coinsKey = "key_coins";
    public static String descKey = "key_desc";
    public static String callbackUrlKey = "key_callback_url";
    public static String resourceKey = "key_resource";
    public static String secretKey = "key_secret";
    public static String clickUrlKey = "key_click_url";

    private String packageName;
    private String resourceJson;
    private String callbackUrl;

    private ImageView adIcon;
    private TextView adDescription;
    private TextView taskButton;

    /**
     * Status code from AdTaskManager: 1 or 2 before the app is opened, 3 after it was launched
     * from here, 4 once coins were granted; any other value falls back to the install state in
     * getButtonState.
     */
    private int taskStatus;
    /**
     * Refreshed by loadTaskStatus only while taskStatus is 1 or 2, and by the package receiver; it
     * is written from both a background task and the main thread.
     */
    private boolean installed;
    private String installNowText = "Install Now";
    private String openToGetCoinsText = "Open to get coins";
    /**
     * The "${1}" placeholder is replaced by coinAmount in updateButtonText, so the JSON value that
     * replaces this default must use the same token, e.g. "Get ${1} Coins" with 50 coins shows
     * "Get 50 Coins".
     */
    private String getCoinsText = "Get ${1} Coins";
    private String doneText = "Done";
    private int coinAmount;

    private String secret;
    private String clickUrl;

    private MessageDialog messageDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the install state follows the
     * device for the whole activity lifetime, not only while the activity is resumed.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                //接收安装广播
                Uri data = intent.getData();
                if (data == null) {
                    return;
                }
                // For package: URIs the scheme-specific part is the bare package name; broadcasts
                // for any other app are ignored.
                String packageName = data.getSchemeSpecificPart();
                if (!InAdDetailActivity.this.packageName.equals(packageName)) {
                    return;
                }
                InAdDetailActivity.this.installed = true;
                updateButtonText();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                //接收卸载广播
                Uri data = intent.getData();
                if (data == null) {
                    return;
                }
                String packageName = data.getSchemeSpecificPart();
                if (!InAdDetailActivity.this.packageName.equals(packageName)) {
                    return;
                }
                InAdDetailActivity.this.installed = false;
                updateButtonText();
            }
        }
    };

    /**
     * Dispatches on the derived button state, not on raw taskStatus, so statuses 1 and 2 act as
     * install or open depending on the installed flag.
     */
    private View.OnClickListener taskButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (getButtonState()) {
                case 1: {
                    if (PackageHelper.isGooglePlayAvailable(InAdDetailActivity.this)) {
                        PackageHelper.openGooglePlay(InAdDetailActivity.this, packageName, false);
                    } else {
                        // Used when the Play store app is unavailable: opens the store's web
                        // details page for the same package.
                        AppUtils.openBrowser(InAdDetailActivity.this, "https://play.google.com/store/apps/details?id="+packageName);
                    }
                    // Only the stored status moves to 2 here; the taskStatus field is unchanged,
                    // and the label updates on the next resume or install broadcast.
                    AdTaskManager.getInstance().setTaskStatus(packageName, 2);
                    requestClickUrl();
                    EventTracker.trackEvent(2, 7001);
                    break;
                }
                case 2: {
                    // This is null when the package is not installed or has no launchable
                    // activity; in that case nothing happens and the status stays as it is.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // Status 3 is stored before leaving, so that onResume reloads 3 on return
                        // and the button offers the coin claim.
                        taskStatus = 3;
                        AdTaskManager.getInstance().setTaskStatus(packageName, 3);
                        EventTracker.trackEvent(2, 7002);
                        startActivity(intent);
                    }
                    break;
                }
                case 3: {
                    // Disabled at once on the main thread so repeated taps can't start a second
                    // claim while the background check runs.
                    taskButton.setEnabled(false);
                    ThreadUtil.runInBackground(new Task() {

                        @Override
                        public void execute() {
                            EventTracker.trackEvent(2, 7003);
                            // Daily cap: with 5 or more completed tasks the claim is refused, the
                            // button is re-enabled, and no request is sent.
                            int completedCount = AdTaskManager.getInstance().getCompletedTaskCount();//获取今天已完成的广告任务数量
                            if(completedCount >= 5) {
                                showMessage("Reached the upper limit.\n Come on tomorrow!");
                                setButtonEnabled(true);
                                return;
                            }
                            setButtonEnabled(false);
                            JSONObject object = new JSONObject();
                            try {
                                // If a put throws, the exception is only printed and the request
                                // still goes out with whatever fields were added.
                                object.put("type", 10600);//广告奖励
                                // The day is computed in the GMT+8 time zone, so the day boundary
                                // does not follow the device's local zone.
                                object.put("dayTime", ConfigUtil.getDayTime(TimeZone.getTimeZone("GMT+8:00")));
                                object.put("coinAmount", coinAmount);
                                object.put("packageName", packageName);
                                object.put("secret", secret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            new ReportRequest().send(new ReportRequest.ReportCallback() {

                                @Override
                                public void onFailure(int code, String data) {
                                    // The button is re-enabled for a retry and the status stays 3.
                                    taskButton.setEnabled(true);
                                    messageDialog.setMessage("Try again").show();
                                }

                                @Override
                                public void onSuccess(String data) {
                                    // Both the field and the stored status become 4 before
                                    // updateButtonText runs, so the label shows doneText; the
                                    // callback URL is requested only after a successful report.
                                    taskStatus = 4;
                                    AdTaskManager.getInstance().setTaskStatus(packageName, 4);
                                    showMessage("Get "+coinAmount+" coins successfully");
                                    updateButtonText();
                                    setButtonEnabled(true);
                                    AppUtils.requestUrl(callbackUrl);//回调地址
                                }
                            }, object);
                        }
                    });
                    break;
                }
                case 4: {
                    // Already rewarded, so only a message is shown and no request is made.
                    messageDialog.setMessage("You have received coins").show();
                    break;
                }
            }
        }
    };

    /**
     * Posts to the main thread, so background tasks can call it directly.
     */
    private void setButtonEnabled(final boolean enabled) {
        ThreadUtil.runOnUiThread(new Task() {

            @Override
            public void execute() {
                taskButton.setEnabled(enabled);
            }
        });
    }

    private void showMessage(final String message) {
        ThreadUtil.runOnUiThread(new Task() {
            @Override
            public void execute() {
                messageDialog.setMessage(message).show();
            }
        });
    }

    @Override
    protected void initViews() {
        setContentLayout(ResourceIds.LayoutIds.activity_in_ad_detail);
        showTitle("Earn More Coins");

        // A single dialog is shared by every message on this screen; 2000 is passed to
        // setDuration.
        messageDialog = new MessageDialog(this);
        messageDialog.setDuration(2000);

        LinearLayout taskList = ((LinearLayout)findViewById(ResourceIds.ViewIds.taskList));
        // The list, top area, icon and button sizes are fixed fractions of the screen height
        // (index 1). For example, a height of 1920 gives a button height of (int)(1920*0.0604534)
        // = 116; the icon gets one value for both width and height, so it stays square.
        int[] screenSize = DensityUtil.getScreenSize(this);
        int screenHeight = screenSize[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            taskList.setElevation(2);
        }
        ViewGroup.LayoutParams listParams = taskList.getLayoutParams();
        listParams.height = (int)(screenHeight * 0.22795969F);
        taskList.setLayoutParams(listParams);

        LinearLayout topLayout = ((LinearLayout)findViewById(ResourceIds.ViewIds.topLayout));
        ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
        topParams.height = (int)(0.27078086F * screenHeight);
        topLayout.setLayoutParams(topParams);

        adIcon = (ImageView)findViewById(ResourceIds.ViewIds.adIcon);
        ViewGroup.LayoutParams params = adIcon.getLayoutParams();
        params.width = params.height = (int)(0.14357683F * screenHeight);
        adIcon.setLayoutParams(params);

        taskButton = ((TextView)findViewById(ResourceIds.ViewIds.taskButton));
        ViewGroup.LayoutParams buttonParams = taskButton.getLayoutParams();
        buttonParams.height = (int)(screenHeight * 0.0604534F);
        taskButton.setLayoutParams(buttonParams);
        taskButton = ((TextView)findViewById(ResourceIds.ViewIds.taskButton));
        taskButton.setOnClickListener(taskButtonClickListener);

        adDescription = ((TextView)findViewById(ResourceIds.ViewIds.adDescription));
    }

    @Override
    protected void initData() {
        // The result is not used on this screen, because both callbacks are empty.
        new ActivityRequest(14).request(new ActivityRequest.ConfigCallback() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onConfigLoaded(ConfigData data) {

            }
        });
        packageName = getIntent().getStringExtra(appIdKey);
        resourceJson = getIntent().getStringExtra(resourceKey);
        callbackUrl = getIntent().getStringExtra(callbackUrlKey);

        String iconUrl = getIntent().getStringExtra(iconUrlKey);
        String desc = getIntent().getStringExtra(descKey);
        // Defaults to 0 when the extra is missing, which then shows as 0 in every coin label.
        coinAmount = getIntent().getIntExtra(coinsKey, 0);
        ImageLoader.load(this, iconUrl, adIcon);
        adDescription.setText(desc);

        try {
            // If the string does not parse, the exception is caught and the default labels stay;
            // if it parses, any missing key becomes an empty string through optString and replaces
            // its default.
            JSONObject object = new JSONObject(resourceJson);
            // The coin count is appended to the install label, e.g. "Install" with 50 coins gives
            // "Install +50 Coins".
            installNowText = object.optString("installNowBtn")+" +"+coinAmount+" Coins"; //安装时按钮显示
            openToGetCoinsText = object.optString("openToGetCoinsBtn"); //打开时显示
            getCoinsText = object.optString("getXxxCoinBtn"); //完成时显示
            doneText = object.optString("doneBtn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        secret = getIntent().getStringExtra(secretKey);
        clickUrl = getIntent().getStringExtra(clickUrlKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Package broadcasts carry a package: data URI, so the filter needs this data scheme as
        // well as both actions to match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up status changes made while the user was away, such as
        // after launching the target app.
        loadTaskStatus();
    }

    private void loadTaskStatus() {
        ThreadUtil.runInBackground(new Task() {

            @Override
            public void execute() {
                taskStatus = AdTaskManager.getInstance().getTaskStatus(packageName);
                // Installation is checked only while the app still needs installing or opening;
                // for statuses 3 and 4 the installed flag does not affect the state.
                if (taskStatus == 1 || taskStatus == 2) {
                    installed = ConfigUtil.isAppInstalled(InAdDetailActivity.this, packageName);
                }
                ThreadUtil.runOnUiThread(new Task() {
                    @Override
                    public void execute() {
                        updateButtonText();
                    }
                });
            }
        });
    }

    /**
     * Always posts to the main thread, so the receiver and the background tasks can all call it.
     */
    private void updateButtonText() {
        ThreadUtil.runOnUiThread(new Task() {
            @Override
            public void execute() {
                switch (getButtonState()) {
                    case 1: {
                        taskButton.setText(installNowText);
                        break;
                    }
                    case 2: {
                        taskButton.setText(openToGetCoinsText);
                        break;
                    }
                    case 3: {
                        taskButton.setText(getCoinsText.replace("${1}", String.valueOf(coinAmount)));
                        break;
                    }
                    case 4: {
                        taskButton.setText(doneText);
                        break;
                    }
                }
            }
        });
    }

    // 1 安装, 2 打开, 3 领取金币, 4 已领取
    private int getButtonState() {
        // Statuses 1 and 2 map to 2 when installed and to 1 otherwise, so uninstalling after
        // visiting the store sends the user back to install; unknown statuses such as 0 map to 1.
        switch (taskStatus) {
            case 1:
            case 2:{
                return installed ? 2 : 1;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            default: {
                return 1;
            }
        }
    }

    private void requestClickUrl() {
        ThreadUtil.runInBackground(new Task() {
            @Override
            public void execute() {
                // Starts an HTTP-mode download request for clickUrl on a background thread with a
                // DownloadParser; both install-listener callbacks are empty, so nothing here
                // reacts to the result.
                new DownloadRequest(InAdDetailActivity.this, clickUrl).setSavePath(null)
                        .setOption(null).setCallback(null).setMode(DownloadMode.HTTP).setParser(new DownloadParser()).setInstallListener(new InstallListener() {

                    @Override
                    public void onResult(String data, String traceInstallParams) {

                    }

                    @Override
                    public void onComplete(String path, String traceInstallParams, String pageId) {
                    }
                }).start();
            }
        });
    }
}
