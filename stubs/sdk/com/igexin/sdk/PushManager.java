// Stand-in for the Getui push SDK's PushManager: no push service here; each install gets one client id, kept in preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getClientid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String clientId = preferences.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }
}
