/*
 * Collects and caches identity, telephony, network and location details for this device, and sends
 * them with requests to the app's REST service. create() restores cached values from the APP_DATA
 * shared preferences, then fills any empty ones from live system sources. register(), sync(),
 * getForm(), submit(), redeem() and the other request methods each build a parameter list.
 * sendRequest() flattens that list to JSON and starts EMRestService with it. Server replies come
 * back through processSyncData(), which updates the account state and persists it with store(); a
 * separate handler object covers the Google API lifecycle calls.
 */
package com.lannelix.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannelix.base.EMConstant;
import com.lannelix.googleclientapi.EMGoogleApiClientHandler;
import com.lannelix.model.EMTActionItem;
import com.lannelix.model.EMTForm;
import com.lannelix.model.EMTRetailer;
import com.lannelix.model.EMTRetailerProduct;
import com.lannelix.model.EMTSyncData;
import com.lannelix.model.EMTTransaction;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class EMUserDevice {

	// Used for system services and preferences. sendRequest() casts it to EMRestResultHandler and
	// getRewardMode() casts it to EMActivity, so request methods need a context that is both.
	private Context context = null;

	// device info
	private String userDeviceId = null;
	// Empty until processSyncData() supplies one; sent with every request after registration.
	private String token = null;
	// account info
	private String email = null;
	// device data
	private String commonOperatorName = null;
	private String phoneNumber = null;
	private String subscriberId = null;
	private String make = null;
	private String model = null;
	private String imei = null;
	// Never loaded from or written to preferences, so init() rereads Build.FINGERPRINT for every
	// new instance.
	private String fingerprint = null;
	// location data
	private Double latitude = null;
	// Both coordinates are persisted as floats, and a value of 0.0 means no location is known (see
	// hasLocation()).
	private Double longitude = null;
	private String cityName = null;
	private String zipCode = null;
	// other data
	private String macAddress = null;
	private String androidId = null;
	// JSON array of four byte counters captured in init(); not persisted, so each instance takes a
	// fresh snapshot.
	private String trafficStats = null;
	// stock data
	private String balanceInCurrency = null;
	// FOR GOOGLE CLOUD USED
	public String GoogleRegistrationId = null;

	// transaction history
	private List<EMTTransaction> history = null;
	// catalog
	private List<EMTRetailer> catalog = null;
	// action items
	private List<EMTActionItem> actionItems = null;
	// country
	private String countryCode = null;

	// Stays null until connectToGooglesAPI() runs; the lifecycle methods below check for this
	// through isGoogleSetup() and do nothing while it is null.
	private EMGoogleApiClientHandler mGoogleClientApiHandler = null;

	private EMUserDevice(Context context) {
		this.context = context;
	}

	public String getUserDeviceId() {
		return userDeviceId;
	}

	public String getBalanceInCurrency() {
		return balanceInCurrency;
	}

	public List<EMTTransaction> getHistory() {
		return history;
	}

	public List<EMTRetailer> getCatalog() {
		return catalog;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRegistrationGoogleId(String aGoogleRegistrationId) {
		GoogleRegistrationId = aGoogleRegistrationId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public List<EMTActionItem> getActionItems() {
		return actionItems;
	}

	@SuppressLint("DefaultLocale")
	private void setCountryCode() {
		// A code restored by load() short-circuits all lookups, so the detection below runs only
		// until a code has been saved once.
		if (!TextUtils.isEmpty(countryCode))
			return;
		try {
			TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = telMan.getSimCountryIso(); // SIM country
			// Sources are tried in order: SIM, then network (skipped on CDMA phones), then a
			// reverse-geocoded last location, then the default locale.
			if (TextUtils.isEmpty(countryCode) && telMan.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				countryCode = telMan.getNetworkCountryIso(); // NETWORK country
			}
			if (TextUtils.isEmpty(countryCode)) {
				Location l = lookupLocation();
				if (l != null) {
					double latitude = l.getLatitude();
					double longitude = l.getLongitude();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD && Geocoder.isPresent()) {
						Geocoder gcd = new Geocoder(context, Locale.US);
						if (gcd != null) {
							List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
							if (addresses != null && addresses.size() > 0) {
								countryCode = addresses.get(0).getCountryCode();
							}
						}
					}
				}
			}
			if (TextUtils.isEmpty(countryCode)) {
				countryCode = Locale.getDefault().getCountry();
			}

			if (!TextUtils.isEmpty(countryCode)) {
				// Upper-cased so that a SIM value like "us" is returned and compared as "US".
				countryCode = countryCode.toUpperCase(Locale.US);
				// special case iso3 codes...
				if (countryCode.length() == 3) {
					Locale[] locales = Locale.getAvailableLocales();
					for (int i = 0; i < locales.length; i++) {
						if (countryCode.equals(locales[i].getISO3Country())) {
							countryCode = locales[i].getCountry();
							break;
						}
					}
				}
				// store Country Code in shared preferences...
				SharedPreferences appData = context.getSharedPreferences(EMConstant.APP_DATA, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = appData.edit();
				editor.putString(EMConstant.COUNTRY_CODE, countryCode);
				editor.commit();
			}
		} catch (Exception ex) {
			// no-op countryCode left blank
		}
	}

	// load() must run before init(): init() only fills fields that are still empty, so cached
	// values take precedence over live reads. Nothing here calls store(), so freshly read values
	// other than the country code are persisted only by a later store().
	public static EMUserDevice create(Context context) {
		SharedPreferences appData = context.getSharedPreferences(EMConstant.APP_DATA, Context.MODE_PRIVATE);
		EMUserDevice userDevice = new EMUserDevice(context);
		userDevice.load(appData);
		userDevice.init();
		return userDevice;
	}

	private void load(SharedPreferences appData) {
		this.userDeviceId = appData.getString(EMConstant.USER_DEVICE_ID, "");
		this.token = appData.getString(EMConstant.TOKEN, "");

		this.email = appData.getString(EMConstant.EMAIL, "");
		this.commonOperatorName = appData.getString(EMConstant.COMMON_OPERATOR_NAME, "");
		this.phoneNumber = appData.getString(EMConstant.PHONE_NUMBER, "");
		this.subscriberId = appData.getString(EMConstant.SUBSCRIBER_ID, "");
		this.make = appData.getString(EMConstant.MAKE, "");
		this.model = appData.getString(EMConstant.MODEL, "");
		this.imei = appData.getString(EMConstant.IMEI, "");
		this.macAddress = appData.getString(EMConstant.MAC_ADDRESS, "");
		this.androidId = appData.getString(EMConstant.ANDROID_ID, "");


		// Stored as float and widened back to double; the 0f default makes hasLocation() false on
		// first run.
		this.latitude = (double) appData.getFloat(EMConstant.LATITUDE, 0f);
		this.longitude = (double) appData.getFloat(EMConstant.LONGITUDE, 0f);
		this.cityName = appData.getString(EMConstant.CITY_NAME, "");
		this.zipCode = appData.getString(EMConstant.ZIP_CODE, "");
		this.countryCode = appData.getString(EMConstant.COUNTRY_CODE, "");
	}

	// Each field is read from the system only when load() left it empty.
	private void init() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (TextUtils.isEmpty(this.commonOperatorName)) {
			this.commonOperatorName = telephonyManager.getNetworkOperatorName();
		}
		if (TextUtils.isEmpty(this.phoneNumber)) {
			this.phoneNumber = telephonyManager.getLine1Number();
		}
		if (TextUtils.isEmpty(this.subscriberId)) {
			this.subscriberId = telephonyManager.getSubscriberId();
		}
		if (TextUtils.isEmpty(this.make)) {
			this.make = android.os.Build.MANUFACTURER;
		}
		if (TextUtils.isEmpty(this.model)) {
			this.model = android.os.Build.MODEL;
		}
		if (TextUtils.isEmpty(this.imei)) {
			this.imei = telephonyManager.getDeviceId();
		}
		if (TextUtils.isEmpty(this.fingerprint)) {
			this.fingerprint = android.os.Build.FINGERPRINT;
		}
		if (TextUtils.isEmpty(this.macAddress)) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wInfo = wifiManager.getConnectionInfo();
				if (wInfo != null) {
					macAddress = wInfo.getMacAddress();
				}
			}
		}
		if (TextUtils.isEmpty(this.androidId)) {
			androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// trafficStats is never loaded, so this branch runs on every creation. The order is total
		// sent, total received, mobile sent, mobile received.
		if (TextUtils.isEmpty(this.trafficStats)) {
			JSONArray arr = new JSONArray();
			arr.put(android.net.TrafficStats.getTotalTxBytes());
			arr.put(android.net.TrafficStats.getTotalRxBytes());
			arr.put(android.net.TrafficStats.getMobileTxBytes());
			arr.put(android.net.TrafficStats.getMobileRxBytes());
			this.trafficStats = arr.toString();
		}

		this.setLocation();

		this.setCountryCode();
	}

	public String getCityName() {
		return this.cityName;
	}

	public String getZipCode() {
		return this.zipCode;
	}

	public Double getLatitude() {
		return this.latitude;
	}

	public Double getLongitude() {
		return this.longitude;
	}

	public String getToken() {
		return this.token;
	}

	// All four values are required. For example, lat 40.7 and long -74.0 with a city but an empty
	// zip gives false, so setLocation() will query again.
	public boolean hasLocation() {
		return this.latitude != null && this.latitude != 0.0 && this.longitude != null && this.longitude != 0.0
				&& !TextUtils.isEmpty(this.cityName) && !TextUtils.isEmpty(this.zipCode);
	}

	// Does nothing once hasLocation() is true. Otherwise the coordinates are replaced by the
	// newest last-known fix even if geocoding then fails.
	private void setLocation() {
		if (!hasLocation()) {
			Location l = lookupLocation();
			if (l != null) {
				this.latitude = l.getLatitude();
				this.longitude = l.getLongitude();
				try {
					// Below Gingerbread the presence check is skipped and geocoding is tried
					// directly. Any failure lands in the empty catch, leaving the new coordinates
					// with the previous city and zip.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD && !Geocoder.isPresent()) {
						throw new Exception("geocoder is not present");
					}
					Geocoder gcd = new Geocoder(context, Locale.US);
					if (gcd != null) {
						List<Address> addresses = gcd.getFromLocation(this.latitude, this.longitude, 1);
						if (addresses != null && addresses.size() > 0) {
							this.cityName = addresses.get(0).getLocality();
							this.zipCode = addresses.get(0).getPostalCode();
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	// Writes only account, device and location fields. countryCode is saved by setCountryCode(),
	// and fingerprint and trafficStats are never saved. GoogleRegistrationId is written here but
	// load() does not read it back.
	public void store() {
		SharedPreferences appData = context.getSharedPreferences(EMConstant.APP_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appData.edit();
		editor.putString(EMConstant.USER_DEVICE_ID, this.userDeviceId);
		editor.putString(EMConstant.TOKEN, this.token);
		editor.putString(EMConstant.EMAIL, this.email);
		editor.putString(EMConstant.COMMON_OPERATOR_NAME, this.commonOperatorName);
		editor.putString(EMConstant.PHONE_NUMBER, this.phoneNumber);
		editor.putString(EMConstant.SUBSCRIBER_ID, this.subscriberId);
		editor.putString(EMConstant.MAKE, this.make);
		editor.putString(EMConstant.MODEL, this.model);
		editor.putString(EMConstant.IMEI, this.imei);
		editor.putString(EMConstant.MAC_ADDRESS, this.macAddress);
		editor.putString(EMConstant.ANDROID_ID, this.androidId);

		// Floats keep only about seven significant digits. Near 37 degrees the step between stored
		// values is roughly 0.000004, so reloaded coordinates differ slightly from the originals.
		editor.putFloat(EMConstant.LATITUDE, this.latitude.floatValue());
		editor.putFloat(EMConstant.LONGITUDE, this.longitude.floatValue());
		editor.putString(EMConstant.CITY_NAME, this.cityName);
		editor.putString(EMConstant.ZIP_CODE, this.zipCode);
		// FOR GOOGLE CLOUD USED
		editor.putString(EMConstant.GOOGLE_REGISTRATION_ID, this.GoogleRegistrationId);

		editor.commit();
	}

	public void register() {
		List<NameValuePair> parms = new LinkedList<NameValuePair>();
		parms.add(new BasicNameValuePair("phone_number", this.phoneNumber));
		parms.add(new BasicNameValuePair("imei", this.imei));
		parms.add(new BasicNameValuePair("make", this.make));
		parms.add(new BasicNameValuePair("model", this.model));
		parms.add(new BasicNameValuePair("fingerprint", this.fingerprint));
		parms.add(new BasicNameValuePair("subscriber_id", this.subscriberId));
		parms.add(new BasicNameValuePair("common_operator_name", this.commonOperatorName));
		parms.add(new BasicNameValuePair("mac_address", this.macAddress));
		parms.add(new BasicNameValuePair("android_id", this.androidId));
		parms.add(new BasicNameValuePair("xd", this.trafficStats));
		parms.add(new BasicNameValuePair("referrer", EMCampaignReceiver.getReferrer(context)));

		parms.add(new BasicNameValuePair("GoogleRegistrationId", this.GoogleRegistrationId));

		// Gives registration another chance to pick up a location if none was available when the
		// object was created.
		this.setLocation();
		// Zero and empty values are left out entirely rather than sent as blanks.
		if (this.latitude != null && this.latitude != 0.0) {
			parms.add(new BasicNameValuePair("latitude", Double.toString(this.latitude)));
		}
		if (this.longitude != null && this.longitude != 0.0) {
			parms.add(new BasicNameValuePair("longitude", Double.toString(this.longitude)));
		}
		if (!TextUtils.isEmpty(this.cityName)) {
			parms.add(new BasicNameValuePair("city_name", this.cityName));
		}
		if (!TextUtils.isEmpty(this.zipCode)) {
			parms.add(new BasicNameValuePair("zip_code", this.zipCode));
		}
		if (!TextUtils.isEmpty(this.countryCode)) {
			parms.add(new BasicNameValuePair("country_code", this.countryCode));
		}
		parms.add(new BasicNameValuePair("reward_mode", getRewardMode()));
		// Holds the name of the installing store app. It may be null, e.g. for sideloaded
		// installs, and then the key is omitted.
		String packageName = null;
		try {
			packageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		} catch (Exception ex) {
		}
		if (!TextUtils.isEmpty(packageName)) {
			parms.add(new BasicNameValuePair("package_name", packageName));
		}
		SharedPreferences appData = context.getSharedPreferences(EMConstant.APP_DATA, Context.MODE_PRIVATE);
		// This adds a second "referrer" pair. sendRequest() puts pairs into a JSONObject in list
		// order, so when a stored referrer exists its value replaces the one from
		// EMCampaignReceiver.
		String referrer = appData.getString(EMConstant.REFERRER, "");
		if (!TextUtils.isEmpty(referrer)) {
			parms.add(new BasicNameValuePair("referrer", referrer));
		}

		sendRequest(EMConstant.METHOD_REGISTER, parms);
	}

	// Before the first processSyncData() both values are the empty strings set by load().
	public void sync() {
		List<NameValuePair> parms = new LinkedList<NameValuePair>();
		parms.add(new BasicNameValuePair("user_device_id", this.userDeviceId));
		parms.add(new BasicNameValuePair("token", this.token));
		sendRequest(EMConstant.METHOD_SYNC, parms);
	}

	public void processSyncData(EMTSyncData syncData) {
		// The server's id and token always replace the local ones, while history, catalog and
		// action items are held in memory only.
		this.userDeviceId = syncData.userDeviceId;
		this.token = syncData.token;
		// load() defaults the email to "", so an empty value also means "not set yet"
		if (TextUtils.isEmpty(this.email)) {
			this.email = syncData.email;
		}
		this.balanceInCurrency = syncData.balanceInCurrency;
		this.history = syncData.history;
		this.catalog = syncData.catalog;
		this.actionItems = syncData.actionItems;
		store();
	}

	public void getForm(String rewardId) {
		List<NameValuePair> parms = new LinkedList<NameValuePair>();
		parms.add(new BasicNameValuePair("user_device_id", this.userDeviceId));
		parms.add(new BasicNameValuePair("token", this.token));
		parms.add(new BasicNameValuePair("reward_id", rewardId));
		sendRequest(EMConstant.METHOD_GET_FORM, parms);
	}

	// Appends to the caller's list, and sendRequest() appends the method pair to it as well, so
	// the passed list is modified.
	public void logCrashReport(List<NameValuePair> parms) {
		parms.add(new BasicNameValuePair("user_device_id", this.userDeviceId));
		parms.add(new BasicNameValuePair("token", this.token));
		sendRequest(EMConstant.METHOD_LOG_CRASH, parms);
	}

	public void submit(EMTForm form) {
		Gson gson = new Gson();
		// The whole form object is serialised by Gson into a single form_json string parameter.
		String formJson = gson.toJson(form);
		List<NameValuePair> parms = new LinkedList<NameValuePair>();
		parms.add(new BasicNameValuePair("user_device_id", this.userDeviceId));
		parms.add(new BasicNameValuePair("token", this.token));
		parms.add(new BasicNameValuePair("form_json", formJson));
		sendRequest(EMConstant.METHOD_SUBMIT, parms);
		// Logged as soon as the service is started, before any reply, so it is recorded whatever
		// the server answers.
		EMActivity.facebookLog(context, EMConstant.FACEBOOK_EVENT_SURVEY_COMPLETED);
	}

	public void redeem(String retailerProductId, String email) {
		// The email passed here is sent as given and does not change the stored email field.
		this.redeem(retailerProductId, email, null);
	}

	public void redeem(String retailerProductId, String email, String redemptionPhoneNumber) {
		List<NameValuePair> parms = new LinkedList<NameValuePair>();
		parms.add(new BasicNameValuePair("user_device_id", this.userDeviceId));
		parms.add(new BasicNameValuePair("token", this.token));
		parms.add(new BasicNameValuePair("retailer_product_id", retailerProductId));
		parms.add(new BasicNameValuePair("email", email));
		// The phone_number key is present only when a redemption number is given.
		if (redemptionPhoneNumber != null) {
			parms.add(new BasicNameValuePair("phone_number", redemptionPhoneNumber));
		}
		sendRequest(EMConstant.METHOD_REDEEM, parms);
	}

	public EMTActionItem getActionItem(int idx) {
		// Returns null when no action items have been received yet or when idx is at or past the
		// end of the list.
		return this.actionItems != null && idx < this.actionItems.size() ? this.actionItems.get(idx) : null;
	}

	private Location lookupLocation() {
		// Keeps the fix with the largest getTime(), which is the most recent across all providers.
		// Returns null when no provider has a last known location.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> matchingProviders = locationManager.getAllProviders();
		Location bestLocation = null;
		long bestTime = Long.MIN_VALUE;
		for (String provider : matchingProviders) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				long time = location.getTime();
				if (time > bestTime) {
					bestLocation = location;
					bestTime = time;
				}
			}
		}
		return bestLocation;
	}

	public void sendRequest(String method, List<NameValuePair> parms) {
		// The request is asynchronous: results come back through the receiver taken from the
		// context, which must implement EMRestResultHandler.
		Intent intent = new Intent(Intent.ACTION_SYNC, null, context, EMRestService.class);
		intent.putExtra(EMConstant.KEY_RECEIVER, ((EMRestResultHandler) context).getResultReceiver());
		intent.putExtra(EMConstant.KEY_USERNAME, "LSR");
		intent.putExtra(EMConstant.KEY_METHOD, method);
		// Only registration with a complete location passes coordinates separately, together with
		// a flag asking the service to query the city name.
		if (method.equals(EMConstant.METHOD_REGISTER) && this.hasLocation()) {
			intent.putExtra(EMConstant.KEY_QUERY_CITY_NAME, true);
			intent.putExtra(EMConstant.KEY_LATITUDE, this.getLatitude());
			intent.putExtra(EMConstant.KEY_LONGITUDE, this.getLongitude());
		}
		// Added to the caller's list itself, so reusing that list adds the method pair again.
		parms.add(new BasicNameValuePair("method", method));
		try {
			JSONObject jParms = new JSONObject();
			for (NameValuePair parm : parms) {
				// Later pairs with the same name overwrite earlier ones in the JSON object.
				jParms.put(parm.getName(), parm.getValue());
			}
			intent.putExtra(EMConstant.KEY_PARAMS, jParms.toString());
			context.startService(intent);
		} catch (Exception ex) {
			// Shown only when building the JSON or starting the service throws; this path needs
			// the context to be an EMActivity.
			EMActivityUtil.showMessage((EMActivity) context,
					context.getResources().getString(R.string.we_have_encountered_an_error));
		}
	}

	public String getTransDetailsDisplay(EMTTransaction trans) {
		// Falls back to a default string resource when the transaction has no details text.
		return TextUtils.isEmpty(trans.detailsDisplay) ? context.getResources().getString(R.string.default_details_display)
				: trans.detailsDisplay;
	}

	public String getTransTypeString(EMTTransaction trans) {
		String transTypeString = "";
		if (TextUtils.isEmpty(trans.transTypeName)) {
			transTypeString = "";
		} else if (trans.transTypeName.toUpperCase().equals(EMConstant.TRANS_TYPE_RETAIL)) {
			if (this.catalog != null && this.catalog.size() > 0) {
				for (int i = 0; i < this.catalog.size(); i++) {
					EMTRetailer retailer = this.catalog.get(i);
					if (retailer != null && retailer.retailerProducts.size() > 0) {
						for (int j = 0; j < retailer.retailerProducts.size(); j++) {
							EMTRetailerProduct retailerProduct = retailer.retailerProducts.get(j);
							if (retailerProduct.retailerProductId.equals(trans.xrefId)) {
								return "$" + retailerProduct.denominationInDollars + " "
										+ retailer.retailerName + " Gift Card";
							}
						}
					}
				}
			}
			transTypeString = "Gift Card";
		} else if (trans.transTypeName.toUpperCase().equals(EMConstant.TRANS_TYPE_PRODUCT)) {
			// Product transactions are matched only when the catalog holds exactly one retailer,
			// and then only the bare denomination is returned; otherwise the text is "Mobile
			// Reload".
			if (this.catalog != null && this.catalog.size() == 1) {
				EMTRetailer retailer = this.catalog.get(0);
				if (retailer != null && retailer.retailerProducts.size() > 0) {
					for (int j = 0; j < retailer.retailerProducts.size(); j++) {
						EMTRetailerProduct retailerProduct = retailer.retailerProducts.get(j);
						if (retailerProduct.retailerProductId.equals(trans.xrefId)) {
							return retailerProduct.denominationInDollars;
						}
					}
				}
			}
			transTypeString = "Mobile Reload";
		} else if (trans.transTypeName.toUpperCase().equals(EMConstant.TRANS_TYPE_ADMIN)) {
			transTypeString = EMConstant.REWARD_SPECIAL_BONUS_REWARD;
		} else {
			// Unrecognised type names are shown as received.
			transTypeString = trans.transTypeName;
		}
		return transTypeString;
	}

	public String getCommonOperatorName() {
		return this.commonOperatorName;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	private String getRewardMode() {
		// Modes 1 and 2 map to airtime, and every other value, including 0, maps to gift cards.
		int rewardModeInt = ((EMActivity) context).getRewardMode();
		switch (rewardModeInt) {
		case 1:
		case 2:
			return EMConstant.REWARD_MODE_AIRTIME;
		default:
			return EMConstant.REWARD_MODE_GC;
		}
	}

	public void setAdvertisingId() {
		try {
			// The advertising-ID lookup blocks, so it runs on a new thread, and the request is
			// sent from that thread. All failures, including a missing Play services client, are
			// silently ignored.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						if (adInfo != null) {
							List<NameValuePair> parms = new LinkedList<NameValuePair>();
							parms.add(new BasicNameValuePair("user_device_id", userDeviceId));
							parms.add(new BasicNameValuePair("token", token));
							parms.add(new BasicNameValuePair("advertising_id", adInfo.getId()));
							sendRequest(EMConstant.METHOD_SET_ADVERTISING_ID, parms);
						}
					} catch (Exception ex) {
						// no-op
					}
				}
			}).start();
		} catch (Exception ex) {
			// no-op
		}
	}

	public void connectToGooglesAPI(EMActivity aActivity) {
		// The handler is created once and reused, but createGoogleApi() runs on every call while
		// context is set.
		if (mGoogleClientApiHandler == null) {
			// New Object Creation
			mGoogleClientApiHandler = new EMGoogleApiClientHandler();
		}
		if (context != null) {
			mGoogleClientApiHandler.createGoogleApi(aActivity, true);
		}
	}

	public void stopLocationHandler() {
		if (isGoogleSetup(EMConstant.GOOGLE_SETUP_LOCATION)) {
			mGoogleClientApiHandler.stopLocationUpdates();
		}
	}

	public void GoogleClientApi_onResume() {
		if (isGoogleSetup(EMConstant.GOOGLE_SETUP_ALL)) {
			mGoogleClientApiHandler.mGoogleCloudMsg.onResume();
		}
	}

	public void GoogleClientApi_onPause() {
		if (isGoogleSetup(EMConstant.GOOGLE_SETUP_ALL)) {
			mGoogleClientApiHandler.mGoogleCloudMsg.onPause();
		}
	}

	public void GoogleClientApi_onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isGoogleSetup(EMConstant.GOOGLE_SETUP_ALL)) {
			mGoogleClientApiHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	public boolean isGoogleSetup(String aType) {
		// For the location type, merely having created the handler counts as set up. Every other
		// type asks the handler itself, and without a handler the answer is false.
		if (aType.equals(EMConstant.GOOGLE_SETUP_LOCATION)) {
			return mGoogleClientApiHandler != null;
		} else {
			if (mGoogleClientApiHandler != null) {
				return mGoogleClientApiHandler.isGoogleSetup();
			}
		}
		return false;
	}
}
