package com.talbera.fkeffect;

/**
 * エフェクトライブラリの自動生成リソースファイル。
 * 本ファイルを直接編集しないでください。
 */
public final class R {
    public static final class raw {
        public static final int fs_billboard=0x7f04000e;
        public static final int vs_billboard=0x7f040017;
    }
}
