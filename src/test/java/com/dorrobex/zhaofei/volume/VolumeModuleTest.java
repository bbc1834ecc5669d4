/*
 * Drives VolumeModule on a Robolectric Activity and checks its replies and side effects on the
 * simulated AudioManager and window. setUp builds a fresh Activity and module for each test. Every
 * context made by call() appends a "success ..." or "error ..." string to the shared replies list,
 * and last() reads the newest one. Key presses and focus changes are sent through the decor view,
 * so they take the same path through the window callback as real input.
 */
package com.dorrobex.zhaofei.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VolumeModuleTest {

    /** Records the window focus changes and the key presses that reach it. */
    public static class FocusActivity extends Activity {
        final List<Boolean> focusChanges = new ArrayList<>();
        final List<Integer> keysDown = new ArrayList<>();

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            focusChanges.add(hasFocus);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            keysDown.add(keyCode);
            // Calls super so the Activity's default key handling and its return value stay as they
            // were; only the key code is recorded.
            return super.onKeyDown(keyCode, event);
        }
    }

    private FocusActivity activity;
    private AudioManager audioManager;
    private VolumeModule module;
    /**
     * One list for the whole test, so replies from an earlier context, such as the one given to
     * addVolumeEvent, land here too.
     */
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FocusActivity.class).setup().get();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        module = new VolumeModule(new UZWebView(activity));
    }

    /** A call's context, as the engine makes it from the script's params; replies go to replies. */
    private UZModuleContext call(String params) throws Exception {
        // err is null on success, so a success reads like "success {"status":true}", with nothing
        // after the ret.
        return new UZModuleContext(new JSONObject(params), (success, ret, err) ->
                replies.add((success ? "success " : "error ") + ret + (err == null ? "" : " " + err)));
    }

    private String last() {
        // Throws IndexOutOfBoundsException if nothing has replied yet.
        return replies.get(replies.size() - 1);
    }

    private void press(int action, int keyCode) {
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    @Test
    public void initVolumeSelectsTheStreamOfEachTypeAndFallsBackToMusic() throws Exception {
        String[] types = {"STREAM_VOICE_CALL", "STREAM_SYSTEM", "STREAM_RING", "STREAM_MUSIC", "STREAM_ALARM",
                "NO_SUCH_STREAM"};
        int[] streams = {AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
                AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC};
        // Only the five real streams get levels, 1 to 5, so a wrong stream choice tends to change
        // the percent; the unknown type reuses music's level.
        for (int i = 0; i < 5; i++) {
            audioManager.setStreamVolume(streams[i], i + 1, 0);
        }
        for (int i = 0; i < types.length; i++) {
            module.jsmethod_initVolume(call("{\"type\":\"" + types[i] + "\"}"));
            assertEquals("success {\"status\":true}", last());
            module.jsmethod_getVolume(call("{}"));
            // Integer division truncates, matching the whole-percent reply.
            int percent = audioManager.getStreamVolume(streams[i]) * 100 / audioManager.getStreamMaxVolume(streams[i]);
            assertEquals(types[i], "success {\"status\":true,\"volume\":" + percent + "}", last());
        }
    }

    @Test
    public void getVolumeRepliesTheStreamLevelAsAWholePercent() throws Exception {
        module.jsmethod_initVolume(call("{}"));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        module.jsmethod_getVolume(call("{}"));
        // Music's maximum here is 15 (the clamp test reaches it), so 7 * 100 / 15 = 46.67
        // truncates to 46; initVolume without a type therefore reads music.
        assertEquals("success {\"status\":true,\"volume\":46}", last());
    }

    @Test
    public void setVolumeSetsTheStreamStepOfThePercentClampedToRange() throws Exception {
        module.jsmethod_initVolume(call("{\"type\":\"STREAM_MUSIC\"}"));
        module.jsmethod_setVolume(call("{\"volume\":50}"));
        assertEquals("success {\"status\":true}", last());
        // 50 percent of 15 is 7.5, and the step set is 7, so the result rounds down.
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        module.jsmethod_setVolume(call("{\"volume\":150}"));
        // 150 percent clamps to the maximum step, 15, and -20 percent clamps to 0.
        assertEquals(15, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        module.jsmethod_setVolume(call("{\"volume\":-20}"));
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void setVolumeShowingTheSystemUiKeepsTheLevelSet() throws Exception {
        module.jsmethod_initVolume(call("{\"type\":\"STREAM_MUSIC\",\"isShowSystemUI\":true}"));
        module.jsmethod_setVolume(call("{\"volume\":60}"));
        module.jsmethod_getVolume(call("{}"));
        // 60 percent of 15 is exactly step 9, and 9 * 100 / 15 gives back 60.
        assertEquals("success {\"status\":true,\"volume\":60}", last());
    }

    @Test
    public void getVolumeAndSetVolumeBeforeInitVolumeReplyAnError() throws Exception {
        String error = "error {\"status\":false} {\"errorCode\":-1,\"errorMsg\":\"initVolume no runing\"}";
        module.jsmethod_getVolume(call("{}"));
        assertEquals(error, last());
        module.jsmethod_setVolume(call("{\"volume\":50}"));
        assertEquals(error, last());
        // setSpeakerphoneOn does not count as initialization: the errors below still follow it.
        module.jsmethod_setSpeakerphoneOn(call("{}"));
        module.jsmethod_getVolume(call("{}"));
        assertEquals(error, last());
        module.jsmethod_setVolume(call("{\"volume\":50}"));
        assertEquals(error, last());
    }

    @Test
    public void setSpeakerphoneOnTogglesBetweenSpeakerAndCallMode() throws Exception {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        module.jsmethod_setSpeakerphoneOn(call("{}"));
        assertEquals("success {\"status\":true}", last());
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        // Music was set to 5 beforehand to show that the first toggle leaves it unchanged.
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        module.jsmethod_setSpeakerphoneOn(call("{}"));
        assertEquals("success {\"status\":true}", last());
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        // The second toggle also raises the voice-call stream to its maximum.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void addVolumeEventRepliesEachVolumeKeyPressOnTheSameContext() throws Exception {
        module.jsmethod_addVolumeEvent(call("{}"));
        // addVolumeEvent does not reply at once; its context replies only on key presses.
        assertTrue(replies.isEmpty());
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Four events give two replies, one per press. "evenType" is spelled as the module sends
        // it.
        assertEquals(List.of(
                "success {\"status\":true,\"evenType\":\"volumeUp\"}",
                "success {\"status\":true,\"evenType\":\"volumeDown\"}"), replies);
    }

    @Test
    public void removeVolumeEventStopsTheReplies() throws Exception {
        module.jsmethod_addVolumeEvent(call("{}"));
        module.jsmethod_removeVolumeEvent(call("{}"));
        assertEquals(List.of("success {\"status\":true}"), replies);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // The count stays at 1, the remove reply, so the first context got nothing after removal.
        assertEquals(1, replies.size());
    }

    @Test
    public void windowCallsAndKeysStillReachTheActivity() throws Exception {
        module.jsmethod_addVolumeEvent(call("{}"));
        // Cleared because building the Activity already records focus changes.
        activity.focusChanges.clear();
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(false);
        assertEquals(List.of(false), activity.focusChanges);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        module.jsmethod_removeVolumeEvent(call("{}"));
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The volume key still reaches onKeyDown while the listener is on, and BACK arrives both
        // before and after removal.
        assertEquals(List.of(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK),
                activity.keysDown);
    }
}
