package com.elnomex.cloudsync.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The README's start command. Robolectric is the host that stands in for the phone: this opens the
 * launcher activity named in the manifest as Android would, follows each activity that one starts,
 * prints the texts each screen shows and saves each screen as target/screen-N-Name.png. The
 * documents provider stand-in serves the phone's storage. Optional system properties drive a run
 * by hand: host.storage=DIR makes a directory of this machine the phone's storage; host.open=Name
 * opens that activity instead of the launcher; host.steps=viewId=text,viewId,... types into fields
 * and taps views in turn (a showing dialog's first), each tap followed by six seconds of the app
 * running, its latest toast and the screen it leads to; host.pick=FOLDER is what the document
 * picker answers, a folder under the storage; host.google=EMAIL answers Google's sign-in screen
 * through GoogleSignInStandIn. With -Dcloudsync.drive.rootUrl the app talks to DriveServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAccountCredential.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private int screen;
    private int toasts;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (!System.getProperty("host.storage", "").isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("host.storage")));
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(ExternalStorageProviderStandIn.class, ExternalStorageProviderStandIn.AUTHORITY);

        String open = System.getProperty("host.open", "");
        Intent intent = open.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(app.getPackageName() + "." + open));
        Activity activity = follow(intent);
        for (String step : System.getProperty("host.steps", "").split(",")) {
            if (step.contains("=")) {
                String[] idAndText = step.split("=", 2);
                ((TextView) find(activity, idAndText[0])).setText(idAndText[1]);
            } else if (!step.isEmpty()) {
                System.out.println("-- tap " + step);
                find(activity, step).performClick();
                settle();
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (forResult != null && Intent.ACTION_OPEN_DOCUMENT_TREE.equals(forResult.intent.getAction())) {
                    String folder = System.getProperty("host.pick", "");
                    System.out.println("document picker: chose " + folder);
                    shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK,
                            new Intent().setData(ExternalStorageProviderStandIn.treeUriFor(folder)));
                    settle();
                    next = shadowOf(activity).getNextStartedActivity();
                } else if (forResult != null && forResult.intent.getComponent() != null
                        && forResult.intent.getComponent().getClassName().endsWith("SignInHubActivity")) {
                    String email = System.getProperty("host.google", "someone@example.com");
                    System.out.println("Google sign-in: " + email);
                    shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK,
                            GoogleSignInStandIn.signIn(activity, email, email.split("@")[0]));
                    settle();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null) {
                    activity = follow(next);
                } else {
                    show(activity);
                }
            }
        }
    }

    /** Lets the app run for six seconds, as a person would wait before the next tap. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Opens the activity, and each one it starts at once, as the phone would; shows each. */
    @SuppressWarnings("unchecked")
    private Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    private void show(Activity activity) throws Exception {
        screen++;
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name);
        printTexts(root);
        File png = new File("target/screen-" + screen + "-" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
