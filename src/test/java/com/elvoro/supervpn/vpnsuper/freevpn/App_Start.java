package com.elvoro.supervpn.vpnsuper.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Stand_In_Servers;

/**
 * Starts the app as a user opens it, with Robolectric as its host: the stand-in servers on
 * 127.0.0.1, the launcher activity that the manifest names, and the server-list service that it
 * starts. Prints what the home screen shows, then what each of its buttons opens. Not part of the
 * tests (its name is no test's); README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class App_Start {

    @Test
    public void start() throws Exception {
        Stand_In_Servers servers = Host.start();
        Host.bind_vpn_services();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity home = open(launcher.activityInfo.name, launch);
        Host.run_started_service();
        print(home);

        List<Button> buttons = new ArrayList<>();
        collect(home.getWindow().getDecorView(), buttons);
        for (Button button : buttons) {
            System.out.println("\n> tap [" + button.getText() + "]");
            button.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            print(open(next.getComponent().getClassName(), next));
        }
        servers.stop();
    }

    private static Activity open(String name, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // A second of the screen's life: frames are drawn and its own requests answered.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof RadioButton && ((RadioButton) view).isChecked()) {
            System.out.println("(chosen)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }
}
