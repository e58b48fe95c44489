package com.telnenix.android.school.ext;

public final class R {
	 	public static final class drawable{
	 		public static final int ic_launcher=0x7f0200f8;
	 	}
	 	public static final class style{
	 		public static final int AppBaseTheme = 0x7f0b0000;
	 		public static final int AppTheme = 0x7f0b0001;
	 	}
		public static final class string {
			public static final int app_name = 0x7f0a0000;
			public static final int http_error_network_unavailable = 0x7f0a000a;
			public static final int http_error_io_failure = 0x7f0a000b;
		}
}
