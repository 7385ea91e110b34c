/*
 * Started service that asks the server whether a newer app version exists, sending the installed
 * version code. When the reply's update flag is "1" or "2" it stores the reply as JSON in
 * preferences under "VersionCheck". It stops itself once the request succeeds or fails.
 */
package com.sybelia.teacher.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.application.PreferencesManager;
import com.sybelia.teacher.set.Javabean.set.VersionCheck;
import com.sybelia.teacher.utils.Constant;
import com.sybelia.teacher.utils.Tools;

import org.json.JSONException;

public class AutoUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			versionCheck();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The version check is only started here; stopping happens in the request callbacks.
		return super.onStartCommand(intent, flags, startId);
	}

	private void versionCheck() throws JSONException {
		String mesUrl = Constant.newVersonInterf + "&api=" + Tools.getAppVersionCode(AutoUpdateService.this);
		RequestServer.getVersionCheck(AutoUpdateService.this, mesUrl, null, new RequestServer.Callback() {
			@Override
			public void onSuccess(Object object) {
				VersionCheck versionCheck = (VersionCheck)object;
				// Other update values leave any earlier stored "VersionCheck" entry as it is.
				if (versionCheck.getUpdate().equals("1") || versionCheck.getUpdate().equals("2")) {
					//版本升级
					PreferencesManager.getInstance().putString("VersionCheck", new Gson().toJson(versionCheck));
				}
				stopSelf();
			}

			@Override
			public void onFail(Object object) {
				stopSelf();
			}
		},false, false,false);
	}

}
