/*
 * Robolectric tests of MainActivity startup. The text view must show the config values from the
 * test sdkconf.ini, and the runtime permission request must cover exactly the permissions not yet
 * granted.
 */
package com.zalrilin.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsConfigAndAsksForPermissions() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		TextView sdkMsg = activity.findViewById(R.id.tx_sdk_msg);
		// The CDN value keeps its query string, including the equals sign, and SDK_TYPE comes from
		// the fallback checked in ZalrilinSdkUtilTest. Lines are joined with "\n".
		assertEquals("SERVER_URL: http://localhost:8080/\nCDN_SERVER_URL: http://localhost:8081/?v=1\nSDK_TYPE: 9133",
				sdkMsg.getText().toString());
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void asksOnlyForPermissionsNotYetGranted() {
		// Permissions are granted on the application shadow before launch, so the check made
		// inside onCreate already sees them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity = Robolectric.setupActivity(MainActivity.class);
		// With both permissions granted no request is made at all, so the last request is null.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}
}
