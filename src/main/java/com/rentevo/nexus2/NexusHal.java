/*
 * Defines the integer codes shared by the event and messaging code in this package: event types,
 * key codes, social and login status values, and per-store purchase event numbers. The class holds
 * only static final ints and has no state or methods, so callers compare against these values
 * directly. The general event types run from 1 to 30 without gaps across both "Event Type" blocks,
 * and later codes add further ranges (31–36, 41–45, 50–51, 60–61, 70, 111, 3001–3200, 5000). The
 * same number can appear in several groups, so a value only has meaning together with the group it
 * is read against.
 */
package com.rentevo.nexus2;

public class NexusHal
{
	/**
	 * SMS Event Flag
	 */
	public static final int MH_SMSEV_NEW         =   0 ;
	/**
	 * These share the values 0 and 1 with the MH_CALLEV_* flags below, so the int alone does not
	 * say which group it belongs to.
	 */
	public static final int MH_SMSEV_SEND_NOTIFY =   1 ;
	
	/**
	 * Call Event Flag
	 */
	public static final int MH_CALLEV_INCOMMING =   0 ;
	public static final int MH_CALLEV_NOTIFY    =   1 ;

	/**
	 * Event Type
	 */
	public static final int MH_EXIT_EVENT                = 1 ;
	/**
	 * The key press, release and repeat types are 2, 3 and 4, and the remote key types at 20–22
	 * keep the same press, release, repeat order.
	 */
	public static final int MH_KEY_PRESSEVENT            = 2 ;
	public static final int MH_KEY_RELEASEEVENT          = 3 ;
	public static final int MH_KEY_REPEATEVENT           = 4 ;
	public static final int MH_TIMER_EVENT                = 5 ;
	public static final int MH_SMS_EVENT                  = 6 ;
	public static final int MH_CALL_EVENT                 = 7 ;
	public static final int MH_ANN_EVENT                  = 8 ;
	public static final int MH_NETWORK_EVENT              = 9 ;
	public static final int MH_MEDIA_EVENT                = 11;
	/**
	 * Declared after MH_MEDIA_EVENT but numbered 10, so the declaration order here does not follow
	 * the numeric order.
	 */
	public static final int MH_SERIAL_EVENT               = 10;
	public static final int MH_FOREG_EVENT                = 12;
	public static final int MH_BACKG_EVENT                = 13;
	public static final int MH_MSGBOX_EVENT               = 14;
	public static final int MH_IODEVICE_EVENT             = 15;
	public static final int MH_WCDMA_NETWORK_EVENT        = 16;
	public static final int MH_SMSPUSH_EVENT              = 17;
	public static final int MH_SIP_EVENT                  = 18;
	public static final int MH_GPS_EVENT                  = 19;

	public static final int MH_REMOTE_KEY_PRESSEVENT        = 20;
	public static final int MH_REMOTE_KEY_RELEASEEVENT      = 21;
	public static final int MH_REMOTE_KEY_REPEATEVENT       = 22;

	/**
	 * Key codes ( Used by MH_KEY_PRESSEVENT, MH_KEY_RELEASEEVENT, MH_KEY_REPEATEVENT )
	 */
	public static final int MH_KEY_UP      =-1 ;
	                                        
	/**
	 * Non-character keys use negative codes, so they can never equal the positive character codes
	 * for digits, '#' and '*'.
	 */
	public static final int MH_KEY_DOWN    =-2 ;
	public static final int MH_KEY_LEFT    =-3 ;
	public static final int MH_KEY_RIGHT   =-4 ;
	public static final int MH_KEY_SELECT  =-5 ;
	public static final int MH_KEY_SOFT1   =-6 ;
	public static final int MH_KEY_SOFT2   =-7 ;
	public static final int MH_KEY_SOFT3   =-8 ;

	/**
	 * -9 is skipped, so the negative key codes run -1 to -8 and then -10 to -21.
	 */
	public static final int MH_KEY_SEND    =-10 ;
	public static final int MH_KEY_END     =-11 ;
	public static final int MH_KEY_POWER   =-12 ;
	public static final int MH_KEY_SIDE_UP =-13 ;
	public static final int MH_KEY_SIDE_DOWN =-14 ;
	public static final int MH_KEY_SIDE_SEL =-15 ;
	public static final int MH_KEY_CLEAR   =-16 ;
	public static final int MH_KEY_FLIPDOWN=-17 ;
	public static final int MH_KEY_FLIPUP  =-18 ;
	public static final int MH_KEY_WHEELDOWN =-19 ;
	public static final int MH_KEY_WHEELUP =-20 ;

	public static final int MH_KEY_F       =-21 ;

	/**
	 * The values 48 to 57 are the ASCII codes of '0' to '9', so subtracting MH_KEY_0 gives the
	 * digit, for example 53 - 48 = 5.
	 */
	public static final int MH_KEY_0       = 48 ;
	public static final int MH_KEY_1       = 49 ;
	public static final int MH_KEY_2       = 50 ;
	public static final int MH_KEY_3       = 51 ;
	public static final int MH_KEY_4       = 52 ;
	public static final int MH_KEY_5       = 53 ;
	public static final int MH_KEY_6       = 54 ;
	public static final int MH_KEY_7       = 55 ;
	public static final int MH_KEY_8       = 56 ;
	public static final int MH_KEY_9       = 57 ;

    /**
     * 35 and 42 are the ASCII codes of '#' and '*'.
     */
    public static final int MH_KEY_POUND    = 35;
    public static final int MH_KEY_ASTERISK = 42;


    /**
     * In Java the int literal -0 equals 0, so this constant compares equal to any code of 0,
     * including MH_SMSEV_NEW and SOCIAL_NONE.
     */
    public static final int MH_KEY_INVALID  =-0 ;

	/**
	 * A second digit range, 100 to 109, separate from 48 to 57, so the digit is the code minus
	 * 100.
	 */
	public static final int MH_KEY_K0      = 100 ;
	public static final int MH_KEY_K1      = 101 ;
	public static final int MH_KEY_K2      = 102 ;
	public static final int MH_KEY_K3      = 103 ;
	public static final int MH_KEY_K4      = 104 ;
	public static final int MH_KEY_K5      = 105 ;
	public static final int MH_KEY_K6      = 106 ;
	public static final int MH_KEY_K7      = 107 ;
	public static final int MH_KEY_K8      = 108 ;
	public static final int MH_KEY_K9      = 109 ;

	/**
	 * Event Type
	 */
	public static final int MH_POINTER_PRESSEVENT      = 23 ;
	/**
	 * The pointer event types continue the numbering at 23 to 27, right after the remote key types
	 * end at 22.
	 */
	public static final int MH_POINTER_RELEASEEVENT    = 24 ;
	public static final int MH_POINTER_MOVEEVENT       = 25 ;
	public static final int MH_POINTER_DBLCLKEVENT     = 26 ;
	public static final int MH_POINTER_REPEATEVENT     = 27 ;

	public static final int MH_LCD_EVENT               = 28 ;
	public static final int MH_EXTMEM_EVENT            = 29 ;
	public static final int MH_WCDMA_CDMA_EVENT        = 30 ;
	

	/**
	 * Line event constant
	 */

	public static final int LINE_SESSION_EXPIRED      = 200;
	/**
	 * 11 breaks the 200-range pattern of this group and equals MH_MEDIA_EVENT.
	 */
	public static final int LINE_COIN_BALANCE_LOAD_DONE= 11;
	public static final int LINE_MOVETO_INITIALVIEW = 203;

	

	/**
	 * CPI GIFT EVENT
	 */
	public static final int		NEXUS_CPI_GIFT_EVENT								= 60;
	public static final int		NEXUS_CPI_GIFT_FAIL_EVENT							= 61;
	/**
	 * Social
	 */
	public static final int     SOCIAL_EVENT                                       = 111;
 	/**
 	 * The social status values run from -1 to 12 with gaps, and 201, 202 and 204 come below, so
 	 * they cannot be used as contiguous array indexes.
 	 */
 	public static final int     SOCIAL_ERROR                                        = -1;
    public static final int     SOCIAL_NONE                                         = 0;
    public static final int     SOCIAL_FRINED_PROFILE_DONE                          = 1;
	public static final int     SOCIAL_FRIEND_MEMBER_LIST_ALL_DONE                  = 5;
	public static final int     SOCIAL_BOAST_MESSAGE_SEND_DONE                      = 7;  // boast message
	public static final int     SOCIAL_GIFT_MESSAGE_SEND_DONE                       = 8;  // gift message
	public static final int 	SOCIAL_FRIEND_INVITE_SUCCESS 						= 9;  // 초대 성공
	/**
	 * 12 is declared before 10, so the order of these declarations does not follow the numeric
	 * order.
	 */
	public static final int 	SOCIAL_FRIEND_INVITE_FAIL 							= 12; // 초대 실패
	public static final int 	SOCIAL_FRIEND_INVITE_PROCESS_END					= 10; // 초대 종료

	public static final int 	SOCIAL_MAPPING_TO_ACCOUNT_SUCCESS 					= 201;
	public static final int 	SOCIAL_MAPPING_TO_ACCOUNT_FAIL 						= 202;
	public static final int 	SOCIAL_RELEASE_ACCOUNT_SUCCESS 						= 204;

	public static final int 	NEXUS_NEWS_CLICK_EVENT 								= 70;


	/**
	 * IAP v3 response event code
	 */
	public static final int 	NEXUS_KEY_PRESS_RELEASE								= 31;
	public static final int 	NEXUS_IAP_PURCHASE_EVENT							= 32;
	public static final int 	NEXUS_IAP_ERROR_EVENT								= 33;
	public static final int 	NEXUS_IAP_REFUND_EVENT								= 34;
	public static final int 	NEXUS_IAP_ERROR_LOG_EVENT							= 35;
	public static final int     NEXUS_RENTEVO_LIVE_EVENT                            = 36;
	/**
	 * The five gesture codes take 41 to 45, leaving 37 to 40 unused.
	 */
	public static final int		NEXUS_GESTURE_FLING_RTOL_EVENT						= 41;
	public static final int		NEXUS_GESTURE_FLING_LTOR_EVENT						= 42;
	public static final int		NEXUS_GESTURE_FLING_BTOT_EVENT						= 43;
	public static final int		NEXUS_GESTURE_FLING_TTOB_EVENT						= 44;
	public static final int		NEXUS_GESTURE_DOUBLE_TAB_EVENT						= 45;

	/**
	 * These are 1 and 2, the same values as several event and social codes.
	 */
	public static final int     IAP_ACK_OK                                          = 1;
	public static final int     IAP_SAVE                                            = 2;


	public static final int		NEXUS_EDITTEXT_EDITOR_CLOSE							= 50;
	public static final int		NEXUS_EDITNUMBER_EDITOR_CLOSE						= 51;

	/**
	 * -1 is also SOCIAL_ERROR and MH_KEY_UP.
	 */
	public static final int NEXUS_EMPTY_EVENT = -1;

	//String event message
    public static final int		GV_MESSAGE_PARAM_KEYBOARDSHOW                  	=	200;
    /**
     * 200 and 201 coincide with LINE_SESSION_EXPIRED and SOCIAL_MAPPING_TO_ACCOUNT_SUCCESS.
     */
    public static final  int 	GV_MESSAGE_PARAM_KEYCODE                        =	201;
	/**
	 * 5000 is above every other code in the class, including GOOGLE_IABV3_MAX at 3200.
	 */
	public static final int		GV_STRING_MESSAGE_EVENT							=	5000;

	//Google
	public static final int		GOOGLE_IABV3_ITEM_DETAIL_EVENT						= 3001;
	/**
	 * The Google codes take 3001 to 3008, one value for each step.
	 */
	public static final int		GOOGLE_IABV3_PURCHASE_EVENT							= 3002;
	public static final int		GOOGLE_IABV3_INVENTORY_EVENT						= 3003;
	public static final int		GOOGLE_IABV3_ITEM_CONSUME_EVENT						= 3004;
	public static final int		GOOGLE_IABV3_ERROR_EVENT							= 3005;
	public static final int 	GOOGLE_IABV3_MESSAGE_EVENT							= 3006;
	public static final int 	GOOGLE_IABV3_LOADING_EVENT							= 3007;
	public static final int 	GOOGLE_IABV3_INITIALIZE_EVENT						= 3008;

	// amazon event code
	public static final int 	AMAZON_IABV3_PURCHASE_EVENT							= 3021;
	/**
	 * Every other store takes a block of three, ending in 1 for purchase, 2 for error log and 3
	 * for error: 3021–3023, 3051–3053, 3061–3063 and 3071–3073.
	 */
	public static final int 	AMAZON_IABV3_ERROR_LOG_EVENT						= 3022;
	public static final int 	AMAZON_IABV3_ERROR_EVENT							= 3023;

	//tstore event code
	public static final int 	TSTORE_IABV3_PURCHASE_EVENT							= 3051;
	public static final int 	TSTORE_IABV3_ERROR_LOG_EVENT						= 3052;
	public static final int 	TSTORE_IABV3_ERROR_EVENT						= 3053;

	//ollehmarket event code
	public static final int 	OLLEHMARKET_IABV3_PURCHASE_EVENT					= 3061;
	public static final int 	OLLEHMARKET_IABV3_ERROR_LOG_EVENT					= 3062;
	public static final int 	OLLETMARKET_IABV3_ERROR_EVENT						= 3063;

	//OZSTORE event code
	public static final int 	OZSTORE_IABV3_PURCHASE_EVENT						= 3071;
	public static final int 	OZSTORE_IABV3_ERROR_LOG_EVENT						= 3072;
	public static final int 	OZSTORE_IABV3_ERROR_EVENT							= 3073;

	/**
	 * 3200 is above the highest store code listed (3073).
	 */
	public static final int 	GOOGLE_IABV3_MAX									= 3200;

	//Rentevo live constants
    public static final int RENTEVO_LIVE_NEED_LOGIN                              = 0;
    /**
     * The two live states are 0 and 1.
     */
    public static final int RENTEVO_lIVE_LOGINED                                 = 1;

}
