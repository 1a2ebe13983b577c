package com.talbera.fkfont;

public final class R {
	
	public static final class raw {
		public static final int fs_font = 0x7f040012;
		public static final int vs_font = 0x7f04001b;
	}

}
