/*
 * Gson maps a config reply onto these fields by matching each JSON key to the field of the same
 * name, and the class exposes them only through getters. A key the reply lacks leaves its field
 * null, so every getter here can return null.
 */
package model;

import java.util.ArrayList;

/**
 * The config server's reply: status and adsEnabled are the strings "true"/"false"; appList is
 * the endpoint's list of apps.
 */
public class AdResponse {

    private String status;
    private String privacyPolicyUrl;
    private String moreAppsUrl;
    private String adsEnabled;
    private String firstAdId;
    private String facebookAdId;
    private String thirdAdId;
    private String fourthAdId;
    private String fifthAdId;
    private String sixthAdId;
    /**
     * Field names equal AdLoader's key constants (thirdAdId here, thirdAdIdKey = "thirdAdId"
     * there), so each value can be stored under its own name.
     */
    private String admobAppId;
    private String eighthAdId;
    private String ninthAdId;
    private String tenthAdId;
    private String eleventhAdId;
    private String twelfthAdId;
    private String thirteenthAdId;
    private String fourteenthAdId;
    private String fifteenthAdId;
    private String sixteenthAdId;
    private String seventeenthAdId;
    private String eighteenthAdId;
    private String publisherId;
    /**
     * Null, not an empty list, when the reply lacks the key, so a caller iterating it checks
     * first.
     */
    private ArrayList<AdItem> appList;

    public String getStatus() {
        return status;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getMoreAppsUrl() {
        return moreAppsUrl;
    }

    /**
     * AdLoader.adsEnabled is a boolean, so this text needs converting before it is kept there.
     */
    public String getAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Each ad ID getter returns the raw text; a null or empty ID makes AdLoader skip that ad,
     * since its loaders test with TextUtils.isEmpty.
     */
    public String getFirstAdId() {
        return firstAdId;
    }

    public String getFacebookAdId() {
        return facebookAdId;
    }

    public String getThirdAdId() {
        return thirdAdId;
    }

    public String getFourthAdId() {
        return fourthAdId;
    }

    public String getFifthAdId() {
        return fifthAdId;
    }

    public String getSixthAdId() {
        return sixthAdId;
    }

    public String getAdmobAppId() {
        return admobAppId;
    }

    public String getEighthAdId() {
        return eighthAdId;
    }

    public String getNinthAdId() {
        return ninthAdId;
    }

    public String getTenthAdId() {
        return tenthAdId;
    }

    public String getEleventhAdId() {
        return eleventhAdId;
    }

    public String getTwelfthAdId() {
        return twelfthAdId;
    }

    public String getThirteenthAdId() {
        return thirteenthAdId;
    }

    public String getFourteenthAdId() {
        return fourteenthAdId;
    }

    public String getFifteenthAdId() {
        return fifteenthAdId;
    }

    public String getSixteenthAdId() {
        return sixteenthAdId;
    }

    public String getSeventeenthAdId() {
        return seventeenthAdId;
    }

    public String getEighteenthAdId() {
        return eighteenthAdId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public ArrayList<AdItem> getAppList() {
        return appList;
    }
}
