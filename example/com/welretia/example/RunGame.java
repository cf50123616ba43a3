/*
 * Robolectric test that starts a StandInServer and points SendSMS.smsUrl and the game's SERVER_URL
 * and H5_PAY_URL extras at it. It also sets a fixed device id. After the activity is set up and
 * the main looper idles, the visible texts of the newest dialog are printed. The dialog is then
 * laid out 720 pixels wide and drawn to a PNG, and the server is stopped.
 */
package com.welretia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretia.account.SendSMS;

import java.io.FileOutputStream;
import java.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the example game under Robolectric against the server stand-in, prints the SDK's dialog and
 * what the game received, and saves the dialog as target/example-dialog.png.
 * -Dgame.NAME=VALUE sets the SDK param NAME (e.g. -Dgame.TestMode=false).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGame {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(0, Clock.systemDefaultZone());
        // Started before its url() is read for the SMS endpoint and the extras.
        server.start();
        SendSMS.smsUrl = server.url() + "/smsapi/send";
        // the device's id, which Robolectric's device lacks
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e81d3b7a4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("SERVER_URL", server.url())
                .putExtra("H5_PAY_URL", server.url() + "/h5.html?");
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("game.")) {
                // substring(5) drops the five characters of game., so game.OpenLog becomes the
                // extra OpenLog; GameActivity copies every extra into the SDK params.
                intent.putExtra(name.substring(5), System.getProperty(name));
            }
        }
        Robolectric.buildActivity(GameActivity.class, intent).setup();
        // Runs the work queued on the main thread so far, so whatever setup posted has happened
        // before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if no dialog was shown, and the next line would then throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        System.out.println("[dialog on screen]");
        printTexts(root);
        // The width is exactly 720, and the height is whatever the content needs up to 1280, so
        // the bitmap below matches the content.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap shot = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream needs the target directory to exist; an earlier file is overwritten.
        try (FileOutputStream out = new FileOutputStream("target/example-dialog.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screenshot] target/example-dialog.png");
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each TextView with non-empty text. A view that
     * isn't shown, because it or an ancestor is hidden, is skipped together with all its children.
     */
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
