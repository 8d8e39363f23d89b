package com.zalrilin.demo;

public final class R {

	public static final class xml {
		public static final int xg_file_paths = 2131034112;
	}
	public static final class string {
		public static final int app_name = 2130968576;
	}
	public static final class layout {
		public static final int public_sdk_self_test = 2130903040;
	}
	public static final class id {
		public static final int pb_bt_entergame = 2130837504;
		public static final int pb_bt_login = 2130837505;
		public static final int pb_bt_logout = 2130837506;
		public static final int pb_bt_openbbs = 2130837507;
		public static final int pb_bt_openchannel = 2130837508;
		public static final int pb_bt_pay = 2130837509;
		public static final int pb_bt_subrole = 2130837510;
		public static final int pb_bt_switchacc = 2130837511;
		public static final int tx_msg = 2130837512;
		public static final int tx_sdk_msg = 2130837513;
	}
	public static final class drawable {
		public static final int public_sdk_self_ic_launcher = 2130771968;
	}
}
