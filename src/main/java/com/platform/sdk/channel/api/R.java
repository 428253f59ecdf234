package com.platform.sdk.channel.api;

public final class R {
		
	public static final class string {
		
		public static final int funcell_networkerror = 0x7f040000;
		public static final int funcell_checknetwork = 0x7f040001;
		public static final int funcell_startpay = 0x7f040002;
		public static final int funcell_submitfail = 0x7f040003;
		public static final int funcell_getorderfail = 0x7f040004;
		public static final int funcell_delaypay = 0x7f040005;
		public static final int funcell_tip = 0x7f040006;
		
	}
	
}
