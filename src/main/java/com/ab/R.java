package com.ab;

public final class R {
    public static final class attr {
        public static final int layout_auto_height = 0x7f010002;
        public static final int layout_auto_margin = 0x7f010003;
        public static final int layout_auto_marginLeft = 0x7f010004;
        public static final int layout_auto_marginTop = 0x7f010005;
        public static final int layout_auto_marginRight = 0x7f010006;
        public static final int layout_auto_marginBottom = 0x7f010007;
        public static final int layout_auto_marginStart = 0x7f010008;
        public static final int layout_auto_marginEnd = 0x7f010009;
        public static final int layout_auto_textSize = 0x7f01000a;
        public static final int layout_auto_maxWidth = 0x7f01000b;
        public static final int layout_auto_maxHeight = 0x7f01000c;
        public static final int layout_auto_minWidth = 0x7f01000d;
        public static final int layout_auto_minHeight = 0x7f01000e;
        public static final int layout_auto_padding = 0x7f01000f;
        public static final int layout_auto_paddingTop = 0x7f010010;
        public static final int layout_auto_paddingBottom = 0x7f010011;
        public static final int layout_auto_paddingLeft = 0x7f010012;
        public static final int layout_auto_paddingRight = 0x7f010013;
        public static final int layout_auto_textSizeBaseWidth = 0x7f010000;
        public static final int layout_auto_width = 0x7f010001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020049;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class styleable {
        public static final int[] AutoLayout_Layout = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
        };
        public static final int AutoLayout_Layout_layout_auto_height = 2;
        public static final int AutoLayout_Layout_layout_auto_margin = 3;
        public static final int AutoLayout_Layout_layout_auto_marginBottom = 7;
        public static final int AutoLayout_Layout_layout_auto_marginEnd = 9;
        public static final int AutoLayout_Layout_layout_auto_marginLeft = 4;
        public static final int AutoLayout_Layout_layout_auto_marginRight = 6;
        public static final int AutoLayout_Layout_layout_auto_marginStart = 8;
        public static final int AutoLayout_Layout_layout_auto_marginTop = 5;
        public static final int AutoLayout_Layout_layout_auto_maxHeight = 12;
        public static final int AutoLayout_Layout_layout_auto_maxWidth = 11;
        public static final int AutoLayout_Layout_layout_auto_minHeight = 14;
        public static final int AutoLayout_Layout_layout_auto_minWidth = 13;
        public static final int AutoLayout_Layout_layout_auto_padding = 15;
        public static final int AutoLayout_Layout_layout_auto_paddingBottom = 17;
        public static final int AutoLayout_Layout_layout_auto_paddingLeft = 18;
        public static final int AutoLayout_Layout_layout_auto_paddingRight = 19;
        public static final int AutoLayout_Layout_layout_auto_paddingTop = 16;
        public static final int AutoLayout_Layout_layout_auto_textSize = 10;
        public static final int AutoLayout_Layout_layout_auto_textSizeBaseWidth = 0;
        public static final int AutoLayout_Layout_layout_auto_width = 1;
    }
}
