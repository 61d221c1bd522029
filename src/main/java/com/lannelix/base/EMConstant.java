package com.lannelix.base;

// STATIC CONSTANT VALUES
public class EMConstant {
	/**
	 * Shared empty value, so callers can use one constant instead of repeating the literal.
	 */
	final public static String	EMPTY_STRING = "";							// empty string
	/**
	 * Status codes 1 to 3 must stay distinct, and none of them is 0.
	 */
	final public static int		STATUS_RUNNING = 1;								// task running
	final public static int		STATUS_SUCCESS = 2;								// task sucessfull
	final public static int		STATUS_FAIL = 3;								// task fail
	/**
	 * Read as milliseconds, 120000 is 2 minutes.
	 */
	final public static int		CONNECTION_TIMEOUT = 120000;					// task properties
	/**
	 * The product is computed in int before it widens to long. 10*60*1000 = 600000 fits, but
	 * factors pushing past about 2.1 billion would overflow before the widening.
	 */
	final public static long	DEFAULT_TIMEDELAY = 10*60*1000;					// delay in miliseconds
	final public static int		DEFAULT_SAMPLE_TIME = 30;						// default sample time
	
    // task param and result key name button
	final public static String	KEY_LATITUDE = "LATITUDE";						// location GPS
	/**
	 * Same text as LONGITUDE below, and KEY_LATITUDE matches LATITUDE. Changing one set without
	 * the other makes the task key and the JSON key differ.
	 */
	final public static String	KEY_LONGITUDE = "LONGITUDE";					// location GPS
	final public static String	KEY_USERNAME = "USERNAME";						// google username
	/**
	 * These key names are used for task inputs and results. A sender and receiver only match if
	 * both use the same constant.
	 */
	final public static String	KEY_PARAMS = "PARAMS";							// task parameters for API call
	final public static String	KEY_RESULT = "RESULT";							// result of background task. If succesfull then STATUS_SUCCESS
	final public static String	KEY_RECEIVER = "RECEIVER";						// calling class implements ResultReceiver
	final public static String	KEY_METHOD = "METHOD";							// server api method to call
	final public static String	KEY_QUERY_CITY_NAME = "QUERY_CITY_NAME";		// specific param to pass city name
    
	// server api
	final public static String	METHOD_REGISTER = "register";
	/**
	 * Method names are lowercase with underscores. Renaming a constant is harmless, but changing
	 * its value changes which server method is named.
	 */
	final public static String	METHOD_SYNC = "sync";
	final public static String	METHOD_SUBMIT = "submit";
	final public static String	METHOD_GET_FORM = "get_form";
	final public static String	METHOD_REDEEM = "redeem";
	final public static String	METHOD_LOG_SURVEY_ERROR = "log_survey_error";
	final public static String	METHOD_LOG_CRASH = "log_crash";
	final public static String	METHOD_SET_ADVERTISING_ID = "set_advertising_id";
	final public static String	METHOD_CREATE_INVITES = "create_invites";
	final public static String	METHOD_UPDATE_INVITES = "update_invites";
	final public static String	METHOD_READ_INVITES = "read_invites";

	// server error	
	final public static String	SERVER_ERROR_INVALID_PARAMS = "INVALID_PARAMS";
	/**
	 * Server codes are compared by value. Some values carry a prefix the constant name lacks:
	 * SERVER_ERROR_EXCEEDED_QUOTA is "METER_EXCEEDED_QUOTA", and SERVER_ERROR_SUBMIT_ERROR is
	 * "FORM_SUBMIT_ERROR".
	 */
	final public static String	SERVER_ERROR_MISSING_PARAMS = "MISSING_PARAMS";
	final public static String	SERVER_ERROR_REGISTRATION_ERROR = "REGISTRATION_ERROR";
	final public static String	SERVER_ERROR_INTERNAL_ERROR = "INTERNAL_ERROR";
	final public static String	SERVER_ERROR_INELIGIBLE_DEVICE = "INELIGIBLE_DEVICE";
	final public static String	SERVER_ERROR_INELIGIBLE_CITY = "INELIGIBLE_CITY";
	final public static String	SERVER_ERROR_FACEBOOK_REQUIRED = "FORM_FACEBOOK_REQUIRED";	
	final public static String 	SERVER_ERROR_UPGRADE_REQUIRED = "UPGRADE_REQUIRED";	
	final public static String	SERVER_ERROR_REQUIRES_18_AND_OVER = "FORM_REQUIRES_18_AND_OVER";	
	final public static String	SERVER_ERROR_INELIGIBLE_FOR_REWARD = "INELIGIBLE_FOR_REWARD";	
	final public static String	SERVER_ERROR_REWARD_NOT_FOUND = "REWARD_NOT_FOUND";	
	final public static String	SERVER_ERROR_EXCEEDED_QUOTA = "METER_EXCEEDED_QUOTA";
	final public static String	SERVER_ERROR_SUBMIT_ERROR = "FORM_SUBMIT_ERROR";
	final public static String	SERVER_ERROR_REDEEM_FAILED = "METER_REDEEM_FAILED";
	final public static String	SERVER_ERROR_INSUFFICIENT_BALANCE = "INSUFFICIENT_BALANCE";
	
	// form parser tags, node and attributes
	final public static String	FORM_INVALID_FORMAT = "FORM_INVALID_FORMAT";	
	final public static String	FORM_AGE_MISMATCH = "FORM_AGE_MISMATCH";
	final public static String	FORM_INVALID_VALUE = "FORM_INVALID_VALUE";
	final public static String	FORM_INVALID_DATE = "FORM_INVALID_DATE";
    final public static String	FORM_TYPE_HIDDEN = "HIDDEN";
    final public static String	FORM_TYPE_TEXT = "TEXT";
    final public static String	FORM_TYPE_DROPDOWN = "DROPDOWN";
    final public static String	FORM_TYPE_CHECKBOX = "CHECKBOX";
    final public static String	FORM_TYPE_RATING = "RATING";
    /**
     * Value differs from the name: FORM_TYPE_URL matches "WEB_FORM", not "URL".
     */
    final public static String	FORM_TYPE_URL = "WEB_FORM";
	/**
	 * Flag values are matched as exact uppercase strings.
	 */
	final public static String	FORM_FLAG_MANDATORY = "MANDATORY";
	final public static String	FORM_FLAG_DATE_FORMAT_REQUIRED = "DATE_FORMAT_REQUIRED";
	final public static String	FORM_FLAG_BIRTHDATE_FORMAT_REQUIRED = "BIRTHDATE_FORMAT_REQUIRED";
	final public static String	FORM_FLAG_NUMERIC_FORMAT_REQUIRED = "NUMERIC_FORMAT_REQUIRED";
	final public static String	FORM_FLAG_EMAIL_FORMAT_REQUIRED = "EMAIL_FORMAT_REQUIRED";
	final public static String	FORM_FLAG_PHONE_NUMBER_FORMAT_REQUIRED = "PHONE_NUMBER_FORMAT_REQUIRED";
	final public static String	FORM_FLAG_READONLY = "READONLY";
    
    // lannelix web api JSON key enumerate
	final public static String	REFERRER = "REFERRER";
	/**
	 * JSON keys are uppercase and identical to their constant names.
	 */
	final public static String	COUNTRY_CODE = "COUNTRY_CODE";
	final public static String	ANDROID_ID = "ANDROID_ID";
	final public static String	IMEI = "IMEI";
	final public static String	MAC_ADDRESS = "MAC_ADDRESS";
	final public static String	EMAIL = "EMAIL";
	final public static String	ZIP_CODE = "ZIP_CODE";
	final public static String	CITY_NAME = "CITY_NAME";
	final public static String	LATITUDE = "LATITUDE";
	final public static String	LONGITUDE = "LONGITUDE";
	final public static String	PHONE_NUMBER = "PHONE_NUMBER";	
	final public static String	SUBSCRIBER_ID = "SUBSCRIBER_ID";
	final public static String	COMMON_OPERATOR_NAME = "COMMON_OPERATOR_NAME";
	final public static String	SELECTED_OPERATOR_NAME = "SELECTED_OPERATOR_NAME";
	final public static String	MODEL = "MODEL";
	final public static String	MAKE = "MAKE";
	final public static String	USER_DEVICE_ID = "USER_DEVICE_ID";
	final public static String	APP_DATA = "APP_DATA";
	final public static String	GOOGLE_TOKEN = "GOOGLE_TOKEN";
	final public static String	GOOGLE_REGISTRATION_ID = "GOOGLE_REGISTRATION_ID";
	final public static String 	LAST_SUPPORT_TIMESTAMP = "LAST_SUPPORT_TIMESTAMP";
	final public static String	FACEBOOK_USER_ID = "FACEBOOK_USER_ID";
	final public static String	NONE_OF_THE_ABOVE = "NONE_OF_THE_ABOVE";
	
	// activities constants
	final public static String	VIEW_PARAM_SUCCESS = "SUCCESS";							// ... if a success confirmation is needed
	final public static String	VIEW_PARAM_AMOUNT_IN_CURRENCY = "AMOUNT_IN_CURRENCY";	// ... if an amount in currency needs to be shown
	final public static String	VIEW_PARAM_TRANS_ID = "TRANS_ID";						// ... if a transaction ID needs to be shown
	final public static String	VIEW_PARAM_TRANS_DATE = "TRANS_DATE";					// ... if a transaction date needs to be shown
	final public static String	VIEW_PARAM_PLEASE_WAIT_MESSAGE = "PLEASE_WAIT_MESSAGE";	// ... if a quick message needs to be shown
	final public static String	VIEW_PARAM_REWARD_ITEM_IDX = "REWARD_ITEM_IDX";			// ... if a reward item needs to be selected	
	final public static String	VIEW_PARAM_HELP_TOPIC_IDX = "HELP_TOPIC_IDX";			// ... if a help topic needs to be shown	
	final public static String 	VIEW_PARAM_TRANS_TYPE_NAME = "TRANS_TYPE_NAME";			// ... if a transtype needs to be shown	
	/**
	 * The value has no TRANS_ prefix: the key is "STATUS_TYPE_NAME".
	 */
	final public static String 	VIEW_PARAM_TRANS_STATUS_TYPE_NAME = "STATUS_TYPE_NAME";	// ... if a trans status needs to be shown	
	final public static String	VIEW_PARAM_LAYOUT = null;
	final public static String	VIEW_PARAM_REWARD_ID = "REWARD_ID";						// ... if a reward id needs to be shown
	final public static String	VIEW_PARAM_DETAILS_DISPLAY = "DETAILS_DISPLAY";			// ... if details display string needs to be shown
    
	// preferences saved infos key name
	final public static String	LAST_DATE_METER_ASKED = "LAST_DATE_METRIC_ASKED";
	/**
	 * These strings name saved preference entries. Changing one leaves data saved under the old
	 * text unread. The stored text, not the constant name, is what counts; LAST_DATE_METER_ASKED
	 * stores "LAST_DATE_METRIC_ASKED".
	 */
	final public static String	LAST_DATE_ACTIVATE_ASKED = "LAST_DATE_ACTIVATE_ASKED";
	final public static String	LAST_DATE_METRIC_SUBMITED = "LAST_DATE_METRIC_SUBMITED";
	final public static String	LAST_DATE_METRIC_SUBMITED_SUCCESSFULLY = "LAST_DATE_METRIC_SUBMITED_SUCCESSFULLY";
	final public static String	GOOGLE_SETUP_ALL = "GOOGLE_SETUP_ALL";
	final public static String	GOOGLE_SETUP_LOCATION = "GOOGLE_SETUP_LOCATION";
	final public static String	INSTALL_REPORTED = "INSTALL_REPORTED";
	final public static String	REGISTRATION_REPORTED = "REGISTRATION_REPORTED";
    
	// lannelix web api params
	final public static String	GOOGLE_TOKEN_REGISTRATION = "YOUR_GCM_SENDER_ID";			// to get google cloud messaging registration
	/**
	 * EMGoogleCloudMsg uses this as the boolean preference key, and REGISTRATION_COMPLETE below as
	 * the local broadcast action it listens for.
	 */
	final public static String	SENT_TOKEN_TO_SERVER = "sentTokenToServer";				// to get google cloud messaging registration
	final public static String	REGISTRATION_COMPLETE = "registrationComplete";			// to get google cloud messaging registration
	final public static long	GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; 				// 10 meters
    /**
     * 1000*60*10 = 600000 ms, the same value as DEFAULT_TIMEDELAY. createLocationRequest uses it
     * for both interval and fastest interval.
     */
    final public static long 	GPS_MIN_TIME_BW_UPDATES = 1000 * 60 * 10; 				// 10 minutes
	final public static String 	AGENT_ENABLE = "AGENT_ENABLE";
    // view specific constant
	final public static String	TRANS_TYPE_RETAIL = "RETAIL";
	final public static String	TRANS_TYPE_PRODUCT = "PRODUCT";
	/**
	 * The value contains a space, "ADMIN REWARD", so comparisons must keep it.
	 */
	final public static String	TRANS_TYPE_ADMIN = "ADMIN REWARD";
	final public static String	TRANS_STATUS_PENDING = "PENDING";
	final public static String	TRANS_STATUS_COMPLETED = "COMPLETED";
	final public static String	TRANS_STATUS_CANCELED = "CANCELED";
	final public static String	REWARD_MODE_GC = "GC";
	final public static String	REWARD_MODE_AIRTIME = "AIRTIME";
	final public static String	FACEBOOK_EVENT_SURVEY_COMPLETED =  "survey_completed";
	final public static String	FACEBOOK_DATA_PROCESSING = "FACEBOOK_DATA_PROCESSED";
    
	// web view related constant
	final public static String 	TYPE_MENU_ACTION_NONE = "MENU_ACTION_NONE";
	final public static String 	TYPE_MENU_ACTION_HELP = "MENU_ACTION_HELP";
	final public static String 	TYPE_MENU_ACTION_BACK = "MENU_ACTION_BACK";

	// REDEEM SPECIAL STRINGS
	final public static String	REWARD_SPECIAL_BONUS_REWARD = "Special Bonus Reward";
	
	// web survey constant
	final public static String	WEB_SURVEY_RESULT_COMPLETE = "COMPLETE";
	/**
	 * Web survey outcomes are matched as exact uppercase strings.
	 */
	final public static String 	WEB_SURVEY_RESULT_SCREENOUT = "SCREENOUT";
	final public static String 	WEB_SURVEY_RESULT_INCOMPLETE = "INCOMPLETE";
	
	// tokenization
	final public static String	TOKEN = "TOKEN";
	final public static String	TOKEN_CONSENT = "CONSENT";
}
