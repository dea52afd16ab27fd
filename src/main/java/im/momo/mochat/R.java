package im.momo.mochat;

public final class R {
    public static final class color {
        /**
         * Used for display a unread message's conversation
         */
        public static final int chat_conversation_unread=0x7f040000;
    }
    public static final class dimen {
        /**  Default screen margins, per the Android Design guidelines.  */
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int avatar_small_rect=0x7f050002;
        /**
         * Font size definitions
         */
        public static final int chat_history_text_font=0x7f050006;
        public static final int conversation_content_font=0x7f050004;
        public static final int conversation_name_font=0x7f050003;
        public static final int conversation_time_font=0x7f050005;
    }
    public static final class drawable {
        public static final int btn_bg_blue=0x7f020007;
        public static final int btn_bg_blue_normal=0x7f020008;
        public static final int btn_bg_blue_press=0x7f020009;
        public static final int btn_bg_disable=0x7f02000a;
        public static final int btn_bottom=0x7f02000b;
        public static final int conversation_chat_left=0x7f02000d;
        public static final int conversation_chat_right=0x7f02000e;
        /**
         * Default user avatar
         */
        public static final int default_avatar=0x7f020013;
        /**
         * This drawable is used to indicate arrow on the item which can be viewed
         */
        public static final int ic_arrow_right=0x7f02001b;
        /**
         * Icon of doctor
         */
        public static final int ic_doctor=0x7f02001c;
        /**
         * System Icon
         */
        public static final int ic_launcher=0x7f02001d;
        public static final int ic_publish=0x7f02001e;
        public static final int ic_publish_icon=0x7f02001f;
        public static final int ic_publish_icon_pressed=0x7f020020;
        /**
         * Icon of Robot
         */
        public static final int ic_robot=0x7f020021;
        public static final int ic_send_holo_light=0x7f020022;
        public static final int title_background=0x7f020056;
    }
    public static final class id {
        public static final int action_account=0x7f0a0071;
        public static final int avatar=0x7f0a005b;
        public static final int content=0x7f0a005f;
        public static final int content_text=0x7f0a0002;
        public static final int empty_hint=0x7f0a0000;
        public static final int item_copy=0x7f0a0059;
        public static final int list=0x7f0a0001;
        public static final int notify_img=0x7f0a0066;
        public static final int notify_title=0x7f0a0067;
        public static final int notify_txt=0x7f0a0068;
        public static final int state=0x7f0a0060;
        public static final int submit=0x7f0a0003;
        public static final int text=0x7f0a005e;
        public static final int time=0x7f0a005d;
        public static final int time1=0x7f0a0061;
        public static final int user_name=0x7f0a0062;
        public static final int users=0x7f0a0063;
        public static final int who=0x7f0a005c;
    }
    public static final class layout {
        public static final int activity_chat_conversation=0x7f030001;
        public static final int activity_chat_history=0x7f030002;
        public static final int activity_main=0x7f030010;
        public static final int item_popupwindow=0x7f030028;
        public static final int list_item_chat_conversation=0x7f03002b;
        public static final int list_item_chat_history_left=0x7f03002c;
        public static final int list_item_chat_history_right=0x7f03002d;
        public static final int list_item_chat_history_text=0x7f03002e;
        public static final int list_item_chat_history_user=0x7f03002f;
        public static final int list_item_chat_history_users=0x7f030030;
        public static final int notify_message_incoming=0x7f030032;
    }
    public static final class menu {
        public static final int main=0x7f080001;
    }
    public static final class string {
        public static final int action_activity_chat_history=0x7f060014;
        public static final int action_logout=0x7f060011;
        public static final int action_settings=0x7f060001;
        public static final int alert_to_remove_conversation=0x7f06000e;
        public static final int app_name=0x7f060000;
        public static final int chat_history_actions_hint=0x7f06000f;
        public static final int chat_history_actions_resend=0x7f060010;
        public static final int chat_history_empty_hint_doctor=0x7f060013;
        public static final int chat_history_empty_hint_doctor_robot=0x7f060012;
        public static final int click_to_chat=0x7f060003;
        public static final int content_conversation=0x7f060004;
        public static final int content_not_supported=0x7f060005;
        public static final int content_user_list=0x7f060006;
        public static final int hello_world=0x7f060002;
        public static final int message_send_fail=0x7f060007;
        public static final int message_send_fail_state=0x7f060009;
        public static final int no_message_send=0x7f060008;
        public static final int new_message=0x7f06000c;
        public static final int new_message_content=0x7f06000d;
        public static final int user_empty=0x7f06000b;
        public static final int user_myself=0x7f06000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
