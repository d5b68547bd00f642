/*
 * Keeps login state, user profile, address, owned and pending package details, the current order
 * draft, banners and assorted temporary values as string entries in one private SharedPreferences
 * file. Each write method puts one or more keys through a single shared Editor and ends with
 * commit(), so the keys it writes are stored together before it returns. Each getter reads one key
 * and returns a fixed default, usually "" or "0", when that key was never written. The preferences
 * and editor are static, so a SessionManagement must be constructed before any static getter is
 * called, and every later construction replaces both. The save-existing-user methods set the login
 * flag to "1", while logoutUser resets most profile, package and flag keys to their getters'
 * defaults.
 */
package com.elnomex.cloudsync;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManagement {


    /**
     * Every key below lives in this one file. Changing the name leaves earlier values in the old
     * file, and every getter would fall back to its default.
     */
    private static final String PREF_NAME = "lifeasy";
    /**
     * Holds "1" after any of the four save-existing-user methods and "0" after logoutUser or
     * tempLoginStatus. isLgin defaults to "0", so a fresh install reads as logged out.
     */
    private static final String IS_LOGIN = "login";
    private static final String IS_BEFORE_LOGIN = "isbeforelogin";
    private static final String USER_ACTIVE = "active";
    /**
     * Written only by setUserDetails, from its picUrl argument. getUserPassword reads it back.
     */
    private static final String USER_PASSWORD = "img_url";
    private static final String USER_MOBILE_NUMBER = "number";
    private static final String USER_EMAIL = "email";
    private static final String USER_ID = "uid";
    private static final String USER_BUYER_ID = "user_buyer_id";
    private static final String USER_NAME = "name";
    private static final String USER_DOB = "dob";
    private static final String USER_LOCALITY = "locality";
    private static final String USER_BLOCK_SEC_AREA = "blocksecarea";
    private static final String USER_TELE_PHONE = "telephone";
    private static final String USER_CITY = "city";
    private static final String USER_STATE = "state";
    private static final String USER_GENDER = "gender";
    private static final String USER_PINCODE = "pincode";
    /**
     * Set to "1" by saveUserAddress, updateUserAddress, saveExistingUserData and
     * saveExistingUserDataWithpackage. logoutUser puts it back to "0", which is also
     * getUserAddressStatus's default.
     */
    private static final String USER_ADDRESS_STATUS = "add_stat";
    private static final String ORDER_ITEM_LIST = "oil";
    private static final String ORDER_DATE = "odate";
    private static final String ORDER_TIME = "otime";
    /**
     * ORDER_AMOUNT is overwritten by saveOrderDetails and by both the coupon and wallet updates.
     * ORDER_AMOUNT_FINAL is written only by updateFinalAmount and read by getTempCnfrmAmount.
     */
    private static final String ORDER_AMOUNT = "amt";
    private static final String ORDER_AMOUNT_FINAL = "amtfinal";
    private static final String ORDER_MAIN_CAT_NAME = "omcn";
    private static final String ORDER_SUB_CAT_NAME = "oscn";
    private static final String USER_PACKAGE_ID = "packageid";
    private static final String USER_PACKAGE_NAME = "packagename";
    private static final String USER_PACKAGE_BUY_TYPE = "packagebuytype";
    private static final String USER_PACKAGE_BUY_STATUS = "packagebuystatus";
    /**
     * The USER_WILL_BUY_PACKAGE_* keys form a second package record, separate from the
     * USER_PACKAGE_* keys. savePackageBuyDataWithOrderSummary fills it, clearBuyPackData resets
     * it, and logoutUser does not touch it.
     */
    private static final String USER_WILL_BUY_PACKAGE_ID = "willbuypackageid";
    private static final String USER_WILL_BUY_PACKAGE_QTY = "willbuypackageqty";
    private static final String USER_WILL_BUY_PACKAGE_NAME = "willbuypackagename";
    private static final String USER_WILL_BUY_PACKAGE_PRICE = "willbuypackageprice";
    private static final String USER_WILL_BUY_PACKAGE_DESC = "willbuypackagedesc";
    /**
     * The three tax getters default to "9.00", "9.00" and "18.00". As numbers, 9.00 + 9.00 =
     * 18.00, so the two split rates add up to the combined one.
     */
    private static final String USER_WILL_BUY_PACKAGE_CGST = "cgst";
    private static final String USER_WILL_BUY_PACKAGE_SGST = "sgst";
    private static final String USER_WILL_BUY_PACKAGE_IGST = "igst";
    private static final String ORDER_SUB_CAT_NAME_FOR_WEB_SERVICE = "oscnfws";
    private static final String ORDER_MAIN_CAT_NAME_FOR_WEB_SERVICE = "omcnfws";
    private static final String IS_GST_PU_DIS = "isgstpudis";

    /**
     * getFCMId defaults to "0". logoutUser leaves this key untouched, so the stored id survives a
     * logout.
     */
    private static final String FCMID = "fcmid";
    private static final String NOTI_LAST_ID = "noti_last_id";
    private static final String USER_HUB_AREA = "user_hub_area";
    private static final String USER_HUB_AREA_ID = "user_hub_area_id";
    private static final String TEMP_BLOCK_ADDRESS = "blckaddress";


    private static final String THANKS_SCREEN_URL = "thncUrl";
    private static final String TEMP_ADDRESS_VALUE = "tempAddVlue";
    private static final String TEMP_CITY = "tempcity";
    private static final String TEMP_STATE = "tempState";
    private static final String TEMP_PINCODE = "temppin";
    private static final String TEMP_LATITUDE = "tmplat";
    private static final String TEMP_LONGITUDE = "templong";
    private static final String TEMP_VERSION = "temp_version";
    /**
     * Written only together with LOCATION_NAME by setLocationId, so the id and name always come
     * from the same call.
     */
    private static final String LOCATION_ID = "loc_id";
    private static final String LOCATION_NAME = "loc_name";
    private static final String TEMP_LOCATION_ADDRESS = "tmpLocAdd";
    private static final String TEMP_COMPLT_ADDRESS = "tmpcmpltadd";
    private static final String TEMP_ACTICVITY_MANAGER = "tmpMang";
    private static final String FOLDER_PATH = "flder_path";
    /**
     * HOME_BANNER and BANNER_HOME are different keys. The one-argument saveHomeBanner writes
     * HOME_BANNER, which getHomeBanner reads. The eight-argument overload writes BANNER_HOME,
     * which getBannerHome reads.
     */
    private static final String HOME_BANNER= "home_banner";
    private static final String BANNER_HOME = "banner_home";
    private static final String BANNER_PACKAGE = "banner_package";
    private static final String BANNER_SERVICE = "banner_service";
    /**
     * These four key strings are used exactly as written. The footer keys back getFooterImg1 and
     * getFooterImg2, and the link keys back getLink1 and getLink2. Changing any string strands
     * values already saved under it.
     */
    private static final String BANNER_FOOTER1 = "fmaf";
    private static final String BANNER_FOOTER2 = "bnnr_footer";
    private static final String LINK1 = "fdsf";
    private static final String LINK2 = "frtret";
    private static final String SERVICE_TAX = "servicetax";
    private static final String USER_GST_NO = "gstno";
    private static final String REASON_RESCHDULE = "reasonreschdule";
    private static final String REASON_CANCEL = "reasoncancel";
    private static final String UPDATE_TIME = "updatetime";
    private static final String LOGIN_PROFILE = "lgprofile";
    private static final String MILLISECONDS = "millisecond";
    /**
     * Written by setMembrAmunt and read by getMemberPrice, which returns "" if the key was never
     * set.
     */
    private static final String MEMBER_PRICE = "tmpAmnt";
    private static final String RootCategory = "rootcategory";
    private static final String UPDATE_TIME_REASON = "updatetimereasons";
    /**
     * The key text equals the field name. logoutUser resets it to "0", the same value
     * getIsLoginWithOtp returns when the key is absent.
     */
    private static final String isLoginWithOtp = "isLoginWithOtp";
    private static final String isRegWithMobile = "isRegWithMobile";
    /**
     * Used only by the constructor to open the preferences file.
     */
    public Context _context;
    /**
     * Static, so one reference is shared by every instance and by the static getters. It is null
     * until the first SessionManagement is constructed, and a static getter called before then
     * throws NullPointerException.
     */
    public static SharedPreferences pref;
    // Editor for Shared preferences
    public static SharedPreferences.Editor editor;

    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Each construction reassigns the static pref and editor. Android hands back one
     * SharedPreferences object per file name within a process, so values written through any
     * instance are visible through all of them.
     */
    public SessionManagement(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This one Editor is reused by every write method. Each method ends with commit(), so no
        // puts are left pending for the next caller.
        editor = pref.edit();

    }

    /**
     * Read back by getTempAddress. logoutUser clears it to "".
     */
    public void setTempAddress(String locName) {
        editor.putString(TEMP_ADDRESS_VALUE, locName);
        editor.commit();

    }

    public void setMembrAmunt(String membrPrice) {
        editor.putString(MEMBER_PRICE, membrPrice);
        editor.commit();

    }

    public void setTempManager(String key) {
        editor.putString(TEMP_ACTICVITY_MANAGER, key);
        editor.commit();

    }

    /**
     * Unlike most getters here, this one defaults to "1", so it returns "1" until setTempManager
     * stores something else.
     */
    public String getTempManager() {

        String locname = pref.getString(TEMP_ACTICVITY_MANAGER, "1");
        return locname;
    }

    public String getMemberPrice() {

        String locname = pref.getString(MEMBER_PRICE, "");
        return locname;
    }

    /**
     * The coordinate is stored as the caller's string, with no parsing or range check.
     * getTempLatitude returns exactly that text, or "" if it was never set.
     */
    public void setLatitude(String latitude) {
        editor.putString(TEMP_LATITUDE, latitude);
        editor.commit();
    }

    /**
     * Writes TEMP_PINCODE, which getPinCode reads. It is separate from USER_PINCODE, which
     * getUserPincode reads and the address methods write.
     */
    public void setpinCode(String pincode) {
        editor.putString(TEMP_PINCODE, pincode);
        editor.commit();

    }

    public void setFolderPath(String path) {
        editor.putString(FOLDER_PATH, path);
        editor.commit();

    }

    public void setBlockAddress(String address) {
        editor.putString(TEMP_BLOCK_ADDRESS, address);
        editor.commit();

    }

    /**
     * Writes TEMP_CITY, which getTempCity reads. It does not change USER_CITY, which getUserCity
     * returns.
     */
    public void setTempCity(String adress) {
        editor.putString(TEMP_CITY, adress);
        editor.commit();

    }

    public void setTempState(String adress) {
        editor.putString(TEMP_STATE, adress);
        editor.commit();

    }

    /**
     * Stored unparsed, like the latitude. getTempLongitude returns "" until this is called.
     */
    public void setLongitude(String longitude) {
        editor.putString(TEMP_LONGITUDE, longitude);
        editor.commit();
    }

    /**
     * Writes TEMP_LOCATION_ADDRESS, which getLocationAddress reads.
     */
    public void setTempServerAddress(String locName) {
        editor.putString(TEMP_LOCATION_ADDRESS, locName);
        editor.commit();

    }

    /**
     * The same key is also overwritten by saveExistingUserData and
     * saveExistingUserDataWithpackage, so whichever of these ran last decides what getCmpltAddress
     * returns.
     */
    public void setTempcmpltAddress(String locName) {
        editor.putString(TEMP_COMPLT_ADDRESS, locName);
        editor.commit();

    }
    public String getLocationAddress() {

        String locname = pref.getString(TEMP_LOCATION_ADDRESS, "");
        return locname;
    }

    public String getPinCode() {

        String location = pref.getString(TEMP_PINCODE, "");
        return location;
    }

    public String getTempAddress() {

        String location = pref.getString(TEMP_ADDRESS_VALUE, "");
        return location;
    }

    public String getTempLatitude() {

        String location = pref.getString(TEMP_LATITUDE, "");
        return location;
    }

    public String getTempLongitude() {

        String location = pref.getString(TEMP_LONGITUDE, "");
        return location;
    }
    public String getCmpltAddress() {

        String locname = pref.getString(TEMP_COMPLT_ADDRESS, "");
        return locname;
    }

    /**
     * Defaults to "0", while getLocationName defaults to "". An unset location therefore reads as
     * id "0" with an empty name.
     */
    public String getLocationId() {

        String locId = pref.getString(LOCATION_ID, "0");
        return locId;
    }

    public String getLocationName() {

        String locName = pref.getString(LOCATION_NAME, "");
        return locName;
    }

    public String getFolderPath() {

        String path = pref.getString(FOLDER_PATH, "");
        return path;
    }

    public String getTempBlock() {

        String locId = pref.getString(TEMP_BLOCK_ADDRESS, "");
        return locId;
    }

    public String getTempCity() {

        String city = pref.getString(TEMP_CITY, "");
        return city;
    }

    public String getTempState() {

        String state = pref.getString(TEMP_STATE, "");
        return state;
    }

    /**
     * Both values go out in one commit, so a reader never sees a new id paired with the old name.
     */
    public void setLocationId(String locId, String locName) {
        editor.putString(LOCATION_ID, locId);
        editor.putString(LOCATION_NAME, locName);
        editor.commit();
    }

    public String getUserPassword() {

        String imageUrl = pref.getString(USER_PASSWORD, "");
        return imageUrl;
    }

    public void setTempVersion(String version) {
        editor.putString(TEMP_VERSION, version);
        editor.commit();

    }

    /**
     * Stores whatever string is passed. The other writers of IS_LOGIN use "1" and "0", and isLgin
     * returns the stored text unchanged.
     */
    public void setLogin(String login) {
        editor.putString(IS_LOGIN, login);
        editor.commit();

    }

    /**
     * Writes id, email, name and the picUrl value in one commit. It does not set IS_LOGIN, so
     * isLgin keeps its earlier value.
     */
    public void setUserDetails(String uid, String email, String name, String picUrl) {
        editor.putString(USER_ID, uid);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_NAME, name);
        editor.putString(USER_PASSWORD, picUrl);
        editor.commit();

    }



    /**
     * Fills all four USER_PACKAGE_* keys at once. savePackageBuyStatus later changes only the
     * status and keeps the other three.
     */
    public void savePackageDataWithBuyType(String packId, String packname, String buyType, String buyStatus) {
        editor.putString(USER_PACKAGE_ID, packId);
        editor.putString(USER_PACKAGE_NAME, packname);
        editor.putString(USER_PACKAGE_BUY_TYPE, buyType);
        editor.putString(USER_PACKAGE_BUY_STATUS, buyStatus);
        editor.commit();
    }

    public void savePackageBuyStatus(String buyStatus) {
        editor.putString(USER_PACKAGE_BUY_STATUS, buyStatus);
        editor.commit();
    }


    /**
     * Replaces only the quantity, and the price is not recomputed. For example, with price "500"
     * stored, saving quantity "2" still leaves getPackageBuyPackagePrice returning "500".
     */
    public void savePackageQty(String qty) {
        editor.putString(USER_WILL_BUY_PACKAGE_QTY, qty);
        editor.commit();
    }


    /**
     * The parameters arrive in the order desc, qty, price, id, name, which differs from the order
     * of the puts. All five are committed together.
     */
    public void savePackageBuyDataWithOrderSummary(String desc, String qty, String price, String id, String name) {
        editor.putString(USER_WILL_BUY_PACKAGE_DESC, desc);
        editor.putString(USER_WILL_BUY_PACKAGE_ID, id);
        editor.putString(USER_WILL_BUY_PACKAGE_NAME, name);
        editor.putString(USER_WILL_BUY_PACKAGE_QTY, qty);
        editor.putString(USER_WILL_BUY_PACKAGE_PRICE, price);
        editor.commit();
    }

    public String getUserWillBuyPackageCgst() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_CGST, "9.00");
        return id;
    }
    public String getLoginProfile() {

        String id = pref.getString(LOGIN_PROFILE, "");
        return id;
    }
    public String getUserWillBuyPackageSgst() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_SGST, "9.00");
        return id;
    }
    public String getUserWillBuyPackageIgst() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_IGST, "18.00");
        return id;
    }

    /**
     * getPackageBuyStatus and getPackageBuyStatu read the same key with the same default, so they
     * always return the same value.
     */
    public String getPackageBuyStatus() {

        String id = pref.getString(USER_PACKAGE_BUY_STATUS, "");
        return id;
    }

    public String getPackageBuyStatu() {

        String id = pref.getString(USER_PACKAGE_BUY_STATUS, "");
        return id;
    }

    public String getPackageBuyType() {

        String id = pref.getString(USER_PACKAGE_BUY_TYPE, "");
        return id;
    }

    public String getPackageBuyPackageDesc() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_DESC, "");
        return id;
    }

    /**
     * Defaults to "" when the key was never written, but clearBuyPackData writes "0". So this
     * returns "" on a fresh install and "0" after a clear.
     */
    public String getPackageBuyPackageQty() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_QTY, "");
        return id;
    }

    /**
     * Overwrites only the pending price. getPackageBuyPackagePrice falls back to "0", the same
     * value clearBuyPackData writes.
     */
    public void updatePackageBuyPackagePrice(String amount) {
        editor.putString(USER_WILL_BUY_PACKAGE_PRICE, amount);
        editor.commit();
    }

    public String getPackageBuyPackagePrice() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_PRICE, "0");
        return id;
    }

    public String getUserGstNo() {

        String id = pref.getString(USER_GST_NO, "");
        return id;
    }

    public void updateGSTNumber(String gstNo) {
        editor.putString(USER_GST_NO, gstNo);
        editor.commit();
    }

    /**
     * Defaults to "0", matching what clearBuyPackData stores, so an absent id and a cleared id
     * read the same.
     */
    public String getPackageBuyPackageId() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_ID, "0");
        return id;
    }

    public String getPackageBuyPackageName() {

        String id = pref.getString(USER_WILL_BUY_PACKAGE_NAME, "");
        return id;
    }

    /**
     * Defaults to "0", the same value logoutUser writes, so a logged-out user and a fresh install
     * give the same result.
     */
    public String getPackageId() {

        String id = pref.getString(USER_PACKAGE_ID, "0");
        return id;
    }

    public String getPackageName() {

        String id = pref.getString(USER_PACKAGE_NAME, "");
        return id;
    }

    /**
     * Overwrites name, date of birth, gender and email only. Login flag, address fields and
     * address status are left as they were.
     */
    public void saveUserData(String name, String dob, String gender , String email) {
        editor.putString(USER_NAME, name);
        editor.putString(USER_DOB, dob);
        editor.putString(USER_GENDER, gender);
        editor.putString(USER_EMAIL, email);
        editor.commit();
    }

    /**
     * pincode and telePhone must not be null, because they are compared with equals. A "0" in either
     * is stored as an empty string, so getUserPincode then returns "" rather than "0". This also marks the
     * address as saved, so getUserAddressStatus returns "1" afterwards.
     */
    public void saveUserAddress(String name, String locality, String block, String city, String state, String pincode, String telePhone, String hubArea, String hubAreaId, String email, String gstno) {
        // The status is put first, but everything goes out in the single commit below, so no
        // reader sees the new status without the new address fields.
        editor.putString(USER_ADDRESS_STATUS, "1");
        editor.putString(USER_NAME, name);
        editor.putString(USER_LOCALITY, locality);
        editor.putString(USER_BLOCK_SEC_AREA, block);
        editor.putString(USER_CITY, city);
        editor.putString(USER_STATE, state);
        editor.putString(USER_HUB_AREA, hubArea);
        editor.putString(USER_HUB_AREA_ID, hubAreaId);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_GST_NO, gstno);
        // Only the exact string "0" is turned into "". A pincode such as "123456" is stored as
        // given, and "00" or " 0" are kept unchanged too.
        if (pincode.equals("0")) {
            editor.putString(USER_PINCODE, "");
        } else {
            editor.putString(USER_PINCODE, pincode);
        }
        if (telePhone.equals("0")) {
            editor.putString(USER_TELE_PHONE, "");
        } else {
            editor.putString(USER_TELE_PHONE, telePhone);
        }


        editor.commit();


    }

    /**
     * Works like saveUserAddress but leaves name, email and telephone unchanged. pincode must not
     * be null because equals is called on it.
     */
    public void updateUserAddress(String locality, String block, String city, String state, String pincode, String hubArea, String hubAreaId, String gstNo) {

        editor.putString(USER_ADDRESS_STATUS, "1");
        editor.putString(USER_LOCALITY, locality);
        editor.putString(USER_BLOCK_SEC_AREA, block);
        editor.putString(USER_CITY, city);
        editor.putString(USER_STATE, state);
        editor.putString(USER_HUB_AREA, hubArea);
        editor.putString(USER_HUB_AREA_ID, hubAreaId);
        editor.putString(USER_GST_NO, gstNo);
        // Input "0" is stored as "", so getUserPincode afterwards returns "" instead of "0".
        if (pincode.equals("0")) {
            editor.putString(USER_PINCODE, "");
        } else {
            editor.putString(USER_PINCODE, pincode);
        }
        editor.commit();
    }

    /**
     * Sets IS_LOGIN and USER_ADDRESS_STATUS to "1" in the same commit as the profile fields.
     * servceAdd is stored under TEMP_COMPLT_ADDRESS, which getCmpltAddress reads. pincode and
     * telePhone must not be null, and "0" in either is stored as empty.
     */
    public void saveExistingUserData(String userId, String name, String mobile, String email, String activestatus,
                                     String locality, String block, String city, String cityId, String state, String pincode, String telePhone, String dob, String gender, String buyer_id, String hubArea, String hubAreaId, String gstno, String servceAdd) {
        editor.putString(IS_LOGIN, "1");
        editor.putString(USER_ADDRESS_STATUS, "1");
        editor.putString(USER_ID, userId);
        editor.putString(USER_NAME, name);
        editor.putString(USER_MOBILE_NUMBER, mobile);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_ACTIVE, activestatus);
        editor.putString(USER_LOCALITY, locality);
        editor.putString(USER_BLOCK_SEC_AREA, block);
        editor.putString(USER_CITY, city);
        editor.putString(USER_STATE, state);
        editor.putString(USER_DOB, dob);
        editor.putString(USER_GENDER, gender);
        // getUserBuyerId defaults to "0", and logoutUser writes "0" back here.
        editor.putString(USER_BUYER_ID, buyer_id);
        editor.putString(USER_HUB_AREA, hubArea);
        editor.putString(USER_HUB_AREA_ID, hubAreaId);
        editor.putString(USER_GST_NO, gstno);
        editor.putString(TEMP_COMPLT_ADDRESS, servceAdd);

        if (pincode.equals("0")) {
            editor.putString(USER_PINCODE, "");
        } else {
            editor.putString(USER_PINCODE, pincode);
        }

        // An empty telePhone is also stored as "". After saving, getUserTelePhone cannot tell a
        // "0" input from an empty one.
        if (telePhone.equals("0")) {
            editor.putString(USER_TELE_PHONE, "");
        } else {
            editor.putString(USER_TELE_PHONE, telePhone);
        }

        editor.commit();
    }

    /**
     * The hub name and id go out in one commit, so getUserHubArea and getUserHubAreaId stay
     * paired.
     */
    public void saveHubArea(String hubArea, String hubAreaId) {
        editor.putString(USER_HUB_AREA, hubArea);
        editor.putString(USER_HUB_AREA_ID, hubAreaId);
        editor.commit();
    }

    public void setLoginProfile(String profile) {
        editor.putString(LOGIN_PROFILE, profile);
        editor.commit();

    }

    /**
     * Returns "0" when the key is absent. logoutUser writes "0" back.
     */
    public String getIsLoginWithOtp() {
        String isLoginWithOtp2=pref.getString(isLoginWithOtp, "0");
        return  isLoginWithOtp2;
    }

    /**
     * The argument, named hubArea, is stored under isRegWithMobile and read back by
     * getIsRegWithMobile, which defaults to "0".
     */
    public void setIsRegWithMobile(String hubArea) {
        editor.putString(isRegWithMobile, hubArea);
        editor.commit();
    }

    public String getIsRegWithMobile() {
        String isRegWithMobile2=pref.getString(isRegWithMobile, "0");
        return  isRegWithMobile2;
    }

    /**
     * Works like saveExistingUserData and also stores the current package id, name, buy type and
     * buy status, all in one commit. pincode and telePhone must not be null.
     */
    public void saveExistingUserDataWithpackage(String userId, String name, String mobile, String email, String activestatus,
                                                String locality, String block, String city, String cityId, String state, String pincode, String telePhone,
                                                String packid, String packname, String buyType, String buyStatus, String dob, String gender, String buyer_id, String hubArea, String hubAreaId, String gstno, String srvceAddr) {
        editor.putString(IS_LOGIN, "1");
        editor.putString(USER_ADDRESS_STATUS, "1");
        editor.putString(USER_ID, userId);
        editor.putString(USER_NAME, name);
        editor.putString(USER_MOBILE_NUMBER, mobile);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_ACTIVE, activestatus);
        editor.putString(USER_LOCALITY, locality);
        editor.putString(USER_BLOCK_SEC_AREA, block);
        editor.putString(USER_CITY, city);
        editor.putString(USER_STATE, state);
        editor.putString(USER_PACKAGE_ID, packid);
        editor.putString(USER_PACKAGE_NAME, packname);
        editor.putString(USER_DOB, dob);
        editor.putString(USER_GENDER, gender);
        editor.putString(USER_BUYER_ID, buyer_id);
        editor.putString(USER_HUB_AREA, hubArea);
        editor.putString(USER_HUB_AREA_ID, hubAreaId);
        editor.putString(USER_GST_NO, gstno);
        editor.putString(TEMP_COMPLT_ADDRESS, srvceAddr);

        if (pincode.equals("0")) {
            editor.putString(USER_PINCODE, "");
        } else {
            editor.putString(USER_PINCODE, pincode);
        }

        if (telePhone.equals("0")) {
            editor.putString(USER_TELE_PHONE, "");
        } else {
            editor.putString(USER_TELE_PHONE, telePhone);
        }

        // Buy type and status are put after the address fields, but all the puts go out in the
        // same commit, so their order has no visible effect.
        editor.putString(USER_PACKAGE_BUY_TYPE, buyType);
        editor.putString(USER_PACKAGE_BUY_STATUS, buyStatus);
        editor.commit();
    }

    /**
     * Marks the user logged in without touching USER_ADDRESS_STATUS. getUserAddressStatus keeps
     * its earlier value, which is "0" after logoutUser or on a fresh install.
     */
    public void saveExistingUserDataWithoutAddress(String uid, String status, String email, String mobile, String buyer_id, String gstno) {
        editor.putString(IS_LOGIN, "1");
        editor.putString(USER_ID, uid);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_ACTIVE, status);
        editor.putString(USER_MOBILE_NUMBER, mobile);
        editor.putString(USER_BUYER_ID, buyer_id);
        editor.putString(USER_GST_NO, gstno);
        editor.commit();
    }

    /**
     * Like saveExistingUserDataWithoutAddress, and it also stores the package id and name. Buy
     * type and buy status are left as they were.
     */
    public void saveExistingUserDataWithoutAddressWithpackage(String uid, String status, String email, String mobile, String packid, String packname, String buyer_id, String gstno) {
        editor.putString(IS_LOGIN, "1");
        editor.putString(USER_ID, uid);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_ACTIVE, status);
        editor.putString(USER_MOBILE_NUMBER, mobile);
        editor.putString(USER_PACKAGE_ID, packid);
        editor.putString(USER_PACKAGE_NAME, packname);
        editor.putString(USER_BUYER_ID, buyer_id);
        editor.putString(USER_GST_NO, gstno);
        editor.commit();
    }

    /**
     * Returns the stored text, defaulting to "0" when the key was never written.
     */
    public String isLgin() {
        String islogin = pref.getString(IS_LOGIN, "0");
        return islogin;
    }

    /**
     * Defaults to "0", but logoutUser writes "" to this key. After a logout this returns "", not
     * "0".
     */
    public String isActive() {
        String islogin = pref.getString(USER_ACTIVE, "0");
        return islogin;
    }

    public void saveUserMobileNumber(String mobile) {
        editor.putString(USER_MOBILE_NUMBER, mobile);
        editor.commit();
    }

    /**
     * Stores display and web-service category names under separate keys. Order date, time and
     * ORDER_AMOUNT_FINAL are left unchanged.
     */
    public void saveOrderDetails(String itemlist, String amount, String maincatname, String subcatname, String maincatnameforwebservice, String subcatnameforwebservice) {
        editor.putString(ORDER_ITEM_LIST, itemlist);
        editor.putString(ORDER_AMOUNT, amount);
        editor.putString(ORDER_MAIN_CAT_NAME, maincatname);
        editor.putString(ORDER_SUB_CAT_NAME, subcatname);
        editor.putString(ORDER_MAIN_CAT_NAME_FOR_WEB_SERVICE, maincatnameforwebservice);
        editor.putString(ORDER_SUB_CAT_NAME_FOR_WEB_SERVICE, subcatnameforwebservice);
        editor.commit();
    }

    /**
     * Both this and updateOrderAmountApplyWallet overwrite ORDER_AMOUNT, so the later call wins.
     * For example, coupon "450" followed by wallet "400" makes getOrderAmount return "400".
     */
    public void updateOrderAmountApplyCoupon(String amount) {
        editor.putString(ORDER_AMOUNT, amount);
        editor.commit();
    }

    public void updateOrderAmountApplyWallet(String amount) {
        editor.putString(ORDER_AMOUNT, amount);
        editor.commit();
    }

    /**
     * Only this method writes ORDER_AMOUNT_FINAL. Neither clearOrderData nor logoutUser resets it.
     */
    public void updateFinalAmount(String amount) {
        editor.putString(ORDER_AMOUNT_FINAL, amount);
        editor.commit();
    }

    /**
     * Date and time are committed together, so getOrderDate and getOrderTime always reflect the
     * same call.
     */
    public void saveOrderDateTime(String date, String time) {
        editor.putString(ORDER_DATE, date);
        editor.putString(ORDER_TIME, time);
        editor.commit();
    }

    /**
     * Resets item list, amount, category names, date and time. ORDER_AMOUNT_FINAL and the two
     * web-service category names keep their earlier values, so their getters still return them.
     */
    public void clearOrderData() {
        editor.putString(ORDER_ITEM_LIST, "");
        editor.putString(ORDER_AMOUNT, "0");
        editor.putString(ORDER_MAIN_CAT_NAME, "");
        editor.putString(ORDER_SUB_CAT_NAME, "");
        editor.putString(ORDER_DATE, "");
        editor.putString(ORDER_TIME, "");

        editor.commit();
    }

    /**
     * Writes "0" for id, quantity and price and "" for name and description. After a clear,
     * getPackageBuyPackageQty returns "0" rather than its "" default.
     */
    public void clearBuyPackData() {
        editor.putString(USER_WILL_BUY_PACKAGE_NAME, "");
        editor.putString(USER_WILL_BUY_PACKAGE_ID, "0");
        editor.putString(USER_WILL_BUY_PACKAGE_QTY, "0");
        editor.putString(USER_WILL_BUY_PACKAGE_PRICE, "0");
        editor.putString(USER_WILL_BUY_PACKAGE_DESC, "");

        editor.commit();
    }

    /**
     * getServiceTax returns "18" until this stores another value.
     */
    public void saveServiceTax(String serviceTax) {
        editor.putString(SERVICE_TAX, serviceTax);
        editor.commit();
    }

    /**
     * Writes USER_ACTIVE, the key isActive reads and the save-existing-user methods also set.
     */
    public void saveUserStatus(String status) {
        editor.putString(USER_ACTIVE, status);
        editor.commit();
    }


    /**
     * The two lists are committed together. Each replaces the built-in default returned by its
     * getter.
     */
    public void saveReasons(String reschdule, String cancel) {
        editor.putString(REASON_RESCHDULE, reschdule);
        editor.putString(REASON_CANCEL, cancel);
        editor.commit();
    }

    /**
     * The default is one string holding four comma-separated reasons. The + joins only split the
     * literal. "Don’t" uses a typographic apostrophe, so a comparison with a plain ' version will
     * not match.
     */
    public static String getReasonReschdule() {
        String reschdule = pref.getString(REASON_RESCHDULE, "Will not be available at service time at home," +
                "Technician is arriving late," +
                "Don’t have spare parts," +
                "Other reasons");
        return reschdule;
    }

    /**
     * The default is one string holding five comma-separated reasons. "Price issue" and
     * "Technician is arriving late" sit in the same literal but are still separate entries.
     */
    public static String getReasonCancel() {
        String reschdule = pref.getString(REASON_CANCEL, "Service is not required now," +
                "Price issue,Technician is arriving late," +
                "Don’t have spare parts,Other reasons");
        return reschdule;
    }


    public static String getServiceTax() {
        String servicetax = pref.getString(SERVICE_TAX, "18");
        return servicetax;
    }

    public static String getOrderDate() {
        String date = pref.getString(ORDER_DATE, "");
        return date;
    }

    public static String getOrderTime() {
        String time = pref.getString(ORDER_TIME, "");
        return time;
    }

    public static String getOrderItemList() {
        String itemlist = pref.getString(ORDER_ITEM_LIST, "");
        return itemlist;
    }

    public static String getOrderAmount() {
        String amount = pref.getString(ORDER_AMOUNT, "0");
        return amount;
    }

    /**
     * Reads ORDER_AMOUNT_FINAL, not ORDER_AMOUNT, defaulting to "0".
     */
    public static String getTempCnfrmAmount() {
        String amount = pref.getString(ORDER_AMOUNT_FINAL, "0");
        return amount;
    }

    public static String getOrderMainCatName() {
        String maincat = pref.getString(ORDER_MAIN_CAT_NAME, "");
        return maincat;
    }

    /**
     * Defaults to "0", while getOrderMainCatName defaults to "". An unset draft therefore returns
     * different empty markers for the two names.
     */
    public static String getOrderSubCatName() {
        String subcat = pref.getString(ORDER_SUB_CAT_NAME, "0");
        return subcat;
    }


    public String getUserMobileNumber() {
        String mobilenumber = pref.getString(USER_MOBILE_NUMBER, "");
        return mobilenumber;
    }

    public String getUserId() {
        String uid = pref.getString(USER_ID, "");
        return uid;
    }
    /**
     * Replaces only the id. Login flag and other profile fields are unchanged.
     */
    public void setUserId(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }
    public String getUserBuyerId() {
        String buid = pref.getString(USER_BUYER_ID, "0");
        return buid;
    }

    public String getUserEmail() {
        String uid = pref.getString(USER_EMAIL, "");
        return uid;
    }

    public String getUserName() {
        String name = pref.getString(USER_NAME, "");
        return name;
    }

    public String getUserDOB() {
        String date = pref.getString(USER_DOB, "");
        return date;
    }

    public String getUserGender() {
        String gender = pref.getString(USER_GENDER, "");
        return gender;
    }

    public String getUserLocality() {
        String locality = pref.getString(USER_LOCALITY, "");
        return locality;
    }

    public String getUserBlockSecArea() {
        String area = pref.getString(USER_BLOCK_SEC_AREA, "");
        return area;
    }

    public String getUserCity() {
        String city = pref.getString(USER_CITY, "");
        return city;
    }

    public String getUserHubArea() {
        String city = pref.getString(USER_HUB_AREA, "");
        return city;
    }

    public String getUserHubAreaId() {
        String city = pref.getString(USER_HUB_AREA_ID, "");
        return city;
    }

    public String getUserState() {
        String state = pref.getString(USER_STATE, "");
        return state;
    }

    /**
     * Reads USER_PINCODE, which the address methods write. A "0" input to those methods reads back
     * here as "".
     */
    public String getUserPincode() {
        String Pincode = pref.getString(USER_PINCODE, "");
        return Pincode;
    }

    public String getUserTelePhone() {
        String telnumber = pref.getString(USER_TELE_PHONE, "");
        return telnumber;
    }

    /**
     * "1" once an address-saving method has run, "0" on a fresh install or after logoutUser.
     */
    public String getUserAddressStatus() {
        String addstatus = pref.getString(USER_ADDRESS_STATUS, "0");
        return addstatus;
    }

    public static String getOrderMainCatNameForWebService() {
        String maincat = pref.getString(ORDER_MAIN_CAT_NAME_FOR_WEB_SERVICE, "");
        return maincat;
    }

    public static String getOrderSubCatNameForWebService() {
        String maincat = pref.getString(ORDER_SUB_CAT_NAME_FOR_WEB_SERVICE, "");
        return maincat;
    }

    /**
     * Stored as given. getUpdateTime returns "0" until this is called.
     */
    public void saveUpdateTime(String val) {
        editor.putString(UPDATE_TIME, val);
        editor.commit();
    }

    /**
     * Kept apart from UPDATE_TIME. getUpdateTimeForReason also defaults to "0".
     */
    public void saveUpdateTimeForReason(String val) {
        editor.putString(UPDATE_TIME_REASON, val);
        editor.commit();
    }

    public String getUpdateTimeForReason() {
        String val = pref.getString(UPDATE_TIME_REASON, "0");
        return val;
    }

    public String getUpdateTime() {
        String val = pref.getString(UPDATE_TIME, "0");

        return val;
    }

    public void saveFCMId(String fcmId) {
        editor.putString(FCMID, fcmId);
        editor.commit();
    }

    public static String getFCMId() {
        String fcmid = pref.getString(FCMID, "0");
        return fcmid;
    }

    /**
     * logoutUser resets this key to "0", the same value getLastNotiId returns when it is absent.
     */
    public void saveLastNotiId(String fcmId) {
        editor.putString(NOTI_LAST_ID, fcmId);
        editor.commit();
    }

    public static String getLastNotiId() {
        String lastid = pref.getString(NOTI_LAST_ID, "0");
        return lastid;
    }

    /**
     * The eight values are committed together. This also overwrites the footer and link keys that
     * saveLink1Footer, saveLink2Footer, SaveLink1 and SaveLink2 write one at a time.
     */
    public void saveHomeBanner(String bannerHome, String bannerPackage, String bannerService, String bannerFooter1, String bannerFooter2, String link1, String link2, String thnxUrl) {

        editor.putString(BANNER_HOME, bannerHome);
        editor.putString(BANNER_PACKAGE, bannerPackage);
        editor.putString(BANNER_SERVICE, bannerService);
        editor.putString(BANNER_FOOTER1, bannerFooter1);
        editor.putString(BANNER_FOOTER2, bannerFooter2);
        editor.putString(LINK1, link1);
        editor.putString(LINK2, link2);
        editor.putString(THANKS_SCREEN_URL, thnxUrl);

        editor.commit();
    }

    public void saveBuyerId(String buyerid) {

        editor.putString(USER_BUYER_ID, buyerid);

        editor.commit();
    }

    /**
     * Writes BANNER_FOOTER1, so getFooterImg1 returns this value.
     */
    public void saveLink1Footer(String img) {
        editor.putString(BANNER_FOOTER1, img);
        editor.commit();
    }

    /**
     * Writes BANNER_FOOTER2, so getFooterImg2 returns this value.
     */
    public void saveLink2Footer(String img) {
        editor.putString(BANNER_FOOTER2, img);
        editor.commit();
    }
    /**
     * Writes LINK1, so getLink1 returns this value until the eight-argument saveHomeBanner
     * overwrites it.
     */
    public void SaveLink1(String link) {
        editor.putString(LINK1, link);
        editor.commit();
    }

    public void SaveLink2(String link) {
        editor.putString(LINK2, link);
        editor.commit();
    }

    public static String getThnxUrl() {
        String val1 = pref.getString(THANKS_SCREEN_URL, "");
        return val1;
    }

    public static String getBannerHome() {
        String val1 = pref.getString(BANNER_HOME, "");
        return val1;
    }

    public static String getBannerPackage() {
        String val1 = pref.getString(BANNER_PACKAGE, "");
        return val1;
    }

    public static String getBannerService() {
        String val1 = pref.getString(BANNER_SERVICE, "");
        return val1;
    }

    public static String getFooterImg1() {
        String val1 = pref.getString(BANNER_FOOTER1, "");
        return val1;
    }

    public static String getFooterImg2() {
        String val1 = pref.getString(BANNER_FOOTER2, "");
        return val1;
    }

    public static String getLink1() {
        String val1 = pref.getString(LINK1, "");
        return val1;
    }

    public static String getLink2() {
        String val1 = pref.getString(LINK2, "");
        return val1;
    }

    /**
     * The value is stored as a string with no numeric check. getMilliseconds returns "" rather
     * than "0" when nothing was stored.
     */
    public void setMilliseconds(String tot) {
        editor.putString(MILLISECONDS, tot);
        editor.commit();

    }

    /**
     * Writes HOME_BANNER, not BANNER_HOME, so only getHomeBanner sees this value.
     */
    public void saveHomeBanner(String banner) {
        editor.putString(HOME_BANNER, banner);
        editor.commit();
    }

    public String getMilliseconds() {

        String zipcode = pref.getString(MILLISECONDS, "");
        return zipcode;
    }

    public static String getHomeBanner() {
        String val = pref.getString(HOME_BANNER, "");
        return val;
    }

    public void saveRootCategory(String rootCat) {
        editor.putString(RootCategory, rootCat);
        editor.commit();
    }

    public String getRootCategory() {
        String val = pref.getString(RootCategory, "");
        return val;
    }

    /**
     * getIsBeforeLogin defaults to "0". logoutUser does not reset this key.
     */
    public void saveIsBeforeLogin(String val) {
        editor.putString(IS_BEFORE_LOGIN, val);
        editor.commit();
    }

    public String getIsBeforeLogin() {
        String val = pref.getString(IS_BEFORE_LOGIN, "0");
        return val;
    }

    /**
     * getGstPopUpDis defaults to "0". logoutUser does not reset this key.
     */
    public void saveGstPopUpDis(String val) {
        editor.putString(IS_GST_PU_DIS, val);
        editor.commit();
    }

    public String getGstPopUpDis() {
        String val = pref.getString(IS_GST_PU_DIS, "0");
        return val;
    }

    /**
     * Clears only the login flag. User id, profile, address and package keys stay stored, so their
     * getters still return them.
     */
    public void tempLoginStatus () {
        editor.putString(IS_LOGIN, "0");
        editor.commit();
    }

    /**
     * Writes the same values the matching getters use as defaults, except USER_ACTIVE. Keys not
     * listed keep their values, including date of birth, gender, pincode, telephone, GST number,
     * the pending package, FCM id, order data and banners.
     */
    public void logoutUser() {

        editor.putString(IS_LOGIN, "0");
        editor.putString(USER_ID, "");
        editor.putString(USER_BUYER_ID, "0");
        editor.putString(USER_EMAIL, "");
        // Written as "", while isActive defaults to "0", so after this isActive returns "".
        editor.putString(USER_ACTIVE, "");
        editor.putString(USER_ADDRESS_STATUS, "0");
        editor.putString(USER_NAME, "");
        editor.putString(USER_MOBILE_NUMBER, "");
        editor.putString(USER_LOCALITY, "");
        editor.putString(USER_BLOCK_SEC_AREA, "");
        editor.putString(USER_CITY, "");
        editor.putString(USER_STATE, "");
        editor.putString(USER_PACKAGE_ID, "0");
        editor.putString(USER_PACKAGE_NAME, "");
        editor.putString(USER_PACKAGE_BUY_TYPE, "");
        editor.putString(USER_PACKAGE_BUY_STATUS, "");
        editor.putString(NOTI_LAST_ID, "0");
        editor.putString(USER_HUB_AREA, "");
        editor.putString(USER_HUB_AREA_ID, "");
        editor.putString(isLoginWithOtp, "0");
        editor.putString(isRegWithMobile, "0");
        // Clears the value set by setTempAddress. The other TEMP_* keys keep their values.
        editor.putString(TEMP_ADDRESS_VALUE, "");

        editor.commit();
    }

}
