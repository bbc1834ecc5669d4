// Stand-in for the hybrid-app engine's call context, which can't be had here: it holds the JSON
// params of one call from the page's script and hands each reply on to that call's callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    /** The page script's callback: err is null on success. */
    public interface Callback {
        void onReply(boolean success, JSONObject ret, JSONObject err);
    }

    private final JSONObject params;
    private final Callback callback;
    private boolean deleted;

    public UZModuleContext(JSONObject params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    public String optString(String name, String defaultValue) {
        return params.optString(name, defaultValue);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        return params.optBoolean(name, defaultValue);
    }

    public int optInt(String name, int defaultValue) {
        return params.optInt(name, defaultValue);
    }

    public void success(JSONObject ret, boolean delete) {
        reply(true, ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        reply(false, ret, err, delete);
    }

    /** A reply with delete set is the call's last: the callback is dropped after it. */
    private void reply(boolean success, JSONObject ret, JSONObject err, boolean delete) {
        if (deleted) {
            return;
        }
        deleted = delete;
        callback.onReply(success, ret, err);
    }
}
