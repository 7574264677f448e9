/*
 * Sends one ad request over HTTP as a background AsyncTask and hands the parsed reply to a
 * delegate. The Builder collects targeting options, and the task constructor copies them.
 * setDelegate must run before execute. It holds the delegate softly, refreshes the DeviceInfo and
 * UserEnvInfo singletons, and fails and cancels the task when there are no ad parameters or no
 * network. doInBackground builds a protobuf request from those singletons and the delegate's
 * AdParameters, POSTs it, and parses the protobuf reply. onPostExecute then passes the result to
 * the delegate or reports error code 2.
 */
package com.pelvaria.adhubsdk.internal.network;

import adhub.engine.AdRequest;
import adhub.engine.AdResponseOuterClass;
import adhub.engine.CommonInfo;
import adhub.engine.EnumType;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import com.pelvaria.adhubsdk.R;
import com.pelvaria.adhubsdk.internal.AdHubImpl;
import com.pelvaria.adhubsdk.internal.AdParameters;
import com.pelvaria.adhubsdk.internal.AdRequestDelegate;
import com.pelvaria.adhubsdk.internal.MediaType;
import com.pelvaria.adhubsdk.internal.utilities.DeviceInfo;
import com.pelvaria.adhubsdk.internal.utilities.DeviceInfoUtil;
import com.pelvaria.adhubsdk.internal.utilities.HaoboLog;
import com.pelvaria.adhubsdk.internal.utilities.HashingFunctions;
import com.pelvaria.adhubsdk.internal.utilities.StringUtil;
import com.pelvaria.adhubsdk.internal.utilities.UrlUtil;
import com.pelvaria.adhubsdk.internal.utilities.UserEnvInfo;
import com.pelvaria.adhubsdk.internal.utilities.UserEnvInfoUtil;
import com.pelvaria.adhubsdk.internal.utilities.WebviewUtil;
import com.pelvaria.adhubsdk.mediation.MediationAdRequest;
import com.pelvaria.adhubsdk.mediation.MediationAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The task result is null when the delegate or its parameters are gone, and HTTP_ERROR on every
 * failure path of doInBackground. Otherwise it is a ServerResponse wrapping the parsed reply.
 */
public class AdRequestImpl extends AsyncTask<Void, Integer, ServerResponse> {

    /**
     * Mutable holder of targeting options. The AdRequestImpl(Builder) constructor reads these
     * fields directly, so any new field here also needs copying there.
     */
    public static final class Builder {

        private Date mBirthday;
        private String mContentUrl;
        private int mGender;
        private final HashSet<String> mKeywords;
        private final Bundle mNetworkExtrasBundle;
        private final HashSet<String> mTestDevices;
        private Location mLocation;
        private boolean mManualImpressionsEnabled;
        private String mRequestAgent;
        private int mTagForChildDirectedTreatment;
        private boolean mIsDesiginedForFamilies;


        /**
         * Gender and the child-directed tag start at -1, a value that tagForChildDirectedTreatment
         * never produces (it writes only 1 or 0), so -1 means the option was never set.
         */
        public Builder() {
            mKeywords = new HashSet<String>();
            mNetworkExtrasBundle = new Bundle();
            mTestDevices = new HashSet<String>();
            mGender = -1;
            mManualImpressionsEnabled = false;
            mTagForChildDirectedTreatment = -1;
        }

        /**
         * Adds a keyword for targeting purposes.
         */
        public void addKeyword(String keyword) {
            mKeywords.add(keyword);
        }

        /**
         * This method allows you to add extra parameters to an ad request.
         *
         * @param networkExtrasClass this sets the desired mediation adapter.
         * @param networkExtrasBundle this specifies the Bundle containing the extras.
         */
        public void addNetworkExtrasBundle(Class<? extends MediationAdapter> networkExtrasClass, Bundle networkExtrasBundle) {
            // Extras are keyed by the adapter's fully qualified class name; calling this again for
            // the same class replaces the earlier bundle.
            mNetworkExtrasBundle.putBundle(networkExtrasClass.getName(), networkExtrasBundle);
        }

        /**
         * Adds a hashed device ID to the set of test devices.
         */
        public void addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
        }

        /**
         * Returns the user's birthday.
         */
        public Date getBirthday() {
            return mBirthday;
        }

        /**
         * Returns the URL of the page where the ad is to be shown.
         */
        public String getContentUrl() {
            return mContentUrl;
        }

        /**
         * Returns the user's gender. See {@link MediationAdRequest}.
         */
        public int getGender() {
            return mGender;
        }

        /**
         * Returns the ad's keyword set.
         */
        public Set<String> getKeywords() {
            return mKeywords;
        }

        /**
         * Returns the user's location.
         */
        public Location getLocation() {
            return mLocation;
        }

        /**
         * Returns whether support for manual impression reporting is enabled.
         */
        public boolean getManualImpressionsEnabled() {
            return mManualImpressionsEnabled;
        }

        /**
         * Returns a {@link MediationAdRequest} built from the birthday, gender and keywords set here,
         * with the current user location.
         */
        public MediationAdRequest getMediationAdRequest() {
            // The location passed is read from the UserEnvInfo singleton at call time, not taken
            // from mLocation set on this builder.
            return new MediationAdRequest(mBirthday, mGender, mKeywords, false,
                    UserEnvInfo.getInstance().getLocation());
        }

        /**
         * Returns custom event extras.
         */
        public Bundle getNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass) {
            return mNetworkExtrasBundle.getBundle(adapterClass.getName());
        }

        /**
         * Returns whether the request is marked as designed for families.
         */
        public boolean isDesignedForFamilies() {
            return mIsDesiginedForFamilies;
        }

        /**
         * Returns whether the hashed Android ID of this device is one of the test devices.
         */
        public boolean isTestDevice(Context ctx) {
            // Stored IDs are matched against the MD5 of this device's ANDROID_ID, so addTestDevice
            // must be given IDs already hashed the same way.
            return mTestDevices.contains(
                    HashingFunctions.md5(
                            Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID)
                    )
            );

        }

        /**
         * Removes a test device previously added to the request.
         */
        public void removeTestDevice(String deviceId) {
            mTestDevices.remove(deviceId);
        }

        /**
         * Sets the user's birthdate.
         */
        public void setBirthday(Date birthday) {
            mBirthday = birthday;
        }

        /**
         * Sets the URL of the page where the ad is to be shown.
         */
        public void setContentUrl(String contentUrl) {
            mContentUrl = contentUrl;
        }

        /**
         * Sets the user's gender. See {@link MediationAdRequest}.
         */
        public void setGender(int gender) {
            mGender = gender;
        }

        /**
         * Sets whether the request is marked as designed for families.
         */
        public void setIsDesignedForFamilies(boolean isDesignedForFamilies) {
            mIsDesiginedForFamilies = isDesignedForFamilies;
        }

        /**
         * Sets the user's current location.
         */
        public void setLocation(Location location) {
            mLocation = location;
        }

        /**
         * Sets whether support for manual impressions should be enabled.
         */
        public void setManualImpressionsEnabled(boolean manualImpressonsEnabled) {
            mManualImpressionsEnabled = manualImpressonsEnabled;
        }

        /**
         * Sets the request agent.
         */
        public void setRequestAgent(String requestAgent) {
            mRequestAgent = requestAgent;
        }


        /**
         * Sets whether ads should be tagged for child-directed treatment (1 for true, 0 for false).
         */
        public void tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            // Maps true to 1 and false to 0; until this is called the field keeps its constructor
            // value of -1.
            mTagForChildDirectedTreatment = tagForChildDirectedTreatment ? 1 : 0;
        }


    }

    /**
     * Shared sentinel returned from every failure path of doInBackground; onPostExecute sends a
     * result whose isHttpError is set to fail(2).
     */
    private static final ServerResponse HTTP_ERROR = new ServerResponse(true);
    /**
     * Held softly so this task does not keep the delegate strongly reachable; each use calls get()
     * again and handles a null result.
     */
    private SoftReference<AdRequestDelegate> mAdRequestDelegate;
    private Date mBirthday;
    private String mContentUrl;
    private int mGender;
    private final Set<String> mKeywords;
    private final Bundle mNetworkExtrasBundle;
    private final Set<String> mTestDevices;

    /**
     * The literal is hashed with the same MD5 helper that isTestDevice applies to the device ID,
     * so it is in the same form as stored test-device entries.
     */
    public static final String DEVICE_ID_EMULATOR = HashingFunctions.md5("emulator");
    private Location mLocation;
    private boolean mManualImpressionsEnabled;
    private String mRequestAgent;
    private int mTagForChildDirectedTreatment;
    private boolean mIsDesiginedForFamilies;

    /**
     * Leaves the extras bundle null, so getNetworkExtrasBundle can only be used on instances built
     * from a Builder.
     */
    protected AdRequestImpl() {
        mKeywords = new HashSet<String>();
        mNetworkExtrasBundle = null;
        mTestDevices = new HashSet<String>();
    }

    /**
     * Scalars are copied, but the sets become unmodifiable views over the builder's own sets, so
     * keywords or test devices added to the builder later still show up here. The extras Bundle is
     * the same object.
     */
    public AdRequestImpl(Builder builder) {
        mBirthday = builder.mBirthday;
        mContentUrl = builder.mContentUrl;
        mGender = builder.mGender;
        mKeywords = Collections.unmodifiableSet(builder.mKeywords);
        mNetworkExtrasBundle = builder.mNetworkExtrasBundle;
        mTestDevices = Collections.unmodifiableSet(builder.mTestDevices);
        mLocation = builder.mLocation;
        mManualImpressionsEnabled = builder.mManualImpressionsEnabled;
        mRequestAgent = builder.mRequestAgent;
        mTagForChildDirectedTreatment = builder.mTagForChildDirectedTreatment;
        mIsDesiginedForFamilies = builder.mIsDesiginedForFamilies;
    }

    /**
     * Both timeouts are 5000 ms. Output is enabled because setConnectionParams writes the protobuf
     * body before connect() is called.
     */
    private HttpURLConnection createConnection(URL url) throws IOException {
        final int connectTimeout = 5000;
        final int readTimeout = 5000;
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        return conn;
    }

    /**
     * Clears the logged last response whether or not the delegate is still reachable.
     */
    private void fail(int errorCode) {
        AdRequestDelegate adRequestDelegate = mAdRequestDelegate.get();
        if (adRequestDelegate != null) {
            adRequestDelegate.failed(errorCode);
        }
        HaoboLog.clearLastResponse();
    }

    /**
     * Only exactly 200 passes; for example, 204 or 302 is logged with its code and makes
     * doInBackground disconnect and return HTTP_ERROR.
     */
    private boolean httpShouldContinue(int statusCode) {
        if (statusCode != 200) {
            HaoboLog.d(HaoboLog.httpRespLogTag, HaoboLog.getString(R.string.http_bad_status, statusCode));
            return false;
        }

        return true;
    }

    /**
     * Sets headers first, then streams the body. Headers cannot be added once getOutputStream has
     * opened the connection.
     */
    private void setConnectionParams(HttpURLConnection urlConnection, byte[] postData) throws IOException {
        urlConnection.setRequestProperty("User-Agent", AdHubImpl.getInstance().userAgent);
        urlConnection.setRequestProperty("Content-Type", "application/x-protobuf");
        urlConnection.setRequestProperty("Accept", "application/x-protobuf");

        final String cookies = WebviewUtil.getCookie();
        // The Cookie header is sent only when WebviewUtil returns a non-empty string.
        if (!TextUtils.isEmpty(cookies)) {
            urlConnection.setRequestProperty("Cookie", cookies);
        }

        urlConnection.setRequestProperty("Connect-Length", Integer.toString(postData.length));

        // Must run before getOutputStream, which opens the connection. The body is streamed with
        // exactly postData.length bytes, so the payload array must not change size after this
        // point.
        urlConnection.setFixedLengthStreamingMode(postData.length);

        // If the write fails, the connection is dropped and the IOException rethrown to
        // doInBackground's catch. The stream is closed in finally on both paths.
        OutputStream outStream = urlConnection.getOutputStream();
        try {
            outStream.write(postData);
            outStream.flush();
        } catch (IOException e) {
            urlConnection.disconnect();
            throw e;
        } finally {
            outStream.close();
        }
    }

    @Override
    protected ServerResponse doInBackground(Void... elements) {
        // A collected delegate or missing parameters yields null, which onPostExecute turns into
        // fail(2).
        AdRequestDelegate delegate = mAdRequestDelegate.get();
        if (delegate == null) {
            return null;
        }

        AdParameters adParams = delegate.getAdParams();
        if (adParams == null) {
            return null;
        }

        try {
            // Prefetch changes both the request type set below and which ad units are added to the
            // request.
            boolean isPreload = adParams.getMediaType() == MediaType.PREFETCH;

            AdHubImpl adHubImpl = AdHubImpl.getInstance();
            DeviceInfo deviceInfo =DeviceInfo.getInstance();

            // Values come from the DeviceInfo singleton filled by setDelegate via
            // retrieveDeviceInfo. density and androidid are read as static members, the rest from
            // the instance, and one slot is given an empty string.
            CommonInfo.DeviceInfo reqDeviceInfo = (CommonInfo.DeviceInfo) CommonInfo.DeviceInfo.G()
                    .a(deviceInfo.sdkUID)
                    .b(deviceInfo.imei)
                    .k(DeviceInfo.density)
                    .l(DeviceInfo.androidid)
                    .c("")
                    .d(deviceInfo.mac)
                    .a(deviceInfo.phones)
                    .e(deviceInfo.os)
                    .a(EnumType.PlatformType.PLATFORM_ANDROID)
                    .a(deviceInfo.devType)
                    .f(deviceInfo.brand)
                    .g(deviceInfo.model)
                    .h(deviceInfo.resolution)
                    .i(deviceInfo.screenSize)
                    .j(deviceInfo.language)
                    .e();

            UserEnvInfo userEnvInfo = UserEnvInfo.getInstance();

            // Network, carrier and IP fields plus a nested geo value built from latitude and
            // longitude, all read from the UserEnvInfo that setDelegate refreshed.
            CommonInfo.UserEnvInfo reqUserEnvInfo = (CommonInfo.UserEnvInfo) CommonInfo.UserEnvInfo.n()
                    .a(userEnvInfo.net)
                    .a(userEnvInfo.isp)
                    .a(userEnvInfo.ip)
                    .a(CommonInfo.Geo.e()
                            .b(userEnvInfo.latitude)
                            .a(userEnvInfo.longitude))
                    .e();


            // The timestamp is in whole seconds: System.currentTimeMillis() divided by 1000 with
            // integer division, so 12,345 ms becomes 12.
            AdRequest.SdkRequest.Builder builder = AdRequest.SdkRequest.p()
                    .a("0.2.0")
                    .a(EnumType.SrcType.SRC_APP)
                    .c(UserEnvInfoUtil.getVersionName(AdHubImpl.getInstance().mContext))
                    .a(isPreload ? EnumType.ReqType.REQ_WIFI_PRELOAD : EnumType.ReqType.REQ_AD)
                    .a(System.currentTimeMillis()/1000)
                    .b(adHubImpl.getApplicationCode())
                    .a(reqDeviceInfo)
                    .a(reqUserEnvInfo);

            // For prefetch, one entry is added per non-empty ID from getUsedAdUnitIds, so an empty
            // list gives a request with no ad-unit entries. Otherwise one entry carries this
            // request's ad unit ID and its unit parameters.
            if (isPreload) {
                for (String adUnitId : AdHubImpl.getInstance().getUsedAdUnitIds()) {
                    if (!StringUtil.isEmpty(adUnitId)) {
                        AdRequest.AdReqInfo req = (AdRequest.AdReqInfo) AdRequest.AdReqInfo.h().a(adUnitId).e();
                        builder.a(req);
                    }
                }
            } else {
                AdRequest.AdReqInfo req = (AdRequest.AdReqInfo) AdRequest.AdReqInfo.h().a(adParams.getAdUnitId()).b(adParams.getAdUnitParams()).e();
                builder.a(req);
            }

            AdRequest.SdkRequest sdkRequest = (AdRequest.SdkRequest) builder.e();

            // These bytes become the POST body, and their length sets the fixed-length streaming
            // size in setConnectionParams.
            final byte[] payload = sdkRequest.S();
            final String endpointUrl = adHubImpl.getRequestBaseUrl();

            // The text form is logged before any network work, so the logged request is available
            // even when sending later fails.
            HaoboLog.setLastRequest(sdkRequest.toString());
            HaoboLog.d(HaoboLog.httpReqLogTag, HaoboLog.getString(R.string.fetch_url, HaoboLog.getLastRequest()));
            // When this check returns false, no connection is opened and HTTP_ERROR is returned.
            boolean dnsResolved = UrlUtil.testDNS("");
            if (!dnsResolved) {
                return HTTP_ERROR;
            }

            // Order matters: create the connection, write headers and body, connect, then read the
            // status code.
            HttpURLConnection urlConnection = createConnection(new URL(endpointUrl));

            setConnectionParams(urlConnection , payload);

            urlConnection.connect();
            final int statusCode = urlConnection.getResponseCode();

            // Only a 200 status goes on to parsing; any other code disconnects first.
            if (!httpShouldContinue(statusCode)) {
                urlConnection.disconnect();
                return HTTP_ERROR;
            }

            // A zero length is only logged and parsing still proceeds. An unknown length, reported
            // as -1, is not logged.
            if (urlConnection.getContentLength() == 0) {
                HaoboLog.e(HaoboLog.httpRespLogTag, HaoboLog.getString(R.string.response_blank));
            }

            // The stream is closed in finally. An IOException from parsing disconnects and is
            // rethrown. InvalidProtocolBufferException is a subclass of IOException, so the
            // failed_decode_pb catch below handles it.
            InputStream inputStream = urlConnection.getInputStream();
            AdResponseOuterClass.ServerResponse serverResponse;
            try {
                serverResponse = AdResponseOuterClass.ServerResponse.a(inputStream);
            } catch (IOException e) {
                urlConnection.disconnect();
                throw e;
            } finally {
                inputStream.close();
            }

            // Cookies from the response headers are stored only after the body parsed, so a failed
            // parse leaves stored cookies unchanged.
            WebviewUtil.cookieSync(urlConnection.getHeaderFields());
            // The media type travels with the response, so the delegate can tell a prefetch reply
            // from a normal one.
            return new ServerResponse(serverResponse, urlConnection.getHeaderFields(), adParams.getMediaType());
        } catch (UninitializedMessageException e) {
            HaoboLog.e(HaoboLog.pbLogTag, HaoboLog.getString(R.string.failed_encode_pb, e.getMessage()));
        } catch (InvalidProtocolBufferException e) {
            HaoboLog.e(HaoboLog.pbLogTag, HaoboLog.getString(R.string.failed_decode_pb, e.getMessage()));
        } catch (MalformedURLException e) {
            HaoboLog.e(HaoboLog.httpReqLogTag, HaoboLog.getString(R.string.http_url_malformed));
        } catch (IOException e) {
            HaoboLog.e(HaoboLog.httpReqLogTag, HaoboLog.getString(R.string.http_io));
        } catch (SecurityException e) {
            HaoboLog.e(HaoboLog.httpReqLogTag, HaoboLog.getString(R.string.permissions_internet));
        } catch (IllegalArgumentException e) {
            HaoboLog.e(HaoboLog.httpReqLogTag, HaoboLog.getString(R.string.http_unknown));
        } catch (Exception e) {
            e.printStackTrace();
            HaoboLog.e(HaoboLog.httpReqLogTag, Log.getStackTraceString(e));
            HaoboLog.e(HaoboLog.httpReqLogTag, HaoboLog.getString(R.string.unknown_exception));
        }

        // Reached after any caught exception; the message was logged in its catch clause.
        return HTTP_ERROR;
    }


    public Date getBirthday() {
        return mBirthday;
    }


    public String getContentUrl() {
        return mContentUrl;
    }


    public int getGender() {
        return mGender;
    }


    public Set<String> getKeywords() {
        return mKeywords;
    }


    public Location getLocation() {
        return mLocation;
    }


    public boolean getManualImpressionsEnabled() {
        return mManualImpressionsEnabled;
    }


    /**
     * Looks up the bundle stored under the adapter's class name by Builder.addNetworkExtrasBundle,
     * returning null when none was added for that class.
     */
    public Bundle getNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass) {
        return mNetworkExtrasBundle.getBundle(adapterClass.getName());
    }


    public boolean isDesignedForFamilies() {
        return mIsDesiginedForFamilies;
    }


    /**
     * Uses the same hashing as Builder.isTestDevice, but checks the unmodifiable view held by this
     * request.
     */
    public boolean isTestDevice(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        String hashedDeviceId = HashingFunctions.md5(deviceId);
        return mTestDevices.contains(hashedDeviceId);
    }

    /**
     * Invoked on the UI thread after the background task is canceled
     */
    @TargetApi(11)
    @Override
    protected void onCancelled(ServerResponse serverResponse) {
        // Only logs; the delegate is not told here. On the setDelegate path, fail has already
        // notified it before cancel was called.
        super.onCancelled(serverResponse);
        HaoboLog.w(HaoboLog.httpRespLogTag, HaoboLog.getString(R.string.cancel_request));
    }

    /**
     * Invoked on the UI thread after the background task completes.
     */
    @Override
    protected void onPostExecute(ServerResponse serverResponse) {
        // A null result and an HTTP error both report error code 2 to the delegate, and fail also
        // clears the logged last response.
        if (serverResponse == null) {
            HaoboLog.v(HaoboLog.httpRespLogTag, HaoboLog.getString(R.string.no_response));
            fail(2);
            return;
        }

        if (serverResponse.isHttpError()) {
            fail(2);
            return;
        }

        AdRequestDelegate adRequestDelegate = mAdRequestDelegate.get();
        if (adRequestDelegate != null) {
            adRequestDelegate.onReceiveServerResponse(serverResponse);
        }
    }

    /**
     * Must be called before execute, because doInBackground reads mAdRequestDelegate without a
     * null check on the reference itself. It returns early only when parameters exist and the
     * network is connected.
     */
    public void setDelegate(AdRequestDelegate adRequestDelegate) {
        mAdRequestDelegate = new SoftReference<AdRequestDelegate>(adRequestDelegate);
        int errorCode = 0;
        AdParameters adParams = adRequestDelegate.getAdParams();
        if (adParams != null) {
            // Fills the singletons that doInBackground later reads on the background thread, so
            // they reflect the state when the delegate is set.
            DeviceInfoUtil.retrieveDeviceInfo(adParams.getContext());
            UserEnvInfoUtil.retrieveUserEnvInfo(adParams.getContext());
            if (SharedNetworkManager.getInstance(adParams.getContext()).isConnected(adParams.getContext())) {
                return;
            }
            // Error code 2 means parameters exist but there is no connection; missing parameters
            // keep code 0.
            errorCode = 2;
        }

        fail(errorCode);
        // Called after fail has notified the delegate. Cancelling makes AsyncTask deliver any
        // result to onCancelled rather than onPostExecute, so the delegate is not notified a
        // second time.
        this.cancel(true);
    }

}
