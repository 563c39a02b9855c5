/*
 * Groups the app's shared constants into nested interfaces: storage folder paths, request-type
 * codes, login modes, media-type codes and names, intent extra keys, JSON parameter keys, and API
 * endpoint URLs. Paths and URLs are built by concatenating a few base strings, so editing a base
 * changes every value derived from it. The folder paths are computed once, when the FOLDER
 * interface is first initialized, from the device's external storage directory.
 */
package com.application.utility;

import android.os.Environment;

import okhttp3.MediaType;

public class AppConstants {

	public interface FOLDER {
		String ROOT_FOLDER = "/.com/.appvendor";
		/**
		 * The same relative path that BUILD_FOLDER appends to the external storage root, with no
		 * root prefix.
		 */
		String BUILD_FOLDER_FILE_MANAGER = "/.com/.appvendor/.xtext/";
		/**
		 * Environment.getExternalStorageDirectory() is read once at interface initialization, so
		 * this value and all folders built on it stay fixed for the life of the process.
		 */
		String BUILD_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/.com/.appvendor/.xtext/";
		/**
		 * Each subfolder is BUILD_FOLDER plus a name and a trailing slash, so a file name can be
		 * appended directly, e.g. LOG_FOLDER + "a.txt".
		 */
		String LOG_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "logs/";
		String IMAGE_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "image/";
		String AUDIO_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "audio/";
		String VIDEO_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "video/";
		String DOCUMENT_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "document/";
		String THUMBNAIL_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "thumbnail/";
		String CHAT_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "chat/";
		String PROFILE_FOLDER = AppConstants.FOLDER.BUILD_FOLDER + "profile/";
	}

	/**
	 * Integer codes 0 to 4 for choosing the HTTP method, with MULTIPART as a separate code for
	 * uploads.
	 */
	public interface REQUEST_TYPE {
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
		int MULTIPART = 4;
	}

	public interface LOGIN_MODE {
		int MODE_MOBILE = 1;
		int MODE_EMAIL = 2;
	}

	/**
	 * Numeric counterparts of the MEDIA_TYPE strings below, with matching member names; TYPE_TEXT
	 * is 0 and TYPE_SYSTEM is 10, outside the 1 to 9 run.
	 */
	public interface MEDIA_TYPE_INT {
		int TYPE_GIF = 1;
		int TYPE_IMAGE = 2;
		int TYPE_VIDEO = 3;
		int TYPE_AUDIO = 4;

		int TYPE_PDF = 5;
		int TYPE_DOC = 6;
		int TYPE_XLS = 7;
		int TYPE_PPT = 8;
		int TYPE_HTML = 9;

		int TYPE_TEXT = 0;
		int TYPE_SYSTEM = 10;
	}

	/**
	 * String forms of the media types, one for each member of MEDIA_TYPE_INT.
	 */
	public interface MEDIA_TYPE {
		String TYPE_GIF = "type_gif";
		String TYPE_IMAGE = "type_image";
		String TYPE_VIDEO = "type_video";
		String TYPE_AUDIO = "type_audio";

		String TYPE_PDF = "type_pdf";
		String TYPE_DOC = "type_doc";
		String TYPE_XLS = "type_xls";
		String TYPE_PPT = "type_ppt";
		String TYPE_HTML = "type_html";

		String TYPE_TEXT = "type_text";
		String TYPE_SYSTEM = "type_system";
	}

	/**
	 * Keys for extras carried between screens in Intents.
	 */
	public interface INTENT_CONSTANTS {
		String DASHBOARD = "DashboardIntent";
		String USEREMAIL = "UserEmail";
		String USEREMOBILE = "UserMobile";
		String USERLIST = "UserList";
		String SHOWNOTIFICATION = "ShowNotification";
		String FCMMESSAGE = "FcmMessage";
		String ISFROMNOTIFICATION = "IsFromNotification";
		String DASHLISTPOSITION = "DashListPosition";
		String FONTSIZE = "FontSize";
	}

	/**
	 * Field names used in API request and response bodies; they must match the server's names
	 * exactly, including case.
	 */
	public interface API_KEY_PARAMETER {
		String data = "data";

		String ID= "ID";
		String EMAIL = "Email";
		String MOBILE = "Mobile";
		String PASSWORD = "Password";
		String NAME = "Name";
		String MESSAGE = "Message";
		String TYPE = "Type";
		String FCMTOKEN = "FcmToken";
		String USERABOUT = "UserAbout";

		//Transaction
		String TRANSACTION_DATE = "TransactionDate";
		String AMOUNT = "Amount";
		String CATEGORY = "Category";
		String REMARK = "Remark";
		String PACKAGENAME = "PackageName";
		String LINKEDMESSAGE = "LinkedMessage";

		//Dashboard User
		String USERID = "UserID";
		String USERNAME = "UserName";
		String USEREMAIL = "UserEmail";
		String USERMOBILE = "UserMobile";
		String USERPROFILEPICTURE = "UserProfilePicture";
		String USERFCMPUSH = "UserFcmPush";
		String USERSTATUS = "UserStatus";
		String USERPROFILEHIDE = "UserProfileHide";
		String USERCODE = "UserCode";
		String GUESTCODE = "GuestCode";
		String GUESTNAME = "GuestName";
		String GUESTMOBILE = "GuestMobile";

		//Chat
		String CHATID = "ChatID";
		String CHATCODE = "ChatCode";
		String CHATACCEPT = "ChatAccept";
		String HOSTCODE = "HostCode";
		String UPLOADURL = "UploadUrl";

		//Feedback
		String FROM = "From";
		String TO = "To";
		String NOTIFY = "Notify";
		String FEEDBACK = "Feedback";

		//List
		String CHATLIST = "ChatList";
		String DASHCHATLIST = "DashChatList";

		//Other
		String TNCLINK = "TncLink";
		String VERIFIEDEMAIL = "VerifiedEmail";
		String VERIFIEDMOBILE = "VerifiedMobile";
		String SHOWUPDATE = "ShowUpdate";
		String VERSIONCODE = "VersionCode";
		String VERSIONNAME = "VersionName";
		String BACKGROUNDIMAGE = "BackgroundImage";
	}

	public interface API {
		String API_CLIENT = "/monetor/index.php?";
		String API_FOLDER = "/Api/";
		String API_VERSION = "";

		String API_HOST = "https://www.api-host.example";
		/**
		 * Expands to API_HOST + "/monetor/index.php?" + "/Api/", the shared prefix that the
		 * endpoint names below are appended to.
		 */
		String API_URL = API_HOST+API_CLIENT+API_FOLDER;

		/**
		 * Spells out "/Api/" literally instead of using API_FOLDER, so changing API_FOLDER does
		 * not move this URL.
		 */
		String API_RECORD = API_HOST+API_CLIENT+"/Api/recordapi";
		String SYSTEM_EXCEPTION = API_HOST+API_CLIENT+API_FOLDER+"exception";

		/** --------------------------------------------------------------------
		 * -- API
		 * -------------------------------------------------------------------- */
		//Profile
		String API_GET_PROFILE = API_HOST+API_CLIENT+API_FOLDER+"getProfile";
		/**
		 * Every endpoint follows the same pattern, e.g. API_HOST + API_CLIENT + API_FOLDER +
		 * "updateProfile"; only the final name differs.
		 */
		String API_UPDATE_PROFILE = API_HOST+API_CLIENT+API_FOLDER+"updateProfile";

		String API_UPDATE_PROFILEPIC = API_HOST+API_CLIENT+API_FOLDER+"updateProfilePicture";
		String API_UPDATE_BACKGROUND = API_HOST+API_CLIENT+API_FOLDER+"updateBackground";

		//Transaction
		String API_LIST_TRANSACTION = API_HOST+API_CLIENT+API_FOLDER+"listTransaction";
		String API_UPDATE_TRANSACTION = API_HOST+API_CLIENT+API_FOLDER+"updateTransaction";

		//Asset
		String API_LIST_ASSET = API_HOST+API_CLIENT+API_FOLDER+"listAsset";
		String API_UPDATE_ASSET = API_HOST+API_CLIENT+API_FOLDER+"updateAsset";

		//OTP
		String API_OTP_RESEND = API_HOST+API_CLIENT+API_FOLDER+"resendOTP";

		//User
		String API_USER_VERIFY = API_HOST+API_CLIENT+API_FOLDER+"verifyUser";
		String API_USER_WELCOME = API_HOST+API_CLIENT+API_FOLDER+"welcomeUser";

		String API_CHECK_APPLICATION = API_HOST+API_CLIENT+API_FOLDER+"checkApplication";
		String API_LIST_USER = API_HOST+API_CLIENT+API_FOLDER+"listUser";

		String API_FEEDBACK = API_HOST+API_CLIENT+API_FOLDER+"feedback";

		//Chat
		String API_LIST_CHAT = API_HOST+API_CLIENT+API_FOLDER+"listChat";
		String API_UPDATE_CHAT = API_HOST+API_CLIENT+API_FOLDER+"updateChat";
		String API_DELETE_CHAT = API_HOST+API_CLIENT+API_FOLDER+"deleteChat";
		String API_CLEAR_CHAT = API_HOST+API_CLIENT+API_FOLDER+"clearChat";

		//DashChat
		String API_LIST_DASHCHAT = API_HOST+API_CLIENT+API_FOLDER+"listDashChat";
		String API_UPDATE_DASHCHAT = API_HOST+API_CLIENT+API_FOLDER+"updateDashChat";
		String API_DELETE_DASHCHAT = API_HOST+API_CLIENT+API_FOLDER+"deleteDashChat";
		String API_ACCEPT_DASHCHAT = API_HOST+API_CLIENT+API_FOLDER+"acceptDashChat";
		String API_UPDATE_DASHCHAT_NAME = API_HOST+API_CLIENT+API_FOLDER+"updateDashChatName";

		/**
		 * OkHttp media type for JSON request bodies, parsed once from a fixed string.
		 */
		MediaType API_CONTENTTYPE = MediaType.parse("application/json; charset=utf-8");
	}
}
