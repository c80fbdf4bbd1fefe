package com.selnovo.dragon;

public final class R {
	public static final class attr {
	};
	public static final class drawable {
		public static final int icon = 0x7f020000;
	};
	public static final class raw {
		public static final int bread_step1 = 0x7f030000;
		public static final int bread_step2 = 0x7f030001;
		public static final int bread_step3 = 0x7f030002;
		public static final int busho_pick = 0x7f030003;
		public static final int busho_pick_new = 0x7f030004;
		public static final int button = 0x7f030005;
		public static final int dictionary_complete = 0x7f030006;
		public static final int fire_cannonball = 0x7f030007;
		public static final int hit_cleanhit = 0x7f030008;
		public static final int hit_miss = 0x7f030009;
		public static final int hit_normal = 0x7f03000a;
		public static final int medicine_no = 0x7f03000b;
		public static final int medicine_yes = 0x7f03000c;
		public static final int mission1 = 0x7f03000d;
		public static final int mission2 = 0x7f03000e;
		public static final int mission3 = 0x7f03000f;
		public static final int mission4 = 0x7f030010;
		public static final int mission5 = 0x7f030011;
		public static final int practice_button = 0x7f030012;
		public static final int practice_start = 0x7f030013;
		public static final int tabbar_select = 0x7f030014;
		public static final int war_complete = 0x7f030015;
		public static final int war_working = 0x7f030016;
	};
	public static final class string {
		public static final int app_name = 0x7f050000;
	};
	public static final class style {
		public static final int AppBaseTheme = 0x7f040001;
    
        /** Application theme. */
		public static final int AppTheme = 0x7f040000;
	};
};
