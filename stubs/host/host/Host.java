// Stand-in for the device and the page (host driver, not app code): starts the launcher, runs the
// main looper and the app's threads, follows started activities, finishes pages' loads, and
// reports each screen change and what each page received.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.InsetsController;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.TextView;

import app.bridge.NativeBridge;

import com.lorririx.toutiao.MainActivity;
import com.lorririx.toutiao.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public final class Host {
    private static final Pattern ANSWER = Pattern.compile("js if \\(typeof window\\[(\"[^\"]*\")] === 'function'\\) window\\[\"[^\"]*\"]\\((.*)\\);", Pattern.DOTALL);

    public final PrintStream out;
    public final File files;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** What each callback id's page function received: {success, data}. */
    public final Map<String, JSONObject> received = new HashMap<>();
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();
    private int eventsRead;
    private int logsRead;
    /** The last intent the app started for another app (the picker, the installer). */
    public Intent externalIntent;

    public Host(PrintStream out, File files) {
        this.out = out;
        this.files = files;
        eventsRead = RecordingWebView.events.size();
    }

    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        start(launcher);
        settle();
        return current();
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Plays one line of a calls file: a bridge message, or a host action. */
    public void play(String line) throws Exception {
        Matcher ref = Pattern.compile("\\$\\{([^}.]+)((?:\\.[^}]+)?)}").matcher(line);
        StringBuffer expanded = new StringBuffer();
        while (ref.find()) {
            Object value = received.get(ref.group(1)).get("data");
            for (String key : ref.group(2).split("\\.")) {
                value = key.isEmpty() ? value : ((JSONObject) value).get(key);
            }
            ref.appendReplacement(expanded, Matcher.quoteReplacement(value instanceof String ? JSONObject.quote((String) value).replaceAll("^\"|\"$", "") : String.valueOf(value)));
        }
        ref.appendTail(expanded);
        JSONObject call = new JSONObject(expanded.toString());
        String action = call.optString("host", "");
        Activity activity = current();
        switch (action) {
            case "":
                WebView page = ((MainActivity) activity).webViewManager.currentPage().webView;
                ((NativeBridge) shadowOf(page).getJavascriptInterface("androidBridge")).postMessage(call.toString());
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "pause":
                activities.get(activities.size() - 1).pause();
                break;
            case "resume":
                activities.get(activities.size() - 1).resume();
                break;
            case "confirm":
            case "cancel":
                ShadowAlertDialog.getLatestAlertDialog().getButton(action.equals("confirm") ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
                break;
            case "pick":
                pick(activity, call.optJSONArray("files") != null ? call.getJSONArray("files") : new JSONArray());
                break;
            case "wait":
                ShadowLooper.idleMainLooper(call.optLong("ms", 1000), java.util.concurrent.TimeUnit.MILLISECONDS);
                break;
            case "restart":
                while (!activities.isEmpty()) {
                    activities.remove(activities.size() - 1).pause().stop().destroy();
                }
                RuntimeEnvironment.getApplication().onCreate();
                launch();
                return;
            default:
                throw new IllegalArgumentException("unknown host action " + action);
        }
        settle();
    }

    private void pick(Activity activity, JSONArray names) throws Exception {
        Intent result = null;
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            File file = new File(files, name);
            Uri uri = Uri.parse("content://picker/" + name);
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            if (result == null) {
                result = new Intent().setData(uri);
                result.setClipData(ClipData.newRawUri(name, uri));
            } else {
                result.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        // With no names, the activity gets RESULT_CANCELED and no data, as when a picker is
        // dismissed; otherwise the first file is the data and every file is in the clip data.
        shadowOf(activity).receiveResult(externalIntent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /** Runs the main looper (advancing its clock) and the app's threads until nothing changes. */
    public void settle() {
        int quiet = 0;
        // Unlike on a device, time moves only here: each round advances the main looper 100 ms.
        // Settling stops after 25 rounds with nothing reported and no live thread named Thread-N,
        // or after 400 rounds (40 s of looper time), leaving any pending work for the next call.
        for (int round = 0; round < 400 && quiet < 25; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            boolean working = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+"));
            quiet = report() || working ? 0 : quiet + 1;
        }
    }

    private boolean report() {
        boolean changed = false;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(started);
            } else {
                externalIntent = started;
                out.println("  intent: " + started.getAction() + " " + started.getType() + " " + started.getData() + " flags=" + started.getFlags());
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = activities.remove(i);
                out.println("  finished: " + done.get().getClass().getSimpleName());
                done.pause().stop().destroy();
                changed = true;
            }
        }
        List<String> events = RecordingWebView.events;
        for (; eventsRead < events.size(); eventsRead++) {
            changed = true;
            String event = events.get(eventsRead);
            Matcher answer = ANSWER.matcher(event);
            if (event.startsWith("load ")) {
                out.println("  page loads: " + event.substring(5));
                finishLoads();
            } else if (answer.matches()) {
                String id = answer.group(1).replace("\"", "");
                try {
                    received.put(id, new JSONObject(answer.group(2)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                out.println("  page received " + id + ": " + answer.group(2));
            } else if (event.startsWith("js window._nativeBridge_") || event.startsWith("js if (typeof window._nativeBridge_")) {
                out.println("  page event: " + event.substring(3));
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Toutiao");
        for (; logsRead < logs.size(); logsRead++) {
            out.println("  log: " + logs.get(logsRead).msg);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && seen.put(dialog, true) == null) {
            changed = true;
            out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " ["
                    + dialog.getButton(Dialog.BUTTON_POSITIVE).getText() + " | " + dialog.getButton(Dialog.BUTTON_NEGATIVE).getText() + "]");
        }
        Activity activity = current();
        if (activity != null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            for (int i = 1; i < decor.getChildCount(); i++) {
                if (seen.put(decor.getChildAt(i), true) == null) {
                    changed = true;
                    out.println("  toast: " + texts(decor.getChildAt(i)));
                }
            }
        }
        return changed;
    }

    /** The page finished loading: the WebView tells its client, as a device's would. */
    private void finishLoads() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() instanceof MainActivity && ((MainActivity) controller.get()).webViewManager.currentPage() != null) {
                WebView page = ((MainActivity) controller.get()).webViewManager.currentPage().webView;
                // A device's WebView calls onPageFinished on every load; here each URL in a given
                // WebView is finished only once, since its key goes into seen, so reloading the
                // same URL gets no second call.
                if (page != null && seen.put(page.getUrl() + "@" + System.identityHashCode(page), true) == null) {
                    shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
                }
            }
        }
    }

    private void start(Intent intent) {
        Class<? extends Activity> type = intent.getComponent().getClassName().equals(MainActivity.class.getName()) ? MainActivity.class : SplashActivity.class;
        out.println("  screen: " + type.getSimpleName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        if (controller.get().getWindow().getInsetsController() instanceof InsetsController bars
                && (bars.getRequestedVisibleTypes() & WindowInsets.Type.systemBars()) == 0) {
            out.println("  system bars: hidden, behavior " + bars.getSystemBarsBehavior());
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text.length() > 0 ? " " : "").append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
