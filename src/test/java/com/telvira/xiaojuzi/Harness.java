package com.telvira.xiaojuzi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.session.HanlinSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubbackend.StubBackend;

/** What every test of the app shares: a fresh stub backend and session, waiting for background work, reading the screen. */
public final class Harness {
    private Harness() {
    }

    /**
     * Starts the stub backend once, reloads its data file, forgets the process-wide singletons of
     * the last test, and grants the permissions the app asks for, as a user would.
     */
    public static void setUp() {
        // reset must follow start. It reloads the data file so that earlier tests' writes don't
        // carry over.
        StubBackend.start();
        StubBackend.reset();
        // Granted on the Robolectric application, so permission checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Nulls the singleton fields so that nothing cached against the last test's application
        // carries over.
        clearStatic("com.telvira.xiaojuzi.session.HanlinSession", "mSessionInstance");
        clearStatic("com.telvira.xiaojuzi.utils.AppUtils", "mInstance");
        clearStatic("com.telvira.xiaojuzi.utils.AnimationUtil", "mInstance");
        // FileProvider keeps the roots it read for each authority; every test has other folders.
        try {
            // A renamed field fails every test with an AssertionError instead of leaving stale
            // roots behind.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets a static field to null. A missing class or field fails the test.
     */
    private static void clearStatic(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper while background threads (AsyncTask, OkHttp) work, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each wait has a hard limit of 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles before checking, so main-thread callbacks posted by finished background work
            // have already run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The main looper advances only when idled; the sleep gives real background
                // threads time to progress.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives background work a moment, then idles the main looper. */
    public static void settle() {
        // The deadline is fixed before waiting, so this idles in about 30 ms steps for roughly 600
        // ms.
        long end = System.currentTimeMillis() + 600;
        waitFor("a pause", () -> System.currentTimeMillis() > end);
    }

    /** Signs the user in, opens the home screen (BaseActivity) and lets its first loads run. */
    public static BaseActivity home(String userId) {
        signIn(userId);
        // Built after signIn, so the activity's first loads already see the session.
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        return base;
    }

    /** Logs the backend's user in as LoginActivity does on success: the session keys and the int "ID". */
    public static Map<String, Object> signIn(String userId) {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> user = row("users", "id", userId);
        HanlinSession session = HanlinSession.getInstance(context);
        session.putString("userID", userId);
        session.putString("fullName", (String) user.get("name"));
        session.putString("userName", (String) user.get("username"));
        session.putString("phone", (String) user.get("phone"));
        session.putString("profileImage", (String) user.get("profileimage"));
        session.putString("login_type", (String) user.get("login_type"));
        session.putString("vip_status", (String) user.get("vip_status"));
        // Written to the preferences file named by null. Integer.parseInt requires a numeric user
        // id.
        context.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putInt("ID", Integer.parseInt(userId)).commit();
        return user;
    }

    /** The first row of a backend table whose column holds the value. */
    public static Map<String, Object> row(String table, String column, String value) {
        for (Map<String, Object> r : StubBackend.table(table)) {
            // Calling equals on the value tolerates a missing column. A cell that isn't a String
            // never matches.
            if (value.equals(r.get(column))) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " row with " + column + "=" + value);
    }

    /** Waits until the list under the root holds rows, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup> T loaded(View root, int listId) {
        // Looks the list up again on every poll, because it may be inflated only after the wait
        // begins.
        waitFor("the list", () -> {
            ViewGroup list = root.findViewById(listId);
            return list != null && list.getChildCount() > 0;
        });
        return (T) root.findViewById(listId);
    }

    /** The first shown row of the list with a text that is the given one. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches whole texts, not substrings, unlike shows.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Every shown text under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skips a hidden subtree together with its children, whether it is GONE or INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Whether some shown text under the view contains the given text. */
    public static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
