package com.google.android.gms.appindexing;

public final class R
{
  public static final class attr
  {
    public static final int circleCrop = 2130772189;
    public static final int imageAspectRatio = 2130772188;
    public static final int imageAspectRatioAdjust = 2130772187;
  }

  public static final class color
  {
    public static final int common_action_bar_splitter = 2131492921;
    public static final int common_signin_btn_dark_text_default = 2131492922;
    public static final int common_signin_btn_dark_text_disabled = 2131492923;
    public static final int common_signin_btn_dark_text_focused = 2131492924;
    public static final int common_signin_btn_dark_text_pressed = 2131492925;
    public static final int common_signin_btn_default_background = 2131492926;
    public static final int common_signin_btn_light_text_default = 2131492927;
    public static final int common_signin_btn_light_text_disabled = 2131492928;
    public static final int common_signin_btn_light_text_focused = 2131492929;
    public static final int common_signin_btn_light_text_pressed = 2131492930;
    public static final int common_signin_btn_text_dark = 2131493148;
    public static final int common_signin_btn_text_light = 2131493149;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837629;
    public static final int common_ic_googleplayservices = 2130837630;
  }

  public static final class id
  {
    public static final int adjust_height = 2131558440;
    public static final int adjust_width = 2131558441;
    public static final int none = 2131558417;
    public static final int normal = 2131558422;
    public static final int wrap_content = 2131558436;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131623939;
  }

  public static final class string
  {
    public static final int auth_google_play_services_client_facebook_display_name = 2131230804;
    public static final int auth_google_play_services_client_google_display_name = 2131230805;
    public static final int common_android_wear_notification_needs_update_text = 2131230739;
    public static final int common_android_wear_update_text = 2131230740;
    public static final int common_android_wear_update_title = 2131230741;
    public static final int common_google_play_services_api_unavailable_text = 2131230742;
    public static final int common_google_play_services_enable_button = 2131230743;
    public static final int common_google_play_services_enable_text = 2131230744;
    public static final int common_google_play_services_enable_title = 2131230745;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230746;
    public static final int common_google_play_services_install_button = 2131230747;
    public static final int common_google_play_services_install_text_phone = 2131230748;
    public static final int common_google_play_services_install_text_tablet = 2131230749;
    public static final int common_google_play_services_install_title = 2131230750;
    public static final int common_google_play_services_invalid_account_text = 2131230751;
    public static final int common_google_play_services_invalid_account_title = 2131230752;
    public static final int common_google_play_services_needs_enabling_title = 2131230753;
    public static final int common_google_play_services_network_error_text = 2131230754;
    public static final int common_google_play_services_network_error_title = 2131230755;
    public static final int common_google_play_services_notification_needs_update_title = 2131230756;
    public static final int common_google_play_services_notification_ticker = 2131230757;
    public static final int common_google_play_services_sign_in_failed_text = 2131230758;
    public static final int common_google_play_services_sign_in_failed_title = 2131230759;
    public static final int common_google_play_services_unknown_issue = 2131230760;
    public static final int common_google_play_services_unsupported_text = 2131230761;
    public static final int common_google_play_services_unsupported_title = 2131230762;
    public static final int common_google_play_services_update_button = 2131230763;
    public static final int common_google_play_services_update_text = 2131230764;
    public static final int common_google_play_services_update_title = 2131230765;
    public static final int common_google_play_services_updating_text = 2131230766;
    public static final int common_google_play_services_updating_title = 2131230767;
    public static final int common_open_on_phone = 2131230768;
  }

  public static final class styleable
  {
    public static final int[] LoadingImageView = { 2130772187, 2130772188, 2130772189 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
