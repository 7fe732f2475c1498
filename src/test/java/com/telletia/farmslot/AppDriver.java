package com.telletia.farmslot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telletia.infra.protocol.dataobjects.DynamicLinkGenData;
import com.telletia.stubserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run under Robolectric: starts the app from its launcher entry the way
 * Android does, plays the activity manager (starts the activities the app asks for, resumes the
 * one below when the top one finishes), draws frames, and applies user actions.
 */
public final class AppDriver {
    public static final int SERVER_PORT = 7070;

    /** Seconds a step waits for what it acts on: room for a slow, shared machine. */
    public static final double PATIENCE = 30;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Activity intents the app sent to other apps, oldest first. */
    public final List<Intent> otherApps = new ArrayList<>();

    /** The stand-in server's port, when it is not the configured one. */
    private final int serverPort;

    private int serviceStarts;

    /** Real time of the last step of the app's clock in waitFor. */
    private long lastClock;

    /** Set by home() until the app's task comes to the front again. */
    private boolean inBackground;

    /** The activity whose window has the focus. */
    private ActivityController<? extends Activity> focused;

    /** The intent as the caller sent it, for each activity started from an implicit intent. */
    private final java.util.Map<Activity, Intent> implicitRequests = new java.util.HashMap<>();

    /** The page each web view on screen last loaded, as its engine reported it to the client. */
    private final java.util.Map<android.webkit.WebView, String> pages = new java.util.WeakHashMap<>();

    /** How much of the toasts, other apps' intents, broadcasts and notifications news() has told. */
    private int toastsTold, otherAppsTold, broadcastsTold;
    private final java.util.Set<android.app.Notification> notificationsTold =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    public AppDriver() {
        this(-1);
    }

    public AppDriver(int serverPort) {
        this.serverPort = serverPort;
    }

    public static GameServer startServer(int port) throws Exception {
        return GameServer.start(port, 0);
    }

    /**
     * Ends a test as the app's process ends: the app lets go of its connection and threads, as its own exit
     * does, the servers stop, and the billing service's process-wide state is cleared, so that nothing of
     * this test's app reaches the next test's.
     */
    public static void end(GameServer... servers) throws InterruptedException {
        com.telletia.infra.application.AppGenManager app = com.telletia.infra.application.AppGenManager.getInstance();
        if (app != null && (com.telletia.infra.application.AppGenManager.getInitState(app) & 2) != 0) {
            app.onDispose(false);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            } catch (RuntimeException lateTask) {
                // a task the app had posted runs after its threads are gone: it ends with the process
            }
        }
        for (GameServer server : servers) {
            if (server != null) {
                server.stop();
            }
        }
        Thread.sleep(500);
        com.telletia.infra.inapp.BillingService.clearMarketBillingService(null);
        com.telletia.infra.inapp.BillingService.getPendingRequests().clear();
        com.telletia.infra.inapp.BillingService.getRequestMap().clear();
    }

    /** A first start from the launcher on the given stand-in server, up to the Welcome screen. */
    public static AppDriver atWelcome(GameServer server) {
        AppDriver driver = new AppDriver(server.getTcpPort());
        org.junit.Assert.assertTrue(driver.launch() instanceof com.telletia.farmslot.screens.OpeningActivity);
        org.junit.Assert.assertTrue(driver.waitForActivity(com.telletia.farmslot.screens.WelcomeActivity.class, 40));
        return driver;
    }

    /** After a first sign-in of the day: the daily bonus screen, closed with back, then the main menu. */
    public void pastDailyBonus() {
        org.junit.Assert.assertTrue(describe(), waitForActivity(com.telletia.farmslot.screens.SessionBonusesActivity.class, 60));
        // back once the screen shows its bonus, as a player does
        org.junit.Assert.assertNotNull(describe(), await("ActionBtn"));
        long end = System.currentTimeMillis() + (long) (PATIENCE * 1000);
        while (current() instanceof com.telletia.farmslot.screens.SessionBonusesActivity && System.currentTimeMillis() < end) {
            back();
            waitFor(0.5);
        }
        org.junit.Assert.assertTrue(describe(), waitForActivity(com.telletia.farmslot.screens.MainMenuActivity.class, PATIENCE));
    }

    /** After the user left the app: waits until its last activity is gone, then lets the tasks its exit posted run. */
    public boolean awaitExit() {
        boolean gone = waitUntil(() -> current() == null || current().isFinishing(), PATIENCE);
        waitFor(1);
        return gone;
    }

    /** Lets the app run until the condition holds, at most the given seconds. */
    public boolean waitUntil(java.util.function.BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            waitFor(0.1);
        }
        return true;
    }

    /** Lets the app run until one of the texts on screen is the given one, at most the given seconds. */
    public boolean waitForText(String text, double seconds) {
        return waitUntil(() -> texts().contains(text), seconds);
    }

    /** A private field's value, for what the screen keeps and does not show. */
    public static Object field(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity, as the home screen does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app from the given intent: the launcher's, or a debug entry's (as am start does). */
    public Activity launch(Intent intent) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                // long sounds: each time a looping player wraps, Robolectric's shadow schedules its
                // next pass twice, so a short looping sound floods the main looper within seconds
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600_000, 0));
        if (serverPort >= 0) {
            // as the debug server picker does
            alnovio.ServerConnection.unsetId = serverPort;
        }
        start(intent);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && !stack.isEmpty()) {
                // the app's task is brought to the front as it is, as the launcher does
                if (inBackground) {
                    inBackground = false;
                    stack.get(stack.size() - 1).restart().resume();
                }
                return;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == type) {
                        while (stack.size() > i + 1) {
                            stack.remove(stack.size() - 1).pause().stop().destroy();
                        }
                        stack.get(i).newIntent(intent).resume();
                        return;
                    }
                }
            }
            if (!stack.isEmpty()) {
                Activity top = current();
                if (!top.isFinishing()) {
                    stack.get(stack.size() - 1).pause();
                }
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity " + component, e);
        }
    }

    /** Runs a service the app started, as the system does: creates it and hands it the intent. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> type =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No service " + intent.getComponent(), e);
        }
    }

    /** Runs what the app has posted, starts the activities and services it asked for and drops finished activities. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Application app = RuntimeEnvironment.getApplication();
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent request = next;
            if (next != null && next.getComponent() == null) {
                // an implicit intent goes to the app's own activity that declares it, as the system resolves it
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(next,
                        android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                    next = new Intent(next).setClassName(app, info.activityInfo.name);
                }
            }
            if (next != null && next.getComponent() == null) {
                // for another app (browser, store, settings): kept for the caller to look at
                otherApps.add(next);
            }
            if (next != null && next.getComponent() != null) {
                start(next);
                if (request != next) {
                    implicitRequests.put(current(), request);
                }
                changed = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    c.pause().stop().destroy();
                    if (i == stack.size() && !stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                        below.restart();
                        deliverResult(a, below.get());
                        below.resume();
                    }
                    changed = true;
                }
            }
            changed |= playPageCallbacks();
            focusTop();
            Bitmap frame = drawFrame();
            if (frame != null) {
                // its pixels are native memory, which a long run would otherwise pile up
                frame.recycle();
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Plays the client's page callbacks for each page a web view on screen has loaded since, as its engine does. */
    private boolean playPageCallbacks() {
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collectWebViews(root, found);
        }
        boolean played = false;
        for (View view : found) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put(web, url))) {
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                if (client != null) {
                    client.onPageStarted(web, url, null);
                    client.onPageFinished(web, url);
                }
                played = true;
            }
        }
        return played;
    }

    /** Gives the window focus to the top activity once it shows, as the window manager does, and takes it from the one it covers. */
    private void focusTop() {
        ActivityController<? extends Activity> top = stack.isEmpty() || inBackground ? null : stack.get(stack.size() - 1);
        if (top == focused || (top != null && top.get().isFinishing())) {
            return;
        }
        if (focused != null && stack.contains(focused) && !focused.get().isFinishing()) {
            focused.windowFocusChanged(false);
        }
        focused = top;
        if (top != null) {
            top.windowFocusChanged(true);
        }
    }

    /** Hands the result of a finished activity to the one that started it for a result, as the system does. */
    private void deliverResult(Activity finished, Activity below) {
        Intent request = implicitRequests.containsKey(finished) ? implicitRequests.remove(finished) : finished.getIntent();
        try {
            shadowOf(below).receiveResult(request, shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // it was not started for a result
        }
    }

    /** Lets real time pass for the server and the app's threads, running what they post. */
    public void waitFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // the app's clock moves on as much as real time did, so its timers keep pace with its threads
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(50, Math.min(now - lastClock, 250))));
            lastClock = now;
            settle();
        }
    }

    /** Waits until the current activity is of the given type, at most the given seconds. */
    public boolean waitForActivity(Class<?> type, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (current() != null && current().getClass() == type) {
                return true;
            }
            waitFor(0.1);
        }
        return current() != null && current().getClass() == type;
    }

    /** Draws the top window once, as the screen's next frame does. */
    public Bitmap drawFrame() {
        View root = topWindow();
        if (root == null || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Activity activity = current();
        if (activity != null && root != activity.getWindow().getDecorView()) {
            stampFrameTime(activity.getWindow().getDecorView());
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        stampFrameTime(root);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sets the frame time that view animations run by, as the view root does before it draws. */
    private static void stampFrameTime(View root) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(root);
            if (attachInfo != null) {
                java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            // an older view system: animations keep their first frame
        }
    }

    /** The windows on screen, bottom first, as the window manager stacks them: the current activity's and those it shows. */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        Activity activity = current();
        List<View> views = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (View root : views) {
            android.content.Context owner = root.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            boolean ours = activity != null && (owner == activity || root == activity.getWindow().peekDecorView());
            if (ours && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The window that takes touches and keys: the one on top, past popups that can't take focus (a field's error), which let touches through. */
    private View topWindow() {
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.ViewGroup.LayoutParams params = shown.get(i).getLayoutParams();
            if (!(params instanceof android.view.WindowManager.LayoutParams)
                    || (((android.view.WindowManager.LayoutParams) params).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return shown.get(i);
            }
        }
        Activity activity = current();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    /** The popup over the current screen: the dialog whose window is on top (not one that a screen under it left open), or null. */
    public Dialog dialog() {
        View top = topWindow();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.getWindow() != null && shown.getWindow().peekDecorView() == top) {
                return shown;
            }
        }
        return null;
    }

    /** A view of the top window, by id name (the app's, else Android's own) or by text: a finger reaches no other. */
    public View find(String target) {
        View root = topWindow();
        if (root != null) {
            View found;
            if (target.startsWith("text:")) {
                found = findText(root, target.substring(5));
            } else {
                int id = root.getResources().getIdentifier(target, "id", root.getContext().getPackageName());
                if (id == 0) {
                    id = root.getResources().getIdentifier(target, "id", "android");
                }
                found = id == 0 ? null : root.findViewById(id);
            }
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // an empty field shows its hint
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).length() > 0
                ? ((TextView) view).getText() : String.valueOf(((TextView) view).getHint()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view on screen, once it is there and laid out, at most PATIENCE seconds; a text may be scrolled to. */
    public View await(String target) {
        View[] view = new View[1];
        waitUntil(() -> {
            view[0] = find(target);
            if (view[0] == null && target.startsWith("text:") && scrollTo(target.substring(5))) {
                view[0] = find(target);
            }
            return view[0] != null && view[0].isLaidOut();
        }, PATIENCE);
        return view[0];
    }

    /** The view that takes the tap on the main menu's dynamic link tile with the given id, once it is laid out, at most PATIENCE seconds. */
    public View menuTile(String id) {
        View[] tile = new View[1];
        waitUntil(() -> {
            View row = find("imageLayoutScroll");
            for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
                View child = ((ViewGroup) row).getChildAt(i);
                if (child.getTag() instanceof DynamicLinkGenData && ((DynamicLinkGenData) child.getTag()).id.equals(id)) {
                    // a tile with a countdown is wrapped with its timer text
                    tile[0] = child.hasOnClickListeners() ? child : ((ViewGroup) child).getChildAt(1);
                }
            }
            return tile[0] != null && tile[0].isLaidOut();
        }, PATIENCE);
        return tile[0];
    }

    public boolean click(String target) {
        View view = await(target);
        if (view == null) {
            return false;
        }
        // a row of a list is clicked through its list, as a tap on the row does
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                // the innermost view with its own click listener takes the tap
                row.performClick();
                settle();
                return true;
            }
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle();
                return true;
            }
        }
        view.performClick();
        settle();
        return true;
    }

    /** Presses and holds the view, or the innermost view around it that takes a long press. */
    public boolean longClick(String target) {
        for (View view = await(target); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isLongClickable()) {
                view.performLongClick();
                settle();
                return true;
            }
        }
        return false;
    }

    /** Scrolls the list of the top window that has a row with the text to that row, as a user's swipe does. */
    public boolean scrollTo(String text) {
        List<View> lists = new ArrayList<>();
        if (topWindow() != null) {
            collectLists(topWindow(), lists);
        }
        for (View view : lists) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            android.widget.Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (hasText(adapter.getView(i, null, list), text)) {
                    list.setSelection(i);
                    settle();
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectLists(View view, List<View> lists) {
        if (view.isShown() && view instanceof android.widget.AdapterView) {
            lists.add(view);
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a point of the top window (its own coordinates), as a finger does: down, then up. */
    public void tap(float x, float y) {
        View root = topWindow();
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        settle();
    }

    /** Drags a finger over the top window from one point to another (its own coordinates): down, moves, up. */
    public void swipe(float x1, float y1, float x2, float y2) {
        View root = topWindow();
        long start = android.os.SystemClock.uptimeMillis();
        int steps = 10;
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= steps; i++) {
            float f = i / (float) steps;
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 20,
                    android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + steps * 20 + 10, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    /** Extras the app's receivers read as numbers (ExternalGenLaunchReceiver's); every other extra is a string. */
    private static final java.util.Set<String> INT_EXTRAS = java.util.Set.of("NotificationSource");

    /**
     * Sends a broadcast as the system or another app does, to the receivers the app's manifest declares for it.
     * Storage actions set the storage state they tell of; a connectivity change (type=WIFI|MOBILE state=CONNECTED|...)
     * carries the network's info and makes it the active network while it is connected.
     */
    public boolean broadcast(String action, java.util.Map<String, String> extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        if (action.startsWith("android.intent.action.MEDIA_")) {
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(action.substring(27).toLowerCase());
            intent.setData(android.net.Uri.parse("file:///sdcard"));
        }
        if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION) && extras.containsKey("type")) {
            String type = extras.remove("type");
            android.net.NetworkInfo.State state = android.net.NetworkInfo.State.valueOf(extras.getOrDefault("state", "CONNECTED"));
            extras.remove("state");
            android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.valueOf(state.name()), type.equals("MOBILE")
                    ? android.net.ConnectivityManager.TYPE_MOBILE : android.net.ConnectivityManager.TYPE_WIFI, 0, true, state);
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", type);
            intent.putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, info);
            shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(state == android.net.NetworkInfo.State.CONNECTED ? info : null);
        }
        for (java.util.Map.Entry<String, String> extra : extras.entrySet()) {
            if (INT_EXTRAS.contains(extra.getKey()) && extra.getValue().matches("-?\\d+")) {
                intent.putExtra(extra.getKey(), Integer.parseInt(extra.getValue()));
            } else {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        // each receiver the manifest declares for it gets its own copy, as Android delivers a broadcast
        List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (android.content.pm.ResolveInfo receiver : receivers) {
            app.sendBroadcast(new Intent(intent).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
        }
        settle();
        return !receivers.isEmpty();
    }

    /**
     * Starts an activity of the app by its class name in a new task, as the launcher or am start does. Once the
     * user has left the app, the tasks its exit posted have run by then, as on a phone.
     */
    public void startActivity(String className, java.util.Map<String, String> extras) {
        if (current() == null) {
            awaitExit();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        extras.forEach(intent::putExtra);
        app.startActivity(intent);
        settle();
    }

    /** Taps the newest notification in the status bar: its content intent is sent, and an auto-cancel one goes. */
    public boolean tapNotification() throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification newest = null;
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            if (newest == null || posted.getPostTime() >= newest.getPostTime()) {
                newest = posted;
            }
        }
        if (newest == null || newest.getNotification().contentIntent == null) {
            return false;
        }
        if ((newest.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(newest.getTag(), newest.getId());
        }
        newest.getNotification().contentIntent.send();
        settle();
        return true;
    }

    /** What the user saw outside the app's window since the last call: toasts, other apps' screens opened, broadcasts to other apps, notifications posted. */
    public String news() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder sb = new StringBuilder();
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsTold > toasts.size() ? 0 : toastsTold; i < toasts.size(); i++) {
            View view = toasts.get(i).getView();
            Object text = view instanceof TextView ? ((TextView) view).getText()
                    : org.robolectric.util.ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text");
            sb.append("  toast: ").append(text).append('\n');
        }
        toastsTold = toasts.size();
        for (int i = otherAppsTold; i < otherApps.size(); i++) {
            sb.append("  to another app: ").append(brief(otherApps.get(i))).append('\n');
        }
        otherAppsTold = otherApps.size();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (int i = broadcastsTold > broadcasts.size() ? 0 : broadcastsTold; i < broadcasts.size(); i++) {
            Intent sent = broadcasts.get(i);
            String to = sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage();
            if (to == null ? app.getPackageManager().queryBroadcastReceivers(sent, 0).isEmpty() : !to.equals(app.getPackageName())) {
                sb.append("  broadcast to another app: ").append(brief(sent)).append('\n');
            }
        }
        broadcastsTold = broadcasts.size();
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification posted : shadowOf(manager).getAllNotifications()) {
            if (notificationsTold.add(posted)) {
                sb.append("  notification: ").append(posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                        .append(" - ").append(posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
            }
        }
        return sb.toString();
    }

    /** An intent in a line: its action, data and extras. */
    private static String brief(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            sb.append(' ').append(intent.getData());
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                sb.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return sb.toString().replace('\n', ' ');
    }

    /**
     * Follows the link with the given text on the page the web view on screen shows, as its web
     * engine does on a tap: the page is fetched from its server, the client may take the link over,
     * else the new page loads with the client's page callbacks.
     */
    public boolean followLink(String text) throws Exception {
        List<View> found = new ArrayList<>();
        if (topWindow() != null) {
            collectWebViews(topWindow(), found);
        }
        for (View view : found) {
            android.webkit.WebView web = (android.webkit.WebView) view;
            String page;
            try (java.io.InputStream in = new java.net.URL(web.getUrl()).openStream()) {
                page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(page);
            while (m.find()) {
                if (m.group(2).trim().equals(text)) {
                    String url = new java.net.URL(new java.net.URL(web.getUrl()), m.group(1)).toString();
                    if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
                        web.loadUrl(url);
                    }
                    settle();
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectWebViews(View view, List<View> found) {
        if (view.isShown() && view instanceof android.webkit.WebView) {
            found.add(view);
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWebViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    public boolean type(String target, String text) {
        View view = await(target);
        if (!(view instanceof EditText)) {
            return false;
        }
        ((EditText) view).setText(text);
        settle();
        return true;
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
    }

    /** Presses Home: the app's top activity is paused and stopped, its task stays. */
    public void home() {
        if (!stack.isEmpty() && !inBackground) {
            inBackground = true;
            stack.get(stack.size() - 1).pause().stop();
        }
        settle();
    }

    public void menu() {
        Activity activity = current();
        if (activity != null) {
            activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        }
        settle();
    }

    public File shot(File dir, String name) throws Exception {
        Bitmap bitmap = drawFrame();
        if (bitmap == null) {
            return null;
        }
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts on screen, top window first, with the id of each view that has one. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        View top = topWindow();
        if (top != null) {
            collect(top, texts);
        }
        if (current() != null && current().getWindow().getDecorView() != top) {
            collect(current().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                String id = "";
                if (view.getId() != View.NO_ID) {
                    try {
                        id = view.getResources().getResourceEntryName(view.getId()) + "=";
                    } catch (RuntimeException e) {
                        id = "";
                    }
                }
                texts.add(id + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Applies one action line; returns false for an action that found nothing to act on. */
    public boolean apply(String line, File shots) throws Exception {
        String[] parts = line.trim().split("\\s+", 3);
        switch (parts[0]) {
            case "click":
                return click(parts.length > 2 ? parts[1] + " " + parts[2] : parts[1]);
            case "longclick":
                return longClick(parts.length > 2 ? parts[1] + " " + parts[2] : parts[1]);
            case "type":
                return type(parts[1], parts.length > 2 ? parts[2] : "");
            case "tap":
                tap(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
                return true;
            case "swipe":
                String[] at = line.trim().split("\\s+");
                swipe(Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]));
                return true;
            case "broadcast":
            case "start":
                String[] words = line.trim().split("\\s+");
                java.util.Map<String, String> extras = new java.util.LinkedHashMap<>();
                for (int i = 2; i < words.length; i++) {
                    int eq = words[i].indexOf('=');
                    if (eq > 0) {
                        extras.put(words[i].substring(0, eq), words[i].substring(eq + 1));
                    }
                }
                if (parts[0].equals("start")) {
                    startActivity(words[1], extras);
                    return true;
                }
                return broadcast(words[1], extras);
            case "notification":
                return tapNotification();
            case "link":
                return followLink(line.trim().substring(4).trim());
            case "back":
                back();
                return true;
            case "menu":
                menu();
                return true;
            case "home":
                home();
                return true;
            case "wait":
                waitFor(parts.length > 1 ? Double.parseDouble(parts[1]) : 1);
                return true;
            case "shot":
                return shot(shots, parts.length > 1 ? parts[1] : "shot") != null;
            default:
                return false;
        }
    }

    public String describe() {
        Activity activity = current();
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(activity == null ? "none" : activity.getClass().getSimpleName());
        if (dialog() != null) {
            sb.append(" (popup shown)");
        }
        sb.append('\n');
        for (String text : texts()) {
            sb.append("  ").append(text.replace('\n', ' ')).append('\n');
        }
        List<View> web = new ArrayList<>();
        if (topWindow() != null) {
            collectWebViews(topWindow(), web);
        }
        for (View page : web) {
            sb.append("  page: ").append(shadowOf((android.webkit.WebView) page).getLastLoadedUrl()).append('\n');
        }
        return sb.toString();
    }
}
