/*
 * The app's start here: the phone stand-in launches SplashActivity with the chair stand-in in
 * range, follows it to the main screen, prints what each screen shows and saves a PNG of the main
 * screen as target/main-screen.png. Run by the README's start command.
 */
package com.velvarel.bluecom.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvarel.bluecom.R;
import com.velvarel.bluecom.ui.activities.MainActivity;
import com.velvarel.bluecom.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drives the app under Robolectric: switches Bluetooth on, launches SplashActivity, lets one chair
 * be found in a discovery, waits for the splash to finish and opens the main screen, then sends
 * two status frames and waits until each marks its control pressed. After each step it prints the
 * pager page, visible texts, pressed controls and any shown alert dialog, and it saves the main
 * screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        Phone.bluetoothOn();
        Chair chair = new Chair("M66", "00:11:22:33:44:55");
        SplashActivity splash = Phone.start();
        show("splash, searching", splash);
        Chair.discovery(chair);
        Phone.await(() -> splash.isFinishing());
        MainActivity main = Phone.next(splash);
        // pause on the navigation bar, upper left and center on the home page, 12'05" left
        chair.sendStatus(new byte[] {2, 0, 0, 0, 0, 0x41, 0, 0}, 12, 5);
        Phone.await(() -> main.findViewById(R.id.position_center).isPressed());
        show("main screen, after a status frame from the chair", main);
        save(main);
        main.findViewById(R.id.more).performClick();
        Phone.idle();
        chair.sendStatus(new byte[] {0, 0, 0, 0, 0, 0, 0, 2}, 12, 4);
        Phone.await(() -> main.findViewById(R.id.more_distemper).isPressed());
        show("more page", main);
    }

    private static void show(String screen, Activity activity) {
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        View pager = activity.findViewById(R.id.pager);
        if (pager instanceof ViewPager) {
            System.out.println("  page: " + ((ViewPager) pager).getCurrentItem());
        }
        StringBuilder lines = new StringBuilder();
        describe(activity.getWindow().getDecorView(), lines);
        System.out.print(lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                    + shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    /** Texts on screen, and the controls shown pressed. */
    private static void describe(View view, StringBuilder lines) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view.isPressed()) {
            lines.append("  pressed: ").append(view.getResources().getResourceEntryName(view.getId())).append('\n');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    private static void save(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved target/main-screen.png");
    }
}
