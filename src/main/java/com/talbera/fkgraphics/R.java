package com.talbera.fkgraphics;

public final class R
{

    public static final class raw
    {
        public static final int fs_debug_2d = 2130968591;

        public static final int fs_debug_sprite = 2130968592;

        public static final int fs_line_primitive = 2130968595;

        public static final int vs_debug_2d = 2130968600;

        public static final int vs_debug_sprite = 2130968601;

        public static final int vs_line_primitive = 2130968604;
    }

}
