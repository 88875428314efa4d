package com.example.homemenuviewpager;

public final class R {
    public static final class color {
        public static final int account_text_gray = 2131165185;
        public static final int white = 2131165184;
    }

    public static final class drawable {
        public static final int home_menu_dot1 = 2130837604;
        public static final int home_menu_dot2 = 2130837605;
        public static final int home_menu_pager_dot_bgs = 2130837606;
    }

    public static final class id {
        public static final int dotMenuPagerGroupButtons = 2131297105;
        public static final int menuViewPager = 2131297104;
        public static final int menu_item = 2131296485;
        public static final int menu_item_image = 2131296486;
        public static final int menu_item_text = 2131296487;
    }

    public static final class layout {
        public static final int act_intro_menu_item = 2130903064;
        public static final int menu_layout = 2130903178;
    }
}
