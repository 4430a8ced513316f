/*
 * Carries a set of string settings plus one int, each with a getter and setter that only read or
 * assign the field. Every field is also public, so code can bypass the accessors, and both routes
 * see the same value. Flags, counts and lengths are all kept as text, so any parsing or comparison
 * happens in callers.
 */
package com.sydetix.beats.model;

public class CountryInfo {

	/**
	 * Fields with capitalized names, such as AudioAdFrequency, AppVersion and MobileLength, are
	 * assigned in their setters without this. Java is case-sensitive, so each parameter name
	 * differs from its field.
	 */
	public String AudioAdFrequency;
	public String Audio_Ad_url;
	public String Audio_Ad_version;
	public String AppVersion;
	public String NewAppVersion;
	public String artistURL;
	/**
	 * The only primitive field: it reads 0 until set, while every String field reads null.
	 */
	public int size;
	public String  languageCode;
	/**
	 * otpLength, like MobileLength and otpPosition, is a String. A caller that needs a number must
	 * parse it itself, for example turning "6" into 6, and must handle null or non-digit text.
	 */
	public String  otpLength;
	public String  cli;
	public String  crbtAvailable;
	public String  dataCacheEnable;
	public String  msisdnHeaderUrl;
	public String  values;
	public String MobileLength;
	public String DialingCode;
	public String userdevid;
	public String  subscriptionUrl;
	public String  TheameColor;
	/**
	 * The Is... and is... fields hold text rather than booleans; whatever was set is returned
	 * unchanged.
	 */
	public String IsSubscriptionAvailable;
	public String IsDownloadAvailable;
	public String Share_Link;
	public String songOptionsSequence;
	public String audioAdFirstTime;
	public String cache;
	public String splashurl;
	public String logourl;
	public String mlogourl;
	public String OCID;
	public String updateMsg;
	public String updatePopupFrequency;
	/**
	 * The login-required flags are Strings here. Config1.isPlayLoginRequired, which Logout tests
	 * in an if, is a separate boolean, and nothing in this class converts one into the other.
	 */
	public  String isAllLoginRequired;
	public  String isShareLoginRequired;
	public  String isCrbtLoginRequired;
	public  String isPlayLoginRequired;
	public  String isVideoLoginRequired;
	public  String errorMSG;
	public  String showStickyIcon;
	public  String showLanguageChangePopup;
	public  String updateRequired;
	public  String updateRequiredMessage;
	public String splashVersion;
	public String subLinkOpenAction;
 	/**
 	 * billlingPopUpEnabled and promotionalPageEnabled, like the visibility fields below, store
 	 * text, so the caller decides how to read them as on or off.
 	 */
 	public String billlingPopUpEnabled;
 	public String promotionalPageEnabled;
	public String uploadMusicVisibility;
	public String optScreenVisibility;
	public String userOptScreenVisibility;
	public  String isPromoCodeScreen;
	public  String isKaraokeAvailable;
	public String otpPosition;

	/**
	 * Getters return the stored String reference. String is immutable, so callers cannot change
	 * the field through the returned value.
	 */
	public String getOtpPosition() {
		return otpPosition;
	}

	public void setOtpPosition(String otpPosition) {
		this.otpPosition = otpPosition;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}
	public String getOCID() {
		return OCID;
	}

	public void setOCID(String OCID) {
		this.OCID = OCID;
	}
	public String getNewAppVersion() {
		return NewAppVersion;
	}

	public void setNewAppVersion(String newAppVersion) {
		NewAppVersion = newAppVersion;
	}

	public String getMobileLength() {
		return MobileLength;
	}

	public void setMobileLength(String mobileLength) {
		MobileLength = mobileLength;
	}

	public String getDialingCode() {
		return DialingCode;
	}

	public void setDialingCode(String dialingCode) {
		DialingCode = dialingCode;
	}

	public String getUserdevid() {
		return userdevid;
	}


	public void setUserdevid(String userdevid) {
		this.userdevid = userdevid;
	}
	public String getAudio_Ad_url() {
		return Audio_Ad_url;
	}

	public void setAudio_Ad_url(String audio_Ad_url) {
		Audio_Ad_url = audio_Ad_url;
	}
	public String getAudio_Ad_version() {
		return Audio_Ad_version;
	}

	public void setAudio_Ad_version(String audio_Ad_version) {
		Audio_Ad_version = audio_Ad_version;
	}
	public String getSplashVersion() {
		return splashVersion;
	}

	public void setSplashVersion(String splashVersion) {
		this.splashVersion = splashVersion;
	}
	public String getUpdateMsg() {
		return updateMsg;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public String getUpdatePopupFrequency() {
		return updatePopupFrequency;
	}

	public void setUpdatePopupFrequency(String updatePopupFrequency) {
		this.updatePopupFrequency = updatePopupFrequency;
	}
	public String getTheameColor() {
		return TheameColor;
	}

	public void setTheameColor(String theameColor) {
		TheameColor = theameColor;
	}

	public String getIsSubscriptionAvailable() {
		return IsSubscriptionAvailable;
	}

	public void setIsSubscriptionAvailable(String isSubscriptionAvailable) {
		IsSubscriptionAvailable = isSubscriptionAvailable;
	}

	public String getIsDownloadAvailable() {
		return IsDownloadAvailable;
	}

	public void setIsDownloadAvailable(String isDownloadAvailable) {
		IsDownloadAvailable = isDownloadAvailable;
	}

	public String getAudioAdFrequency() {
		return AudioAdFrequency;
	}

	public void setAudioAdFrequency(String audioAdFrequency) {
		AudioAdFrequency = audioAdFrequency;
	}
	public String getSubscriptionUrl() {
		return subscriptionUrl;
	}

	public void setSubscriptionUrl(String subscriptionUrl) {
		this.subscriptionUrl = subscriptionUrl;
	}
	public String getSubLinkOpenAction() {
		return subLinkOpenAction;
	}

	public void setSubLinkOpenAction(String subLinkOpenAction) {
		this.subLinkOpenAction = subLinkOpenAction;
	}

	public String getUpdateRequired() {
		return updateRequired;
	}

	public void setUpdateRequired(String updateRequired) {
		this.updateRequired = updateRequired;
	}
	public String getUpdateRequiredMessage() {
		return updateRequiredMessage;
	}

	public void setUpdateRequiredMessage(String updateRequiredMessage) {
		this.updateRequiredMessage = updateRequiredMessage;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getShare_Link() {
		return Share_Link;
	}

	public void setShare_Link(String share_Link) {
		Share_Link = share_Link;
	}

	public String getSongOptionsSequence() {
		return songOptionsSequence;
	}

	public void setSongOptionsSequence(String songOptionsSequence) {
		this.songOptionsSequence = songOptionsSequence;
	}

	public String getAudioAdFirstTime() {
		return audioAdFirstTime;
	}

	public void setAudioAdFirstTime(String audioAdFirstTime) {
		this.audioAdFirstTime = audioAdFirstTime;
	}
	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}

	public String getSplashurl() {
		return splashurl;
	}

	public void setSplashurl(String splashurl) {
		this.splashurl = splashurl;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public String getMlogourl() {
		return mlogourl;
	}

	public void setMlogourl(String mlogourl) {
		this.mlogourl = mlogourl;
	}
	public String getIsAllLoginRequired() {
		return isAllLoginRequired;
	}

	public void setIsAllLoginRequired(String isAllLoginRequired) {
		this.isAllLoginRequired = isAllLoginRequired;
	}

	public String getIsShareLoginRequired() {
		return isShareLoginRequired;
	}

	public void setIsShareLoginRequired(String isShareLoginRequired) {
		this.isShareLoginRequired = isShareLoginRequired;
	}

	public String getIsCrbtLoginRequired() {
		return isCrbtLoginRequired;
	}

	public void setIsCrbtLoginRequired(String isCrbtLoginRequired) {
		this.isCrbtLoginRequired = isCrbtLoginRequired;
	}

	public String getIsPlayLoginRequired() {
		return isPlayLoginRequired;
	}

	public void setIsPlayLoginRequired(String isPlayLoginRequired) {
		this.isPlayLoginRequired = isPlayLoginRequired;
	}

	public String getIsVideoLoginRequired() {
		return isVideoLoginRequired;
	}

	public void setIsVideoLoginRequired(String isVideoLoginRequired) {
		this.isVideoLoginRequired = isVideoLoginRequired;
	}

	public String getShowStickyIcon() {
		return showStickyIcon;
	}

	public void setShowStickyIcon(String showStickyIcon) {
		this.showStickyIcon = showStickyIcon;
	}

	public String getShowLanguageChangePopup() {
		return showLanguageChangePopup;
	}

	public void setShowLanguageChangePopup(String showLanguageChangePopup) {
		this.showLanguageChangePopup = showLanguageChangePopup;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getMsisdnHeaderUrl() {
		return msisdnHeaderUrl;
	}

	public void setMsisdnHeaderUrl(String msisdnHeaderUrl) {
		this.msisdnHeaderUrl = msisdnHeaderUrl;
	}

	public String getDataCacheEnable() {
		return dataCacheEnable;
	}

	public void setDataCacheEnable(String dataCacheEnable) {
		this.dataCacheEnable = dataCacheEnable;
	}

	public String getCrbtAvailable() {
		return crbtAvailable;
	}

	public void setCrbtAvailable(String crbtAvailable) {
		this.crbtAvailable = crbtAvailable;
	}

	public String getCli() {
		return cli;
	}

	public void setCli(String cli) {
		this.cli = cli;
	}

	public String getOtpLength() {
		return otpLength;
	}

	public void setOtpLength(String otpLength) {
		this.otpLength = otpLength;
	}

	public String getBilllingPopUpEnabled() {
		return billlingPopUpEnabled;
	}

	public void setBilllingPopUpEnabled(String billlingPopUpEnabled) {
		this.billlingPopUpEnabled = billlingPopUpEnabled;
	}
	public String getPromotionalPageEnabled() {
		return promotionalPageEnabled;
	}

	public void setPromotionalPageEnabled(String promotionalPageEnabled) {
		this.promotionalPageEnabled = promotionalPageEnabled;
	}

	public String getArtistURL() {
		return artistURL;
	}

	public void setArtistURL(String artistURL) {
		this.artistURL = artistURL;
	}
	public String getUploadMusicVisibility() {
		return uploadMusicVisibility;
	}
	public void setUploadMusicVisibility(String uploadMusicVisibility) {
		this.uploadMusicVisibility = uploadMusicVisibility;
	}

	public String getOptScreenVisibility() {
		return optScreenVisibility;
	}

	public void setOptScreenVisibility(String optScreenVisibility) {
		this.optScreenVisibility = optScreenVisibility;
	}

	public String getUserOptScreenVisibility() {
		return userOptScreenVisibility;
	}

	public void setUserOptScreenVisibility(String userOptScreenVisibility) {
		this.userOptScreenVisibility = userOptScreenVisibility;
	}

	public String getIsPromoCodeScreen() {
		return isPromoCodeScreen;
	}

	public void setIsPromoCodeScreen(String isPromoCodeScreen) {
		this.isPromoCodeScreen = isPromoCodeScreen;
	}

	public String getIsKaraokeAvailable() {
		return isKaraokeAvailable;
	}

	public void setIsKaraokeAvailable(String isKaraokeAvailable) {
		this.isKaraokeAvailable = isKaraokeAvailable;
	}
}
