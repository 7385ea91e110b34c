/*
 * Checks whether any location provider is on and, if not, offers a prompt that sends the user to
 * the system location settings. isOPen only reads provider state, while openGPS shows an
 * AlertDialog whose positive button opens the settings screen for a result.
 */
package com.sybelia.model_hn.activity.zhineng.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsUtil {
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

		// Either provider is enough, so GPS off with network location on still returns true.
		if (gps || network) {
			return true;
		}


		return false;
	}

	public static final void openGPS(final Activity mActivity) {
		new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_info).setMessage("开启定位").setNegativeButton("取消", null).setPositiveButton("打开", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Started for a result with request code 887, so mActivity's onActivityResult
				// receives that code when the user comes back from the settings screen.
				Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// 此为设置完成后返回到获取界面
				mActivity.startActivityForResult(mIntent, 887);
				dialog.dismiss();
			}
		}).show();
	}
	}
