/*
 * Demo launcher that turns on the SDK's activity tracking and asks for phone-state and storage
 * permissions. It shows three config values read through Constant, and reports resume and stop to
 * PreventAddiction so online time is counted.
 */
package com.zalrilin.demo;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talleno.sdk.utils.PermissionUtils;
import com.talleno.sdk.utils.XgUtils;
import com.zalrilin.sdk.Constant;
import com.zalrilin.util.PreventAddiction;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//先于 super.onCreate，使本 Activity 也记为栈顶
		XgUtils.init(getApplication());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_sdk_self_test);
		// MainActivityTest shows that only permissions not yet granted are requested, and nothing
		// is requested when both are held.
		PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();

		TextView sdkMsg = findViewById(R.id.tx_sdk_msg);
		sdkMsg.setText("SERVER_URL: " + Constant.getServerUrl(this)
				+ "\nCDN_SERVER_URL: " + Constant.getCdnServerUrl(this)
				+ "\nSDK_TYPE: " + Constant.getSDKType(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onStop: PreventAddictionTest shows that resume stamps a start time and stop
		// adds the elapsed time to today's total.
		PreventAddiction.getInstance().onSdkOnResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PreventAddiction.getInstance().onSdkOnStop(this);
	}
}
