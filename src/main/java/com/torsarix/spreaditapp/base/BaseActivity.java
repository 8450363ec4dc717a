/*
 * Supplies the shared behaviour of the app's activities: a guarded onCreate, view setup hooks,
 * toolbar and title helpers, toasts, launch shortcuts and analytics. onCreate marks the activity
 * as recreated when its intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT or when it is restored from
 * saved state, and finishes it in both cases. When setContentView later runs on a recreated
 * activity, it skips the initView, initListener and initData hooks. Unless onCreate returned early
 * for a front-brought intent, the activity listens for clipboard changes until onDestroy. Screen
 * tracking runs in onResume and reads the title stored by initTitle, so a title set during
 * creation is what gets reported.
 */
package com.torsarix.spreaditapp.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.StartActivity;
import com.torsarix.spreaditapp.activity.task.ScanQRCodeActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.AppMarketUtil;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.util.permission.PermissionHelper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements PermissionHelper.PermissionCallback, ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Set to this in onCreate. setLocale, onPrimaryClipChanged, onTouchEvent, showToast and
     * setContentView all read it, so they need onCreate to have run first.
     */
    protected Activity activity;
    /**
     * True when onCreate finished this instance. It stops setContentView from running the init
     * hooks.
     */
    private boolean recreated;
    /**
     * The last string shown by initTitle. trackScreen uses it as the screen name.
     */
    private String title;
    /**
     * The view recorded by either setContentView overload and handed out by getContentView.
     */
    private View contentView;

    /**
     * setContentView calls the three hooks in the order initView, initListener, initData, and
     * skips all of them when recreated is true.
     */
    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initView();


    /**
     * Sends a Google Analytics screen view through the application's shared tracker. Four activity
     * types get fixed names and MainActivity sends nothing. Any other activity reports its title,
     * or its simple class name when the title is null or empty.
     */
    private void trackScreen() {
        String screenName = title;
        if (this instanceof StartActivity) {
            screenName = "Launcher";
        } else if (this instanceof TaskDetailActivity) {
            screenName = "Campaign Detail";
        } else if (this instanceof LoginActivity) {
            screenName = "Login";
        } else if (this instanceof ScanQRCodeActivity) {
            screenName = "QRCode";
        } else if (this instanceof MainActivity) {
            return;
        }
        // The cast requires the app's Application class to be TorsarixApplication.
        Tracker tracker = ((TorsarixApplication) getApplication()).getTracker();
        tracker.setScreenName(TextUtils.isEmpty(screenName) ? getClass().getSimpleName() : screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Change the application language.
     */
    protected void setLocale(String locale) {
        // Returns without changes when the requested code already matches the current language,
        // for example setLocale("en") while English is active.
        if (locale.equals(activity.getResources().getConfiguration().locale.getLanguage())) {
            return;
        }

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Only "en" maps to English. "zh" and any other code, such as "fr", map to simplified
        // Chinese.
        switch (locale) {
            case "en":
                configuration.locale = Locale.ENGLISH;
                break;
            case "zh":
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }

        // The Configuration object from getResources is changed in place and then applied back
        // together with the current display metrics.
        resources.updateConfiguration(configuration, dm);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors, such as the Calligraphy
        // font set by initFont, act on views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The generic return lets callers assign the result without a cast. A wrong target type fails
     * with ClassCastException at the assignment.
     */
    public <T extends View > T findView(int id) {
        return findViewById(id);
    }

    /**
     * Takes a View so it can serve as a click handler. The view itself is ignored.
     */
    public void finish(View view) {
        finish();
    }

    public ClipboardManager getClipboardManager() {
        return (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Accepts an Integer drawable resource id, a Bitmap or a Drawable; any other type is ignored.
     * The layout must contain R.id.ivBack.
     */
    public void initBackIcon(Object backIcon) {
        if (backIcon == null) {
            return;
        }
        ImageView icon = (ImageView) findViewById(R.id.ivBack);
        if (backIcon instanceof Integer) {
            icon.setImageResource((Integer) backIcon);
        } else if (backIcon instanceof Bitmap) {
            icon.setImageBitmap((Bitmap) backIcon);
        } else if (backIcon instanceof Drawable) {
            icon.setImageDrawable((Drawable) backIcon);
        }
    }

    /**
     * Installs the toolbar as the action bar and fills it with the inflated layout, centred and
     * matching the bar's size. Returns that view, or null when the toolbar is null or no action
     * bar results.
     */
    public View initCustomToolbar(Toolbar toolbar, int layoutId) {
        if (toolbar == null) {
            return null;
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() == null) {
            return null;
        }

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        getSupportActionBar().setCustomView(view, params);
        // Setting DISPLAY_SHOW_CUSTOM alone clears the other display flags, so the default title
        // and home views are not shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        return view;
    }

    /**
     * Accepts a String or a string resource id, makes R.id.tvTitle visible, and stores the text
     * for trackScreen. A null title leaves both untouched.
     */
    public void initTitle(Object title) {
        if (title == null) {
            return;
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        if (title instanceof String) {
            this.title = (String) title;
            tvTitle.setText(this.title);
        } else {
            // Anything that is not a String is cast to Integer, so other types throw
            // ClassCastException. The resolved string goes through the String branch on the
            // recursive call.
            initTitle(getString((Integer) title));
        }
    }

    /**
     * Makes the toolbar the action bar and turns the home-as-up arrow and home button on or off
     * together.
     */
    public void initToolbar(Toolbar toolbar, boolean enabledBackIcon) {
        if (toolbar == null) {
            return;
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() == null) {
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(enabledBackIcon);
        getSupportActionBar().setHomeButtonEnabled(enabledBackIcon);
    }

    /**
     * Empty by default, so subclasses override it. It takes a View like finish(View).
     */
    public void onMenuClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // An activity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT is finished at once. The return
        // also skips clipboard registration and analytics logging.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            recreated = true;
            finish();
            return;
        }

        // A restored activity restarts the app from the start screen in a fresh task.
        if (savedInstanceState != null) {
            // Execution does not return here, so the clipboard listener and logging below still
            // run. Meanwhile recreated keeps a subclass's setContentView from running the init
            // hooks.
            recreated = true;
            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            recreated = false;
        }

        // This registration is paired with the removal in onDestroy.
        getClipboardManager().addPrimaryClipChangedListener(this);
        // The activity is logged here and again on every onResume.
        AnalyticsLogger.logActivityScreen(getApplicationContext(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getClipboardManager().removePrimaryClipChangedListener(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Do nothing.
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Do nothing.
    }

    @Override
    public void onPrimaryClipChanged() {
        // On each primary clip change, shows the copy notice only when AppMarketUtil allows
        // copying for this activity.
        if (AppMarketUtil.isClipboardCopyAllowed(activity)) {
            showToastResource(R.string.text_copy);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallback. The granted and denied callbacks above
        // do nothing unless a subclass overrides them.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // trackScreen runs before the logger, and both run on every resume.
        trackScreen();
        AnalyticsLogger.logActivityScreen(getApplicationContext(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a finger-down that no view consumed, hides the soft keyboard of the focused view. It
        // returns the hide result instead of calling super, and other actions fall through to
        // super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        contentView = View.inflate(activity, layoutResID, null);
        super.setContentView(layoutResID);

        // The hooks run after super has installed the layout, so findViewById inside initView can
        // find its views.
        if (!recreated) {
            initView();
            initListener();
            initData();
        }
    }

    /**
     * Null or empty messages are dropped without showing a toast.
     */
    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastManager.getInstance().showToast(activity, message);
        }
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);

        if (!recreated) {
            initView();
            initListener();
            initData();
        }
    }

    protected void launchActivity(@NonNull Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void launchIntent(@NonNull Intent intent) {
        startActivity(intent);
    }

    protected void launchIntentForResult(@NonNull Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * When extras is null, this behaves like launchActivity.
     */
    protected void launchActivityWithExtras(@Nullable Bundle extras, @NonNull Class clazz) {
        Intent intent = new Intent(this, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }

        startActivity(intent);
    }

    /**
     * Resolves the string resource and goes through showToast, so an empty string shows nothing.
     */
    protected void showToastResource(int resId) {
        String message = getString(resId);
        this.showToast(message);
    }

    /**
     * Installs a process-wide ViewPump whose Calligraphy interceptor uses Inter-Regular as the
     * default font and reads per-view fonts from R.attr.fontPath. It affects views inflated
     * afterwards through wrapped contexts.
     */
    protected void initFont() {
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("font/Inter-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

}
