/*
 * Checks that Constant reads values from the bundled sdkconf.ini, keeping equals signs inside
 * values and falling back to a default SDK_TYPE when the key is missing. Also checks that
 * isInstalledPackage returns false for unknown, empty or null package names.
 */
package com.zalrilin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalrilin.sdk.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZalrilinSdkUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void configComesFromSdkconfIni() {
		assertEquals("http://localhost:8080/", Constant.getServerUrl(context));
		//值中带 =
		assertEquals("http://localhost:8081/?v=1", Constant.getCdnServerUrl(context));
		//sdkconf.ini 中没有 SDK_TYPE
		assertEquals("9133", Constant.getSDKType(context));
	}

	@Test
	public void installedPackage() {
		// Under Robolectric the test app's own package counts as installed, so the positive case
		// needs no setup.
		assertTrue(ZalrilinSdkUtil.isInstalledPackage(context, context.getPackageName()));
		assertFalse(ZalrilinSdkUtil.isInstalledPackage(context, "com.zalrilin.none"));
		assertFalse(ZalrilinSdkUtil.isInstalledPackage(context, ""));
		assertFalse(ZalrilinSdkUtil.isInstalledPackage(context, null));
	}
}
