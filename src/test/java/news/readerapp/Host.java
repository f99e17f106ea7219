package news.readerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyratra.android.plus.notifications.scheduled.TBNotificationRefreshJob;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;

import news.readerapp.data.config.model.Category;
import news.readerapp.init.InitService;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.onBoarding.view.GreatChoicesActivity;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;
import news.readerapp.view.splash.view.SplashActivity;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part under Robolectric, as Android would: starts the screens and services the
 * app asks for, binds services, runs the main looper and waits for background work.
 */
public final class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<Class<?>, ServiceController<? extends Service>> prepared = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private AlertDialog shownDialog;
    public boolean print;

    /**
     * Android creates a bound service when it is bound and then hands its binder to the
     * connection. Robolectric hands the connection the binder registered at bind time, so the
     * init service, which the app binds right after starting it, is built (not yet created) up
     * front and its binder registered; it is created when the app starts it.
     */
    public Host() {
        // On Android unbinding does not call onServiceDisconnected; that tells of a crashed service.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        prepareInitService();
    }

    private void prepareInitService() {
        try {
            ServiceController<InitService> controller = Robolectric.buildService(InitService.class);
            Constructor<?> binder = Class.forName(InitService.class.getName() + "$LocalBinder")
                    .getDeclaredConstructor(InitService.class);
            binder.setAccessible(true);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, InitService.class), (IBinder) binder.newInstance(controller.get()));
            prepared.put(InitService.class, controller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric gives each test a new Application but keeps static fields: drops the app's and
     * the SDK's process-wide state, as a new process would start without it.
     */
    public Host newProcess() {
        dropProcessState(app);
        prepareInitService();
        return this;
    }

    /**
     * As newProcess, for tests that run the SDK without the Host; with null (after a test) it
     * leaves no state behind for the next test.
     */
    public static void dropProcessState(Application app) {
        ReaderApplication.readerComponent = null;
        com.cyratra.android.context.AppContextHolder.getInstance().setContext(app);
        setStatic(com.cyratra.android.plus.core.TaboolaSdkPlus.class, "singleton", null);
        // The notification receivers' tap debounce times.
        setStatic(com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStateReceiver.class, "lastClickTime", 0L);
        setStatic(com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStateReceiver.class, "lastSyncTime", 0L);
        setStatic(com.cyratra.android.plus.notifications.push.PushNotificationsStateReceiver.class, "lastClickTimeMillis", 0L);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Host setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
        return this;
    }

    /** Starts an activity the way the launcher or another app would. */
    public Activity start(Class<? extends Activity> type, Intent intent) {
        // As setup() does, but the app's own posted work runs through runUntil, so that the host
        // serves what it asks for (a service to bind, a screen to open) before the next task.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent)
                .create().start().postCreate(null).resume();
        activities.add(controller);
        drain();
        controller.visible().topActivityResumed(true);
        show(controller.get());
        return controller.get();
    }

    /** Runs the app until done says so, or for at most seconds; NOTHING stops after 3 quiet seconds. */
    public void runUntil(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        int quiet = 0;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            boolean worked = serve();
            if (!looper.isIdle()) {
                looper.runOneTask();
                quiet = 0;
                continue;
            }
            if (worked) {
                quiet = 0;
                continue;
            }
            long wait = looper.getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
            if (looper.getNextScheduledTaskTime().toMillis() > 0 && wait <= 10_000) {
                looper.idleFor(Duration.ofMillis(Math.max(1, wait)));
                continue;
            }
            if (done == NOTHING && ++quiet > 150) {
                return;
            }
            sleep();
        }
    }

    private void drain() {
        do {
            serve();
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
        } while (!looper.isIdle());
        serve();
    }

    /**
     * Presses back on the top screen as a user would: the screen below, which start() left
     * resumed, is paused and stopped first and comes to the front again (restarted, resumed).
     */
    public void back() {
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        ActivityController<? extends Activity> below = activities.size() > 1 ? activities.get(activities.size() - 2) : null;
        if (below != null) {
            below.pause().stop();
        }
        top.get().onBackPressed();
        drain();
        if (below != null && !below.get().isFinishing()) {
            below.restart().resume().topActivityResumed(true);
            drain();
            show(below.get());
        }
    }

    public void run(int seconds) {
        runUntil(NOTHING, seconds);
    }

    private static final BooleanSupplier NOTHING = () -> false;

    /** Handles what the app asked of the host since the last call; true when there was any. */
    private boolean serve() {
        boolean any = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            any = true;
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component == null) {
                component = next.resolveActivity(app.getPackageManager());
            }
            if (component == null) {
                log("[host] no activity for " + next + (next.getData() != null ? " " + next.getData() : ""));
                continue;
            }
            if (toExisting(component, next)) {
                any = true;
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
                start(type, next);
            } catch (ClassNotFoundException e) {
                log("[host] not in this app: " + component.getClassName());
            }
            any = true;
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                activities.remove(controller);
                any = true;
            }
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                entry.getValue().destroy();
                services.remove(entry.getKey());
                if (entry.getKey() == InitService.class) {
                    // The next bind gets a new instance, as Android creates one.
                    prepareInitService();
                }
                any = true;
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            ShadowAlertDialog shadow = shadowOf(dialog);
            log("[dialog] " + shadow.getTitle() + ": " + shadow.getMessage()
                    + buttons(dialog));
        }
        return any;
    }

    /**
     * As Android does for CLEAR_TOP: the screens above an open screen of the same class are
     * finished; with SINGLE_TOP that screen gets the intent through onNewIntent. False otherwise.
     */
    private boolean toExisting(ComponentName component, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            return false;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().getClass().getName().equals(component.getClassName())) {
                while (activities.size() > i + 1) {
                    activities.remove(activities.size() - 1).pause().stop().destroy();
                }
                log("[host] new intent to " + component.getShortClassName());
                controller.newIntent(intent);
                return true;
            }
        }
        return false;
    }

    /** The user leaves the current screen and comes back to it (onPause, onResume). */
    public void leaveAndReturn() {
        activities.get(activities.size() - 1).pause().resume();
        drain();
    }

    /** Taps the button of the shown dialog that reads text. */
    public void tapDialog(String text) {
        Button button = find(shownDialog, text);
        log("[tap] " + text);
        button.performClick();
        drain();
    }

    private static Button find(AlertDialog dialog, String text) {
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text + " on the dialog");
    }

    private static String buttons(AlertDialog dialog) {
        StringBuilder text = new StringBuilder();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
                text.append(" [").append(button.getText()).append("]");
            }
        }
        return text.toString();
    }

    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = prepared.remove(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent);
                }
                controller.create();
                services.put(type, controller);
                log("[service] " + type.getSimpleName() + " started");
            }
            controller.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            log("[host] no service " + intent.getComponent());
        }
    }

    /**
     * Starts the app from the launcher as a new user who keeps the given categories (all of them
     * when keep is null) on the onboarding screen, and runs it until the home screen is shown.
     */
    public MainActivity startToHome(java.util.Collection<String> keep) {
        return startToHome(() -> { }, keep);
    }

    /** As startToHome(keep), running atOnboarding once the config is loaded and onboarding shows. */
    public MainActivity startToHome(Runnable atOnboarding, java.util.Collection<String> keep) {
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        runUntil(() -> activity(OnBoardingActivity.class) != null || activity(MainActivity.class) != null, 30);
        if (activity(OnBoardingActivity.class) != null) {
            atOnboarding.run();
            for (Category category : ReaderApplication.getReaderComponent().getAppConfig().getCategories()) {
                if (keep != null && !keep.contains(category.getName())) {
                    tap(category.getName());
                }
            }
            tap(app.getString(R.string.done));
            runUntil(() -> activity(GreatChoicesActivity.class) != null, 10);
            tap(app.getString(R.string.great_choices_start_button_title));
        }
        runUntil(() -> activity(MainActivity.class) != null, 10);
        return activity(MainActivity.class);
    }

    /** True once the SDK has broadcast the analytics event to the app (as its receiver gets it). */
    public boolean reported(String event) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("tb.analytics.action.name".equals(intent.getAction()) && event.equals(intent.getStringExtra("key_event_name"))) {
                return true;
            }
        }
        return false;
    }

    /** The SDK's scheduled content refresh job once it is scheduled, or null. */
    public JobInfo refreshJob() {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(TBNotificationRefreshJob.class.getName())) {
                return job;
            }
        }
        return null;
    }

    /**
     * Runs the refresh job as JobScheduler does, sixteen minutes after the last refresh and
     * render: past the refresh interval and the interval between renders.
     */
    public void runRefreshJob() {
        runUntil(() -> refreshJob() != null, 20);
        long earlier = System.currentTimeMillis() - 16 * 60_000;
        app.getSharedPreferences("tb_notification_manager", Context.MODE_PRIVATE).edit()
                .putLong("tb_notification_refreshed_timestamp", earlier)
                .putLong("last_running_notification_time", earlier).commit();
        JobInfo job = refreshJob();
        Robolectric.buildService(TBNotificationRefreshJob.class).create().get().onStartJob(new JobParameters(
                null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
    }

    /**
     * Taps the view that shows text, as a user would: the text itself or the nearest clickable
     * view around it. Lists are scrolled down to find it. Returns false when it is not shown.
     */
    public boolean tap(String text) {
        for (int attempt = 0; attempt < 10; attempt++) {
            View view = find(current().getWindow().getDecorView(), text);
            if (view != null) {
                while (view != null && !view.hasOnClickListeners()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view == null) {
                    return false;
                }
                log("[tap] " + text);
                view.performClick();
                drain();
                return true;
            }
            View list = scrollable(current().getWindow().getDecorView());
            if (list == null) {
                return false;
            }
            list.scrollBy(0, list.getHeight() / 2);
            looper.idle();
        }
        return false;
    }

    /** The shown view with this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View scrollable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.canScrollVertically(1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True while the service the app started has not stopped itself. */
    public boolean isRunning(Class<? extends Service> type) {
        return services.containsKey(type);
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The live (not finishing) screen of the given type started last, or null. */
    public <T extends Activity> T activity(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return type.cast(activity);
            }
        }
        return null;
    }

    public AlertDialog latestDialog() {
        return shownDialog;
    }

    public List<String> log() {
        return log;
    }

    /** Prints what a screen shows: its texts, in the order of the view tree. */
    public void show(Activity activity) {
        log("[screen] " + activity.getClass().getSimpleName());
        describe(activity.getWindow().getDecorView(), "  ");
    }

    public void describeCurrent() {
        if (current() != null) {
            show(current());
        }
    }

    private void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            log(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent);
            }
        }
    }

    private void log(String line) {
        log.add(line);
        if (print) {
            System.out.println(line);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
