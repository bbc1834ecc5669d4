package com.dorrobex.zhaofei.volume;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the engine's part for the script file named by -Dscript, one step a line:
 * a call as the page's script makes it ("setVolume {"volume":60}"), or "press VOLUME_UP" /
 * "press VOLUME_DOWN". Prints each reply as it comes: the call's name, success or error, and
 * the JSON. Run: mvn -q test -Dtest=VolumeExample -Dscript=PATH
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VolumeModule module = new VolumeModule(new UZWebView(activity));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] step = line.trim().split("\\s+", 2);
            if (step[0].isEmpty()) {
                continue;
            }
            if (step[0].equals("press")) {
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + step[1]);
                View decor = activity.getWindow().getDecorView();
                decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                continue;
            }
            String name = step[0];
            JSONObject params = new JSONObject(step.length > 1 ? step[1] : "{}");
            UZModuleContext context = new UZModuleContext(params, (success, ret, err) ->
                    System.out.println(name + (success ? " success " + ret : " error " + ret + " " + err)));
            VolumeModule.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
        }
    }
}
