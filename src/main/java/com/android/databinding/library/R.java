package com.android.databinding.library;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int font = 2130837619;

    public static final int fontProviderAuthority = 2130837621;

    public static final int fontProviderCerts = 2130837622;

    public static final int fontProviderFetchStrategy = 2130837623;

    public static final int fontProviderFetchTimeout = 2130837624;

    public static final int fontProviderPackage = 2130837625;

    public static final int fontProviderQuery = 2130837626;

    public static final int fontStyle = 2130837627;

    public static final int fontWeight = 2130837629;

    private attr() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2130903040;

    private bool() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2130968674;

    public static final int notification_icon_bg_color = 2130968675;

    public static final int ripple_material_light = 2130968685;

    public static final int secondary_text_default_material_light = 2130968687;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131034196;

    public static final int compat_button_inset_vertical_material = 2131034197;

    public static final int compat_button_padding_horizontal_material = 2131034198;

    public static final int compat_button_padding_vertical_material = 2131034199;

    public static final int compat_control_corner_material = 2131034200;

    public static final int notification_action_icon_size = 2131034269;

    public static final int notification_action_text_size = 2131034270;

    public static final int notification_big_circle_margin = 2131034271;

    public static final int notification_content_margin_start = 2131034272;

    public static final int notification_large_icon_height = 2131034273;

    public static final int notification_large_icon_width = 2131034274;

    public static final int notification_main_column_padding_top = 2131034275;

    public static final int notification_media_narrow_margin = 2131034276;

    public static final int notification_right_icon_size = 2131034277;

    public static final int notification_right_side_padding_top = 2131034278;

    public static final int notification_small_icon_background_padding = 2131034279;

    public static final int notification_small_icon_size_as_large = 2131034280;

    public static final int notification_subtext_size = 2131034281;

    public static final int notification_top_pad = 2131034282;

    public static final int notification_top_pad_large_text = 2131034283;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131099834;

    public static final int notification_bg = 2131099835;

    public static final int notification_bg_low = 2131099836;

    public static final int notification_bg_low_normal = 2131099837;

    public static final int notification_bg_low_pressed = 2131099838;

    public static final int notification_bg_normal = 2131099839;

    public static final int notification_bg_normal_pressed = 2131099840;

    public static final int notification_icon_background = 2131099841;

    public static final int notification_template_icon_bg = 2131099842;

    public static final int notification_template_icon_low_bg = 2131099843;

    public static final int notification_tile_bg = 2131099844;

    public static final int notify_panel_notification_icon_bg = 2131099845;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action_container = 2131165197;

    public static final int action_divider = 2131165199;

    public static final int action_image = 2131165200;

    public static final int action_text = 2131165206;

    public static final int actions = 2131165207;

    public static final int async = 2131165218;

    public static final int blocking = 2131165221;

    public static final int chronometer = 2131165236;

    public static final int dataBinding;

    public static final int forever = 2131165262;

    public static final int icon = 2131165280;

    public static final int icon_group = 2131165281;

    public static final int info = 2131165285;

    public static final int italic = 2131165286;

    public static final int line1 = 2131165292;

    public static final int line3 = 2131165293;

    public static final int normal = 2131165306;

    public static final int notification_background = 2131165307;

    public static final int notification_main_column = 2131165308;

    public static final int notification_main_column_container = 2131165309;

    public static final int right_icon = 2131165324;

    public static final int right_side = 2131165325;

    public static final int text = 2131165380;

    public static final int text2 = 2131165381;

    public static final int time = 2131165385;

    public static final int title = 2131165389;

    private id() {
    }

    static {
      dataBinding = 2131165247;
    }
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131230726;

    private integer() {
    }
  }

  public static final class layout {
    public static final int notification_action = 2131296296;

    public static final int notification_action_tombstone = 2131296297;

    public static final int notification_template_custom_big = 2131296298;

    public static final int notification_template_icon_group = 2131296299;

    public static final int notification_template_part_chronometer = 2131296300;

    public static final int notification_template_part_time = 2131296301;

    private layout() {
    }
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131492942;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131558638;

    public static final int TextAppearance_Compat_Notification_Info = 2131558639;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131558640;

    public static final int TextAppearance_Compat_Notification_Time = 2131558641;

    public static final int TextAppearance_Compat_Notification_Title = 2131558642;

    public static final int Widget_Compat_NotificationActionContainer = 2131558747;

    public static final int Widget_Compat_NotificationActionText = 2131558748;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] FontFamily = {
    2130837621, 2130837622, 2130837623, 2130837624, 2130837625, 2130837626 };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int[] FontFamilyFont = {
    16844082, 16844083, 16844095, 16844143, 16844144, 2130837619,
    2130837627, 2130837628, 2130837629, 2130837763 };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    private styleable() {
    }
  }
}
