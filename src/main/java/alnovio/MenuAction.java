/*
 * Lists the actions a menu entry can carry in its action field. The constants hold no data or
 * behaviour of their own, so what each one does is decided by the code that reads
 * MenuEntry.action.
 */
package alnovio;

public enum MenuAction
{
    ABOUT,

    ADD_FB_IMAGE,

    BUDDY_LIST,

    BUY_CREDITS,

    GET_GOLD,

    HELP,

    HELP_AND_SETTINGS,

    TOGGLED_SLOT_OF_FAME,

    INVITE_FRIENDS,

    LOTTERY,

    TOGGELED_NOTIFICATION_BAR,

    TOGGELED_MUSIC,

    TOGGELED_SOUND,

    WIDGET_HELP,

    RESET_USER_DETAILS,

    CHANGE_IMAGE,

    CHANGE_NICK_NAME,

    CHANGE_PIN_CODE,

    MOBILE_PAYMENT,

    OFFERS,

    COMPLETE_REGISTRATION,

    CREATE_SHORTCUT,

    DOWNLOAD_WIDGET,

    GET_CREDITS_TAPJOY,

    COLLECT_PROMOTIONS,

    PLAY_NOW,

    PROGRESSIVE,

    LEADERBOARD,

    VIDEO_POKER,

    RANK_DAILY_DRAW,

    RATE_US_LINK,

    LANGUAGE
}
