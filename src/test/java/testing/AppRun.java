/*
 * Walks the app through launch, login and every tab in one Robolectric test, and writes a PNG of
 * the window after each step. Native graphics mode lets view.draw produce real pixels for these
 * pictures. settle advances the main looper in steps of looper time with short real sleeps between
 * them. This lets both posted delays and worker threads finish before each picture is taken.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.nordabex.android.core.ui.view.tab.BadgeTabBar;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.MainActivity;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * Runs the app as its users do, in Robolectric with the stand-in server: the main screen from the
 * launcher, the login with the seeded student, then each tab; a picture of the screen after each
 * step goes to target/screens. Run by name (README): mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private static final File SCREENS = new File("target/screens");

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            // Forty rounds give four seconds of looper time and at least one second of real time
            // for background requests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void shot(View view, String name) throws Exception {
        // The view must already be laid out, because a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(SCREENS, name + ".png"));
    }

    @Test
    public void run() throws Exception {
        SCREENS.mkdirs();
        StandInServer server = StandIn.start();
        // Written with commit before the activity is built, so MainActivity reads the "guided"
        // flag as already set.
        RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).edit().putBoolean("guided", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        shot(main.getWindow().getDecorView(), "01-launch");
        Dialog login = ShadowDialog.getLatestDialog();
        // Login is driven only when the latest dialog is the login dialog. Otherwise the tabs are
        // visited in whatever state the app is in.
        if (login instanceof AccountLoginDialog) {
            shot(login.getWindow().getDecorView(), "02-login");
            ((EditText) login.findViewById(R.id.login_phone_ext)).setText(StandIn.PHONE);
            ((EditText) login.findViewById(R.id.login_pwd_ext)).setText(StandIn.PASSWORD);
            login.findViewById(R.id.login_btn).performClick();
        }
        settle();
        String[] tabs = {"schedule", "homework", "course", "mine", "packages"};
        for (int i = 0; i < tabs.length; i++) {
            ((BadgeTabBar) main.findViewById(R.id.tab_bar)).getChildAt(i).performClick();
            settle();
            shot(main.getWindow().getDecorView(), String.format("%02d-%s", i + 3, tabs[i]));
        }
        server.stop();
    }
}
