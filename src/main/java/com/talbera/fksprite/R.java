package com.talbera.fksprite;

public final class R {
	public static final class raw {
		public static final int vs_sprite = 0x7f04001e;
		public static final int fs_sprite = 0x7f040015;
	}
}
