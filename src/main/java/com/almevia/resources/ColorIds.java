/*
 * Holds named static final int constants and no methods. Each is a compile-time constant, so
 * classes that read one copy its value when they are compiled, and changing a value here takes
 * effect there only after they are recompiled.
 */
package com.almevia.resources;

public final class ColorIds
{
    /**
     * Entries are sorted by name, not by value, so values do not rise steadily down the list. Each
     * value appears only once in this class.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558522;
    public static final int abc_background_cache_hint_selector_material_light = 2131558523;
    public static final int abc_color_highlight_material = 2131558524;
    /**
     * One of the lowest values sits between higher ones because of the name ordering; do not infer
     * a value from a neighbor.
     */
    public static final int abc_input_method_navigation_guard = 2131558400;
    public static final int abc_primary_text_disable_only_material_dark = 2131558525;
    public static final int abc_primary_text_disable_only_material_light = 2131558526;
    public static final int abc_primary_text_material_dark = 2131558527;
    public static final int abc_primary_text_material_light = 2131558528;
    public static final int abc_search_url_text = 2131558529;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int abc_secondary_text_material_dark = 2131558530;
    public static final int abc_secondary_text_material_light = 2131558531;
    public static final int accent_1 = 2131558404;
    public static final int accent_material_dark = 2131558405;
    public static final int accent_material_light = 2131558406;
    public static final int actionbar = 2131558407;
    public static final int backgroundLight = 2131558408;
    public static final int background_floating_material_dark = 2131558409;
    public static final int background_floating_material_light = 2131558410;
    public static final int background_material_dark = 2131558411;
    public static final int background_material_light = 2131558412;
    public static final int black = 2131558413;
    public static final int blue = 2131558414;
    public static final int bright_foreground_disabled_material_dark = 2131558415;
    public static final int bright_foreground_disabled_material_light = 2131558416;
    public static final int bright_foreground_inverse_material_dark = 2131558417;
    public static final int bright_foreground_inverse_material_light = 2131558418;
    public static final int bright_foreground_material_dark = 2131558419;
    public static final int bright_foreground_material_light = 2131558420;
    public static final int button_material_dark = 2131558421;
    public static final int button_material_light = 2131558422;
    public static final int colorAkzent = 2131558427;
    public static final int colorPrimaryDarkerLight = 2131558428;
    public static final int colorPrimaryDarkerOverlay = 2131558429;
    public static final int colorPrimaryLight = 2131558430;
    public static final int colorPrimaryOverlay = 2131558431;
    public static final int common_action_bar_splitter = 2131558432;
    public static final int common_signin_btn_dark_text_default = 2131558433;
    public static final int common_signin_btn_dark_text_disabled = 2131558434;
    public static final int common_signin_btn_dark_text_focused = 2131558435;
    public static final int common_signin_btn_dark_text_pressed = 2131558436;
    public static final int common_signin_btn_default_background = 2131558437;
    public static final int common_signin_btn_light_text_default = 2131558438;
    public static final int common_signin_btn_light_text_disabled = 2131558439;
    public static final int common_signin_btn_light_text_focused = 2131558440;
    public static final int common_signin_btn_light_text_pressed = 2131558441;
    public static final int common_signin_btn_text_dark = 2131558532;
    public static final int common_signin_btn_text_light = 2131558533;
    public static final int dim_foreground_disabled_material_dark = 2131558460;
    public static final int dim_foreground_disabled_material_light = 2131558461;
    public static final int dim_foreground_material_dark = 2131558462;
    public static final int dim_foreground_material_light = 2131558463;
    public static final int dividerColor = 2131558464;
    public static final int foreground_material_dark = 2131558465;
    public static final int foreground_material_light = 2131558466;
    public static final int green = 2131558467;
    public static final int grey = 2131558468;
    public static final int guardingClose = 2131558469;
    public static final int guardingOk = 2131558470;
    public static final int guardingOutside = 2131558471;
    public static final int highlighted_text_material_dark = 2131558472;
    public static final int highlighted_text_material_light = 2131558473;
    public static final int hint_foreground_material_dark = 2131558474;
    public static final int hint_foreground_material_light = 2131558475;
    public static final int material_blue_grey_800 = 2131558476;
    public static final int material_blue_grey_900 = 2131558477;
    public static final int material_blue_grey_950 = 2131558478;
    public static final int material_deep_teal_200 = 2131558479;
    public static final int material_deep_teal_500 = 2131558480;
    public static final int material_grey_100 = 2131558481;
    public static final int material_grey_300 = 2131558482;
    public static final int material_grey_50 = 2131558483;
    public static final int material_grey_600 = 2131558484;
    public static final int material_grey_800 = 2131558485;
    public static final int material_grey_850 = 2131558486;
    public static final int material_grey_900 = 2131558487;
    public static final int primary_dark_material_dark = 2131558488;
    public static final int primary_dark_material_light = 2131558489;
    public static final int primary_material_dark = 2131558490;
    public static final int primary_material_light = 2131558491;
    public static final int primary_text_default_material_dark = 2131558492;
    public static final int primary_text_default_material_light = 2131558493;
    public static final int primary_text_disabled_material_dark = 2131558494;
    public static final int primary_text_disabled_material_light = 2131558495;
    public static final int red = 2131558496;
    public static final int ripple_material_dark = 2131558497;
    public static final int ripple_material_light = 2131558498;
    public static final int secondary_text_default_material_dark = 2131558499;
    public static final int secondary_text_default_material_light = 2131558500;
    public static final int secondary_text_disabled_material_dark = 2131558501;
    public static final int secondary_text_disabled_material_light = 2131558502;
    public static final int statusDeactive = 2131558503;
    public static final int switch_thumb_disabled_material_dark = 2131558504;
    public static final int switch_thumb_disabled_material_light = 2131558505;
    public static final int switch_thumb_material_dark = 2131558535;
    public static final int switch_thumb_material_light = 2131558536;
    public static final int switch_thumb_normal_material_dark = 2131558506;
    public static final int switch_thumb_normal_material_light = 2131558507;
    public static final int transparent_black = 2131558508;
    public static final int transparent_blue = 2131558509;
    public static final int transparent_green = 2131558510;
    public static final int transparent_grey = 2131558511;
    public static final int transparent_red = 2131558512;
    public static final int white = 2131558521;
}
