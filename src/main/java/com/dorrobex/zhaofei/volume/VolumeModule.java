/*
 * Exposes volume control of one Android audio stream to script callers, and each call answers with
 * a JSON object carrying a "status" flag. initVolume must run first: it picks the stream from a
 * type string, fetches the AudioManager and caches that stream's maximum level. getVolume and
 * setVolume refuse with errorCode -1 while that cached maximum is zero. Volume is exchanged as a
 * 0–100 percentage scaled against the maximum. setSpeakerphoneOn works without init, and
 * addVolumeEvent and removeVolumeEvent share a stored context that receives volume-key presses.
 */
package com.dorrobex.zhaofei.volume;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeModule extends UZModule {

    /**
     * mMaxVolume stays 0 until initVolume runs, and that zero is the guard getVolume and setVolume
     * check; streamType starts as music.
     */
    private int mMaxVolume,streamType = AudioManager.STREAM_MUSIC;
    private AudioManager audioManager;
    private UZModuleContext  volumeEventContext;
    private boolean isShowSystemUI = false;

    public VolumeModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 初始
     * @param moduleContext
     */
    public void jsmethod_initVolume(UZModuleContext moduleContext){
        // A missing or unrecognised type reaches the final else and falls back to STREAM_MUSIC.
        String type = moduleContext.optString("type","STREAM_MUSIC");
        isShowSystemUI = moduleContext.optBoolean("isShowSystemUI",false);
        streamType = AudioManager.STREAM_MUSIC;
        if ("STREAM_VOICE_CALL".equals(type)){
            streamType = AudioManager.STREAM_VOICE_CALL;
        }else if ("STREAM_SYSTEM".equals(type)){
            streamType = AudioManager.STREAM_SYSTEM;
        }else if ("STREAM_RING".equals(type)){
            streamType = AudioManager.STREAM_RING;
        }else if ("STREAM_MUSIC".equals(type)){
            streamType = AudioManager.STREAM_MUSIC;
        }else if ("STREAM_ALARM".equals(type)){
            streamType = AudioManager.STREAM_ALARM;
        }else {
            streamType = AudioManager.STREAM_MUSIC;
        }
        // Fetched lazily and kept in the field; setSpeakerphoneOn fills the same field the same
        // way, so either method may create it.
        if(audioManager == null){
            audioManager = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        }
        // Calling initVolume again with another type replaces both the stream and its cached
        // maximum.
        mMaxVolume = audioManager.getStreamMaxVolume(streamType);
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject,"status",true);
        moduleContext.success(jsonObject,true);
    }


    /**
     * 获取系统音量
     * @param moduleContext
     */
    public void jsmethod_getVolume(UZModuleContext moduleContext){
        if(mMaxVolume == 0){
            JSONObject jsonObject = new JSONObject();
            JSONObject errObject = new JSONObject();
            setJSONObject(jsonObject,"status",false);
            setJSONObject(errObject,"errorCode",-1);
            setJSONObject(errObject,"errorMsg","initVolume no runing");
            moduleContext.error(jsonObject,errObject,true);
            return;
        }
        int streamVolume = this.audioManager.getStreamVolume(streamType);
        // The integer division happens before the float conversion, so the percentage is
        // truncated: level 7 of maximum 15 gives 700/15 = 46, reported as 46.0.
        float percent =  (streamVolume*100/mMaxVolume);
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject,"status",true);
        setJSONObject(jsonObject,"volume",percent);
        moduleContext.success(jsonObject,true);
    }

    /**
     * 设置系统音量
     * @param moduleContext
     */
    public void jsmethod_setVolume(UZModuleContext moduleContext){
        if(mMaxVolume == 0){
            JSONObject jsonObject = new JSONObject();
            JSONObject errObject = new JSONObject();
            setJSONObject(jsonObject,"status",false);
            setJSONObject(errObject,"errorCode",-1);
            setJSONObject(errObject,"errorMsg","initVolume no runing");
            moduleContext.error(jsonObject,errObject,true);
            return;
        }
        // A missing volume defaults to 0, which silences the stream; the two checks below clamp
        // the input to 0..100.
        int volume = moduleContext.optInt("volume",0);
        if(volume > 100){
            volume = 100;
        }
        if(volume <= 0 ){
            volume = 0;
        }
        // Converts the percentage back to a level with truncation: 50 percent of maximum 15 gives
        // 750/100 = 7.
        int newVolume = (volume*mMaxVolume/100);
        if(newVolume > mMaxVolume){
            newVolume = mMaxVolume;
        }
        if(newVolume < 0){
            newVolume = 0;
        }
        // FLAG_PLAY_SOUND asks the system to play its feedback tone when the level is set.
        audioManager.setStreamVolume(streamType, newVolume, AudioManager.FLAG_PLAY_SOUND);

        if(isShowSystemUI){
            // ADJUST_SAME leaves the level as it is and only makes the system volume panel appear.
            audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject,"status",true);
        moduleContext.success(jsonObject,true);
    }

    /**
     * 切换音频输出设备(扬声器或听筒)
     * @param moduleContext
     */
    public void jsmethod_setSpeakerphoneOn(UZModuleContext moduleContext){
        if (null == audioManager) {
            audioManager = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        }
        // The current speakerphone state picks the direction, so each call flips between speaker
        // and earpiece.
        if (!audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Sets the music stream to its own current level with no flags, which leaves that
            // level unchanged.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            audioManager.setSpeakerphoneOn(false);
            // Lollipop and later get MODE_IN_COMMUNICATION and older versions MODE_IN_CALL; both
            // branches raise the voice-call stream to its maximum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject,"status",true);
        moduleContext.success(jsonObject,true);
    }


    /**
     * 监听系统音量按钮
     * @param moduleContext
     */
    public void  jsmethod_addVolumeEvent(UZModuleContext moduleContext){
        // Only the latest context is kept; a second call installs a new callback and replaces the
        // stored context.
        volumeEventContext = moduleContext;
        // Replaces the activity window's callback; every key is still handed on to the activity.
        activity().getWindow().setCallback(new AbstractWindowCallback(activity()){
            @Override
            public boolean dispatchKeyEvent(final KeyEvent event) {
                // After removeVolumeEvent clears the context, keys pass straight to the activity
                // and nothing is reported.
                if(volumeEventContext == null){
                    return activity().dispatchKeyEvent(event);
                }
                int keyCode = event.getKeyCode();
                int action = event.getAction();
                // Reporting only on key-down keeps the release of the same press from sending a
                // second event.
                if (action == KeyEvent.ACTION_DOWN) {
                    if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
                        JSONObject jsonObject = new JSONObject();
                        setJSONObject(jsonObject,"status",true);
                        setJSONObject(jsonObject,"evenType","volumeDown");
                        // Passes false here where the one-shot replies pass true, so the same
                        // stored context is used again for every later press.
                        volumeEventContext.success(jsonObject,false);
                    }else if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
                        JSONObject jsonObject = new JSONObject();
                        setJSONObject(jsonObject,"status",true);
                        setJSONObject(jsonObject,"evenType","volumeUp");
                        volumeEventContext.success(jsonObject,false);
                    }
                }
                // Keys are never consumed, so the activity still handles them and the volume keys
                // still change the system volume.
                return activity().dispatchKeyEvent(event);
            }
        });
    }

    /**
     * 取消系统音量按钮监听
     * @param moduleContext
     */
    public void jsmethod_removeVolumeEvent(UZModuleContext moduleContext){
        // The window callback stays installed, but with no context it only hands keys on to the
        // activity.
        volumeEventContext = null;
        JSONObject jsonObject = new JSONObject();
        setJSONObject(jsonObject,"status",true);
        moduleContext.success(jsonObject,true);
    }

    /**
     * Wraps put so callers need not handle JSONException; on failure the trace is printed and the
     * key is left unset.
     */
    public void setJSONObject(JSONObject jsonObject,String name,Object value){
        try {
            jsonObject.put(name,value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
