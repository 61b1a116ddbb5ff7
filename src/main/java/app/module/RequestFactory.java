/*
 * Builds Volley requests for the Relution server's REST endpoints and picks path layouts by the
 * cached server version. Each public method chooses path segments and a retry policy, then calls
 * createRelutionRequest, createPlaceholderRequest or createRequest directly; the first two also
 * end in createRequest, which resolves the URL with buildUrl against the base URL and sets the
 * Accept header. The base URL and server version are cached in fields, loaded lazily from
 * SharedPreferences and written back by their setters, so the right version must be stored before
 * a request is built. Most methods then add device credential headers from SessionHolder, and some
 * add a locale query parameter.
 */
package app.module;

import app.action.BaseUrlInterceptor;
import app.action.NetworkStatsReporter;
import app.request.DevicePolicyBody;
import app.request.JsonBody;
import app.request.RedirectAwareRequest;
import app.request.RelutionRequest;
import app.request.RelutionRequest.ResponseListener;

import retry.Priority;
import retry.RetryPolicy;
import app.net.UrlUtils;
import mapping.UrlMapper;
import version.ApiVersion;
import app.work.query.QueryFilter;
import auth.AuthenticationRequest;
import app.session.SessionHolder;
import app.logging.Logger2;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.volley.Request;
import com.misalia.relution.Relution;
import com.misalia.relution.model.entities.mdm.DeviceModel;
import com.misalia.relution.model.entities.mdm.MdmAction;
import com.misalia.relution.model.entities.mdm.RequiredApp;
import com.misalia.relution.model.policies.DevicePolicy;
import com.misalia.relution.model.security.DeviceCredentials;
import com.misalia.relution.net.responses.ActionResponse;
import com.misalia.relution.net.responses.AppResponse;
import com.misalia.relution.net.responses.AuthenticationResponse;
import com.misalia.relution.net.responses.AuthorizationResponse;
import com.misalia.relution.net.responses.BaseResponse;
import com.misalia.relution.net.responses.CategoriesResponse;
import com.misalia.relution.net.responses.CategorySettingsResponse;
import com.misalia.relution.net.responses.CustomizingSettingsResponse;
import com.misalia.relution.net.responses.DeviceOwnershipSettingsResponse;
import com.misalia.relution.net.responses.DeviceResponse;
import com.misalia.relution.net.responses.EnrollmentResponse;
import com.misalia.relution.net.responses.LocaleResponse;
import com.misalia.relution.net.responses.MdmSettingsResponse;
import com.misalia.relution.net.responses.OpenEnrollmentResponse;
import com.misalia.relution.net.responses.PolicyResponse;
import com.misalia.relution.net.responses.ViolationHistoryResponse;
import com.misalia.relution.net.responses.ViolationResponse;

import java.util.Objects;

import java.net.URLConnection;
import java.util.Collection;

public class RequestFactory {

	/**
	 * Joined with commas into the state query parameter of actionsRequest, which gives
	 * "PENDING,PUSH_SENT".
	 */
	public static final String[] PENDING_STATUSES = {
			"PENDING",
			"PUSH_SENT"
	};

	/**
	 * Path layouts registered under an identifier together with a server version;
	 * createPlaceholderRequest looks them up with the current server version and the identifier
	 * its caller passes.
	 */
	public static final RouteTable routes;

	static {
		routes = new RouteTable();

		// Each identifier except "content" has a 5.0 layout under api/v1/devices/{deviceUuid} and
		// a 5.11 layout under api/device/v1/currentDevice. The 5.11 layouts carry no {deviceUuid},
		// so the callers' replacement lambdas leave those paths unchanged. The withdraw and policy
		// layouts for 5.11 add an androidClassic segment.
		routes.route("withdraw", ApiVersion.parse("5.0"),"api/v1","devices","{deviceUuid}","withdraw");
		routes.route("withdraw", ApiVersion.parse("5.11"),"api/device/v1","currentDevice","androidClassic","withdraw");
        routes.route("{deviceUuid}", ApiVersion.parse("5.0"),"api/v1","devices","{deviceUuid}");
        routes.route("{deviceUuid}", ApiVersion.parse("5.11"),"api/device/v1","currentDevice");
        routes.route("actions", ApiVersion.parse("5.0"),"api/v1","devices","{deviceUuid}","actions");
        routes.route("actions", ApiVersion.parse("5.11"),"api/device/v1","currentDevice","actions");
        routes.route("{actionUuid}", ApiVersion.parse("5.0"),"api/v1","devices","{deviceUuid}","actions","{actionUuid}");
        routes.route("{actionUuid}", ApiVersion.parse("5.11"),"api/device/v1","currentDevice","actions","{actionUuid}");
        routes.route("policy", ApiVersion.parse("5.0"),"api/v1","devices","{deviceUuid}","policy");
        routes.route("policy", ApiVersion.parse("5.11"),"api/device/v1","currentDevice","androidClassic","policy");
        // The file content route has only a 5.0 layout; downloadFileRequest fills its {fileUuid}
        // placeholder.
        routes.route("content", ApiVersion.parse("5.0"),"api/v1","system","files","{fileUuid}","content");

	}

	/**
	 * Policy with the smallest first argument, 5 * 1000. It is used for settings, locales, logout,
	 * open enrollments, authorization, invitations and public app store reads. Unlike the other
	 * three policies it is package-private, not private.
	 */
	static final RetryPolicy quickRetryPolicy = new RetryPolicy(5 * 1000, 1, 2.0f);
	/**
	 * Receives every base URL passed to setBaseUrl, in the form given, trailing slash included.
	 */
	private final BaseUrlInterceptor urlStore;
	private final SharedPreferences preferences;
	/**
	 * Source of the DeviceCredentials that most methods read for their headers; it is also handed
	 * to every RedirectAwareRequest built here.
	 */
	private final SessionHolder credentialsProvider;
	/**
	 * Passed to every RedirectAwareRequest together with this factory and the credential holder.
	 */
	private final NetworkStatsReporter sessionHandler;
	/**
	 * Used for login, the two passcode enrollment calls, auto enrollment, the pending actions
	 * fetch and user registration.
	 */
	private static final RetryPolicy standardRetryPolicy = new RetryPolicy(10 * 1000, 1, 1f);
	/**
	 * Used for file and app package downloads, action results, the apps list and categories.
	 */
	private static final RetryPolicy longRetryPolicy = new RetryPolicy(20 * 1000, 3, 0.5f);
	/**
	 * Policy with the largest first argument, 120 * 1000. It is used for device updates, policy
	 * and executed policy calls, compliance uploads, withdrawal, the current device read and
	 * public app requests.
	 */
	private static final RetryPolicy slowRetryPolicy = new RetryPolicy(120 * 1000, 1, 0.5f);
	/**
	 * Cached base URL: null until getBaseUrl loads it or setBaseUrl sets it. When setBaseUrl sets
	 * it, one trailing slash has already been removed.
	 */
	private String baseUrl;
	/**
	 * Cached server version; null makes the next getServerVersion call re-read preferences, which
	 * is how resetSession forces a reload.
	 */
	private ApiVersion serverVersion = null;

	public RequestFactory(BaseUrlInterceptor baseUrlProvider,
						  SharedPreferences preferences, NetworkStatsReporter sessionHandler,
						  SessionHolder credentialsProvider) {
		this.urlStore = baseUrlProvider;
		this.preferences = preferences;
		this.sessionHandler = sessionHandler;
		this.credentialsProvider = credentialsProvider;
	}

	/**
	 * Returns a {@link QueryFilter} to request app versions of the <tt>ANDROID</tt> platform.
	 */
	private QueryFilter androidPlatformFilter() {
		return QueryFilter.field("versions.platforms").in("ANDROID");
	}

	/**
	 * Matches app versions in release, review or development status; buildFilterString combines
	 * this with the other filters for the apps list.
	 */
	private QueryFilter releaseStatusFilter() {
		return QueryFilter.field("versions.releaseStatus").in("RELEASE", "REVIEW", "DEVELOPMENT");
	}

	/**
	 * Builds the request object based on given properties
	 *
	 * @param method        HTTP method
	 * @param retryPolicy   Retry policy
	 * @param responseClass Class of the response object
	 * @param listener      Response listener
	 * @param pathSegments  Parts of the path
	 * @return New request object
	 */
	private RedirectAwareRequest createRequest(int method, RetryPolicy retryPolicy,
			Class responseClass, ResponseListener listener,
			String... pathSegments){
		// buildUrl puts the stored base URL in front unless a segment is itself an http or https
		// URL. createPlaceholderRequest and createRelutionRequest each pass one pre-joined segment
		// here.
		String url = buildUrl(pathSegments);
		// The factory passes itself, the network stats reporter and the credential holder into
		// every request it builds.
		RedirectAwareRequest request = new RedirectAwareRequest(method,url,responseClass,sessionHandler,this,listener,credentialsProvider);
		// Set first, before the retry policy; callers add more headers and query parameters to the
		// same request afterwards.
		request.getHeaders().put("Accept", "application/json");
		request.setRetryPolicy(retryPolicy);
        return request;
    }

	private String buildFilterString(){
		QueryFilter typeFilter = typeFilter();
		QueryFilter androidPlatformFilter = androidPlatformFilter();
		QueryFilter releaseStatusFilter = releaseStatusFilter();
		// The three filters are ANDed in the order type, platform, release status and turned into
		// text with toString for the filter query parameter of appsRequest.
		return typeFilter.and(androidPlatformFilter).and(releaseStatusFilter).toString();
	}
	/**
	 * Returns a {@link QueryFilter} to request apps of the type <tt>NATIVE</tt>, <tt>PUBLIC</tt>
	 * and <tt>WEBCLIP</tt>.
	 */
	private QueryFilter typeFilter(){
		return QueryFilter.field("type").in("NATIVE", "PUBLIC", "WEBCLIP");
	}

	/**
	 * These replace helpers do the work of the UrlMapper lambdas. Each swaps every occurrence of a
	 * placeholder in a resolved route, and String.replace leaves the URL unchanged when the
	 * placeholder is absent. A null replacement value makes String.replace throw
	 * NullPointerException.
	 */
	private static String replaceFileUuid(String fileUuid,String url){
		return url.replace("{fileUuid}",fileUuid);
	}

	private static String replaceDeviceUuid(String deviceUuid, String url){
		return url.replace("{deviceUuid}",deviceUuid);
	}

	private static String replaceDeviceUuidSegment(String segment, String url){
		return url.replace("{deviceUuid}", segment);
	}

	/**
	 * Fills both placeholders, {deviceUuid} first and then {actionUuid} from the action.
	 */
	private static String replaceDeviceAndActionUuid(String uuid, MdmAction action, String url){
		return url.replace("{deviceUuid}", uuid)
				.replace("{actionUuid}", action.getUuid());
	}

	/**
	 * Takes the device UUID from the model itself, not from the stored credentials.
	 */
	private static String replaceModelDeviceUuid(DeviceModel model, String url){
		return url.replace("{deviceUuid}", model.getDeviceUuid());
	}

	private static String replaceDeviceUuidPlaceholder(String uuid, String url){
		return url.replace("{deviceUuid}", uuid);
	}

	
	
	/**
	 * Trim a trailing slash from a URL.
	 *
	 * @param url URL or path part
	 * @return URL or path part without one trailing slash
	 */
	private String stripTrailingSlash(String url){
		// Null and empty input come back unchanged.
		if (url == null || url.length() == 0) {
			return url;
		}
		// Only one slash is removed, so "a//" becomes "a/".
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Each device header is set only when the credentials report that value as present. A
	 * non-empty session id is sent as a JSESSIONID cookie.
	 */
	private void applyCredentialHeaders(RelutionRequest request, DeviceCredentials credentials){
		if (credentials.hasDeviceUuid()) {
			request.getHeaders().put("Relution-Device-Uuid", credentials.getDeviceUuid());
		}
		if (credentials.hasDeviceKey()) {
			request.getHeaders().put("Relution-Device-Key", credentials.getDeviceKey());
		}
		if (credentials.hasDeviceKeyIdentifier()) {
			request.getHeaders().put("Relution-Device-Key-Identifier", credentials.getDeviceKeyIdentifier());
		}
		if (!TextUtils.isEmpty(credentials.getSessionId())) {
			request.getHeaders().put("Cookie", "JSESSIONID=" + credentials.getSessionId());
		}
	}

	/**
	 * Puts a non-empty locale into the query parameters under the name locale; no header is set.
	 */
	private void applyLocaleHeader(RelutionRequest request, DeviceCredentials credentials){
		if(!TextUtils.isEmpty(credentials.getLocale())){
			request.getQueryParams().put("locale",credentials.getLocale());
		}
	}

	/**
	 * Resolves the route registered for the identifier and server version, fills in its
	 * placeholders and prefixes the given host.
	 */
	private RedirectAwareRequest createPlaceholderRequest(int method, RetryPolicy retryPolicy,
			Class responseClass, ResponseListener listener,
			String identifier, String host, UrlMapper params,String... pathSegments){
		// match receives the server version, the identifier and the caller's own segments, which
		// in every caller here begin with relution/api/v1.
		String url = routes.match(getServerVersion(),identifier , pathSegments);
		// The caller's lambda fills the placeholders in the resolved path, e.g. {deviceUuid}
		// becomes the device UUID from the credentials or the model.
		url = (String) params.apply(url);
		url = UrlUtils.join(host,url);
		return createRequest(method, retryPolicy, responseClass, listener, url);
	}

	private RedirectAwareRequest createRelutionRequest(int method, RetryPolicy retryPolicy,
									 Class responseClass, RelutionRequest.ResponseListener listener, String... pathSegments) {
		// Servers older than 5.0 take this API under relution/api/v1 and newer ones under api/v1.
		// For example, getLocalesRequest on a 4.x server sends relution/api/v1 with languages, and
		// on 5.x sends api/v1 with system, settings, languages.
		String relutionBase = getServerVersion().isOlderThan("5.0") ? "relution/api/v1" : "api/v1";
		String url = UrlUtils.join(pathSegments);
		return createRequest(method, retryPolicy, responseClass, listener, UrlUtils.join(relutionBase, url));
	}

	public RelutionRequest getLocalesRequest(DeviceCredentials credentials,ResponseListener listener){
		// Before 5.0 the languages list sits directly under the API root; from 5.0 it sits under
		// system/settings.
		String[] pathSegment = getServerVersion().isOlderThan("5.0") ? new String[]{"languages"} : new String[]{"system", "settings","languages"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET, quickRetryPolicy, LocaleResponse.class, listener, pathSegment);
		applyCredentialHeaders(request, credentials);
		return request;
	}

	public RelutionRequest loginRequest(AuthenticationRequest data,ResponseListener listener){
		String host = data.getServerUrl();
		// A non-empty server URL in the login data replaces the stored base URL first, so buildUrl
		// below targets that server. The version check on the next line still uses whatever
		// version is cached.
		if(!TextUtils.isEmpty(host)){
			setBaseUrl(host);
		}
		// Login and logout use the gofer security paths before 5.0 and api/v1/security from 5.0.
		// They are built with createRequest, so no relution prefix is added.
		String[] paths = getServerVersion().isOlderThan("5.0") ? new String[] {"gofer/security/rest/auth/login"} : new String[] {"api/v1/security/authentication/login"};
		RedirectAwareRequest request = createRequest(Request.Method.POST, standardRetryPolicy, AuthenticationResponse.class, listener, paths);
		JsonBody.setJsonBody(request, data);
		request.setFlagSet(true);
		// Headers and locale come from SessionHolder, not from the login data, so any stored
		// device identity and session cookie go along with the login.
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		applyLocaleHeader(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest logoutRequest(ResponseListener listener){
		String[] paths = getServerVersion().isOlderThan("5.0") ? new String[] {"gofer/security/rest/auth/logout"} : new String[] {"api/v1/security/authentication/logout"};
		RedirectAwareRequest request = createRequest(Request.Method.POST, quickRetryPolicy, BaseResponse.class, listener, paths);
		// The current session id goes into the sessionId query parameter and, when non-empty, also
		// into the JSESSIONID cookie through applyCredentialHeaders.
		String sessionID = credentialsProvider.getCredentials().getSessionId();
		request.getQueryParams().add("sessionId",sessionID);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest mdmSettingsRequest(DeviceCredentials credentials,ResponseListener listener){
		// Same settings pattern as the other settings requests: before 5.0 settings/MDM, from 5.0
		// system/settings/MDM.
		String[] relutionMdmSettings = getServerVersion().isOlderThan("5.0") ? new String[]{"settings", "MDM"} : new String[]{"system", "settings","MDM"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET, quickRetryPolicy, MdmSettingsResponse.class, listener, relutionMdmSettings);
		applyCredentialHeaders(request,credentials);
		return request;
	}

	public RelutionRequest openEnrollmentsRequest(DeviceCredentials credentials,ResponseListener listener){
		String[] pathSegment = getServerVersion().isOlderThan("5.0") ? new String[]{"enrollments", "hasOpenEnrollments"} : new String[]{"devices", "enrollments", "hasOpenEnrollments"};
		RelutionRequest request = createRelutionRequest(Request.Method.GET, quickRetryPolicy, OpenEnrollmentResponse.class, listener, pathSegment);
		// Limits the open enrollment check to the Android platform.
		request.getQueryParams().put("platform", "ANDROID");
		applyCredentialHeaders(request,credentials);
		return request;
	}

	public RelutionRequest appPackageFileRequest(String appPackage,ResponseListener listener){
		// This path has no version switch and always uses the api/device/v1 currentDevice layout;
		// getAppUri builds its URI from this request.
		String[] pathSegments = new String[]{"api/device/v1","currentDevice","androidClassic","policy","apps","package",appPackage,"file"};
		RedirectAwareRequest request = createRequest(Request.Method.GET, longRetryPolicy, BaseResponse.class, listener, pathSegments);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest sendExecutedPolicyVersion(DevicePolicy policy,ResponseListener listener){
		DeviceCredentials creds = credentialsProvider.getCredentials();
		String deviceUuid = creds.getDeviceUuid();
		RedirectAwareRequest request;
		// From 5.0 the executed policy is posted as a DevicePolicyBody to executedPolicyVersions.
		// Older servers take the policy's version UUID as the last path segment and get no body.
		if(getServerVersion().isAtLeast("5.0")) {
			String[] pathSegment = new String[]{"devices", deviceUuid, "executedPolicyVersions"};
			request = createRelutionRequest(Request.Method.POST, slowRetryPolicy, BaseResponse.class, listener, pathSegment);
			JsonBody.setJsonBody(request, new DevicePolicyBody(policy));
		}else{
			String[] pathSegment = new String[]{"devices", deviceUuid, "executedPolicyVersion", policy.getVersionUuid()};
			request = createRelutionRequest(Request.Method.POST, slowRetryPolicy, BaseResponse.class, listener, pathSegment);
		}
		// Headers are read from SessionHolder again rather than from the creds read above.
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest sendActionResult(MdmAction action,ResponseListener listener){
		DeviceCredentials credentials = credentialsProvider.getCredentials();
		String deviceUuid = credentials.getDeviceUuid();
		// Route identifier {actionUuid}; the lambda fills both UUIDs. If no base URL is stored,
		// requireNonNull throws NullPointerException before any request is built.
		RedirectAwareRequest request = createPlaceholderRequest(Request.Method.PUT,longRetryPolicy,ActionResponse.class,listener,"{actionUuid}",
			Objects.requireNonNull(getBaseUrl()),(s)->replaceDeviceAndActionUuid(deviceUuid,action,(String) s),"relution/api/v1","devices","{deviceUuid}","actions","{actionUuid}");
		JsonBody body = new JsonBody();
		// state is always sent. comment is added only when the action has a message, and errorCode
		// with errorMessage only when it has an error.
		body.put("state", action.getState());
		if (action.hasMessage()) {
			body.put("comment",action.getMessage());
		}
		if (action.hasError()) {
			body.put("errorCode",action.getErrorCode());
			body.put("errorMessage",action.getErrorMessage());
		}
		JsonBody.setJsonBody(request,body);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest updateDevice(DeviceModel model,ResponseListener listener){
		// The device UUID in the path comes from the model, and the whole model is sent as the
		// JSON body.
		RedirectAwareRequest request = createPlaceholderRequest(Request.Method.PUT,slowRetryPolicy,DeviceResponse.class,listener,"{deviceUuid}",
				Objects.requireNonNull(getBaseUrl()),(s)->replaceModelDeviceUuid(model,(String) s),"relution/api/v1","devices","{deviceUuid}");
		JsonBody.setJsonBody(request,model);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest sendComplianceHistories(Collection models,ResponseListener listener){
		String uuid = credentialsProvider.getCredentials().getDeviceUuid();
		// The device UUID goes straight into the segments with no route lookup, so the only
		// version switch is the relution/api/v1 or api/v1 prefix; sendComplianceViolations below
		// works the same way.
		String[] pathSegments = new String[]{"devices",uuid,"complianceHistories"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.POST,slowRetryPolicy,ViolationHistoryResponse.class,listener,pathSegments);
		JsonBody.setJsonBody(request,models);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest sendComplianceViolations(Collection models,ResponseListener listener){
		String uuid = credentialsProvider.getCredentials().getDeviceUuid();
		String[] pathSegments = new String[]{"devices",uuid,"complianceViolations"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.POST,slowRetryPolicy,ViolationResponse.class,listener,pathSegments);
		JsonBody.setJsonBody(request,models);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest withdrawDevice(String baseUrl, String uuid,String key, String keyIdentifier,ResponseListener listener){
		// The host is the baseUrl argument, not the stored one, and the three device headers come
		// from the arguments instead of SessionHolder. No session cookie or locale is added.
		RedirectAwareRequest request = createPlaceholderRequest(Request.Method.PUT,
				slowRetryPolicy,BaseResponse.class,listener,
				"withdraw",baseUrl,(s)->replaceDeviceUuidPlaceholder(uuid,(String) s),"relution/api/v1","devices","{deviceUuid}","withdraw");
		request.getHeaders().put("Relution-Device-Uuid", uuid);
		request.getHeaders().put("Relution-Device-Key", key);
		request.getHeaders().put("Relution-Device-Key-Identifier", keyIdentifier);
		return request;
	}


	/**
	 * Loads the base URL from preferences on first use; while nothing is stored it stays null and
	 * is read again on each call. It is synchronized with setBaseUrl.
	 */
	public synchronized String getBaseUrl() {
		if (baseUrl == null) {
			baseUrl = preferences.getString("com.misalia.relution.net.RequestFactory.sBaseUrl", null);
		}
		return baseUrl;
	}

	public Uri getAppUri(RequiredApp app){
		return Uri.parse(buildUrl(appPackageFileRequest(app.getPackageName(),null).getUrl()));
	}

	/**
	 * Parses the stored version string on first use or after resetSession; every version-dependent
	 * path choice in this class reads the version through here.
	 */
	public synchronized ApiVersion getServerVersion(){
		if (serverVersion == null){
			serverVersion = ApiVersion.parse(preferences.getString("com.misalia.relution.net.RequestFactory.sServerVersion", null));
		}
		return serverVersion;
	}

	/**
	 * For base B and segments "api/v1" and "/devices/", the result is B/api/v1/devices. A segment
	 * without a leading slash gets one, a leading slash is kept, and one trailing slash is
	 * stripped from each segment.
	 */
	public String buildUrl(String... paths){
		StringBuilder result = new StringBuilder();
		result.append(getBaseUrl());
		for (int i = 0; i < paths.length; i++){
			String p = paths[i];
			if(!URLUtil.isHttpUrl(p) && !URLUtil.isHttpsUrl(p)) {
				if (p != null && p.startsWith("/")) {
					result.append(stripTrailingSlash(p));
				}else {
					result.append("/").append(stripTrailingSlash(p));
				}
			} else {
				// A segment that is itself an http or https URL clears everything built so far,
				// base URL included; later segments are appended to it.
				result.setLength(0);
				result.append(stripTrailingSlash(p));
			}
		}
		return result.toString();
	}

	public void resetSession() {
		Logger2.d("Reset session");
		// Drops only the cached server version, so the next getServerVersion re-reads preferences;
		// the base URL stays cached.
		serverVersion = null;
	}

	public synchronized void setBaseUrl(String baseUrl) {
		// One trailing slash is removed before comparing. The comparison is with the cached field,
		// not with preferences, so a call made before getBaseUrl has loaded the field writes the
		// value even if it is unchanged.
		String trimmed = stripTrailingSlash(baseUrl);
		if (!Objects.equals(trimmed, this.baseUrl)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("com.misalia.relution.net.RequestFactory.sBaseUrl", trimmed);
			this.baseUrl = trimmed;
			// SharedPreferences.apply writes in the background, but the field is already set, so
			// reads in this process see the new value at once.
			editor.apply();
		}
		// urlStore is updated on every call, with the argument as passed, trailing slash included.
		urlStore.setBaseUrl(baseUrl);
	}


	public synchronized void setServerVersion(ApiVersion version){
		// A different version is stored as its version string and passed to the Relution
		// singleton; only then is the cache set, and the editor is applied last.
		if(!Objects.equals(version, this.serverVersion)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("com.misalia.relution.net.RequestFactory.sServerVersion",version.getVersion());
			Relution.getInstance().setServerVersion(version);
			this.serverVersion = version;
			editor.apply();
		}
	}

	/**
	 * Sets the same three device headers as applyCredentialHeaders on a plain URLConnection,
	 * without the session cookie or locale. It must run before the connection connects, because
	 * URLConnection rejects request properties after that.
	 */
	public void applyCredentialHeadersTo(URLConnection connection) {
		DeviceCredentials credentials = credentialsProvider.getCredentials();
		if (credentials.hasDeviceUuid()) {
			connection.setRequestProperty("Relution-Device-Uuid", credentials.getDeviceUuid());
		}
		if (credentials.hasDeviceKey()) {
			connection.setRequestProperty("Relution-Device-Key", credentials.getDeviceKey());
		}
		if (credentials.hasDeviceKeyIdentifier()) {
			connection.setRequestProperty("Relution-Device-Key-Identifier", credentials.getDeviceKeyIdentifier());
		}
	}

	public RelutionRequest actionFileRequest(String uuid,ResponseListener listener){
		// Fixed currentDevice layout with the action UUID as a segment; there is no version
		// switch.
		String[] pathSegments = new String[]{"api/device/v1","currentDevice","actions",uuid,"file"};
		RedirectAwareRequest request = createRequest(Request.Method.GET,longRetryPolicy,BaseResponse.class,listener,pathSegments);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest appsRequest(Object tag,ResponseListener listener){
		// Before 5.0 apps sit at the API root; from 5.0 they sit under content.
		String[] pathSegment = getServerVersion().isOlderThan("5.0") ? new String[]{"apps"} : new String[]{"content","apps"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET,longRetryPolicy,AppResponse.class,listener,pathSegment);
		// The filter value combines typeFilter, androidPlatformFilter and releaseStatusFilter with
		// AND.
		String filter = buildFilterString();
		request.getQueryParams().put("filter",filter);
		// The tag lets callers cancel this request through the queue's cancelAll(tag).
		request.setTag(tag);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		applyLocaleHeader(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest autoEnrollRequest(String company, DeviceModel model,ResponseListener listener){
		// Sent without credential headers; the company string is the last path segment and the
		// device model is the body.
		String[] pathSegments = new String[]{"api/v1","devices","autoEnroll",company};
		RedirectAwareRequest request = createRequest(Request.Method.POST,standardRetryPolicy,DeviceResponse.class,listener,pathSegments);
		JsonBody.setJsonBody(request,model);
		return request;
	}


	public RelutionRequest categoriesRequest(ResponseListener listener){
		// Before 5.0 categories sit at the API root; from 5.0 they sit under content.
		String[] pathSegments =  getServerVersion().isOlderThan("5.0") ? new String[]{"categories"} : new String[]{"content","categories"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET,longRetryPolicy,CategoriesResponse.class,listener,pathSegments);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		applyLocaleHeader(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest categorySettingsRequest(DeviceCredentials credentials, ResponseListener listener) {
		String[] pathSegments = getServerVersion().isOlderThan("5.0") ? new String[]{"settings", "CATEGORIES"} : new String[]{"system", "settings", "CATEGORIES"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET, quickRetryPolicy,CategorySettingsResponse.class, listener, pathSegments);
		applyCredentialHeaders(request,credentials);
		return request;
	}

	public RelutionRequest currentAuthorizationRequest(ResponseListener listener){
		// A single path string, gofer/system/security before 5.0 and api/v1/security from 5.0;
		// buildUrl puts the base URL in front.
		String path = getServerVersion().isOlderThan("5.0") ? "gofer/system/security/currentAuthorization" : "api/v1/security/currentAuthorization";
		RedirectAwareRequest request = createRequest(Request.Method.GET, quickRetryPolicy, AuthorizationResponse.class, listener, path);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest customizingSettingsRequest(DeviceCredentials credentials,ResponseListener listener){
		String[] relutionCustomizingSettings = getServerVersion().isOlderThan("5.0") ? new String[]{"settings", "CUSTOMIZING"} : new String[]{"system", "settings", "CUSTOMIZING"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET, quickRetryPolicy, CustomizingSettingsResponse.class, listener, relutionCustomizingSettings);
		applyCredentialHeaders(request,credentials);
		return request;
	}

	public RelutionRequest getExecutedPolicyVersions(ResponseListener listener){
		DeviceCredentials creds = credentialsProvider.getCredentials();
		String deviceUuid = creds.getDeviceUuid();
		RedirectAwareRequest request;
		// From 5.0 this posts an empty DevicePolicyBody to executedPolicyVersions. Older servers
		// get a DELETE on executedPolicyVersion with no body.
		if(getServerVersion().isAtLeast("5.0")) {
			String[] pathSegment = new String[]{"devices", deviceUuid, "executedPolicyVersions"};
			request = createRelutionRequest(Request.Method.POST, slowRetryPolicy, BaseResponse.class, listener, pathSegment);
			JsonBody.setJsonBody(request, new DevicePolicyBody());
		}else{
			String[] pathSegment = new String[]{"devices", deviceUuid, "executedPolicyVersion"};
			request = createRelutionRequest(Request.Method.DELETE, slowRetryPolicy, BaseResponse.class, listener, pathSegment);
		}
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest deviceOwnershipSettingsRequest(DeviceCredentials credentials, ResponseListener listener){
		String[] paths = getServerVersion().isOlderThan("5.0") ? new String[]{"settings", "DEVICE_OWNERSHIP"} : new String[]{"system", "settings","DEVICE_OWNERSHIP"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET, quickRetryPolicy, DeviceOwnershipSettingsResponse.class, listener, paths);
		applyCredentialHeaders(request,credentials);
		return request;
	}

	public RelutionRequest enrollByPasscodeRequest(String passcode,String hashcode,DeviceModel model,ResponseListener listener){
		// passcode is a path segment and hashcode a query parameter; no credential headers are
		// added.
		RedirectAwareRequest request = createRequest(Request.Method.POST,standardRetryPolicy,DeviceResponse.class,listener,"api/v1","devices","enrollByPasscode",passcode);
		request.getQueryParams().put("hashcode",hashcode);
		JsonBody.setJsonBody(request,model);
		return request;
	}

	public RelutionRequest downloadFileRequest(String uuid,ResponseListener listener){
		// Route identifier content has only a 5.0 layout. The lambda fills {fileUuid}, and the
		// caller's own segments carry the UUID directly.
		RedirectAwareRequest request = createPlaceholderRequest(Request.Method.GET,longRetryPolicy,BaseResponse.class,listener,"content",
				Objects.requireNonNull(getBaseUrl()),(s)->replaceFileUuid(uuid,(String) s),"relution/api/v1","files",uuid,"content");
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest getCurrentDevice(ResponseListener listener){
		DeviceCredentials credentials = credentialsProvider.getCredentials();
		String uuid = credentials.getDeviceUuid();
		// The 5.11 layout for this identifier has no {deviceUuid}, so the lambda changes only the
		// 5.0 layout.
		RedirectAwareRequest request = createPlaceholderRequest(Request.Method.GET,
				slowRetryPolicy, DeviceResponse.class,listener,"{deviceUuid}",
				Objects.requireNonNull(getBaseUrl()),s->replaceDeviceUuid(uuid,(String) s),
				"relution/api/v1","devices","{deviceUuid}"
		);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	public RelutionRequest enrollmentByPasscodeRequest(String passcode,String hashcode,ResponseListener listener){
		RedirectAwareRequest request = createRequest(Request.Method.GET,
				standardRetryPolicy,EnrollmentResponse.class,listener,
				"api/v1","devices","enrollments","passcode",passcode
		);
		request.getQueryParams().put("hashcode", hashcode);
		return request;
	}

	public RelutionRequest policyRequest(ResponseListener listener){
		DeviceCredentials credentials = credentialsProvider.getCredentials();
		String uuid = credentials.getDeviceUuid();
		// The lambda fills {deviceUuid} in the resolved route, and the caller's own segments
		// already hold the UUID.
		RedirectAwareRequest request = createPlaceholderRequest(Request.Method.GET,
				slowRetryPolicy, PolicyResponse.class,listener,
				"policy", Objects.requireNonNull(getBaseUrl()), s->replaceDeviceUuidSegment(uuid,(String) s),
				"relution/api/v1","devices",uuid,"policy"
		);
		// The companion header is set only on this request in this class.
		request.getHeaders().put("companion","true");
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}


	/**
	 * Fetches the actions that wait for this device: those in one of the pending states.
	 */
	public RelutionRequest actionsRequest(ResponseListener listener){
		DeviceCredentials credentials = credentialsProvider.getCredentials();
		String uuid = credentials.getDeviceUuid();
		RedirectAwareRequest request = createPlaceholderRequest(Request.Method.GET,
				standardRetryPolicy, ActionResponse.class, listener,
				"actions", Objects.requireNonNull(getBaseUrl()), s->replaceDeviceUuid(uuid,(String) s),
				"relution/api/v1","devices","{deviceUuid}","actions"
		);
		// Gives state the value "PENDING,PUSH_SENT".
		request.getQueryParams().put("state", TextUtils.join(",", PENDING_STATUSES));
		// Uses the credentials read at the start of this method rather than reading them again.
		applyCredentialHeaders(request,credentials);
		return request;
	}

	/**
	 * Searches the public app store for apps that match the query.
	 */
	public RelutionRequest publicAppSearchRequest(String query, ResponseListener listener){
		// The app store path is the same for every server version and uses the gofer layout
		// through createRequest.
		RedirectAwareRequest request = createRequest(Request.Method.GET,quickRetryPolicy,com.misalia.relution.net.responses.PublicAppResponse.class,listener,"gofer/external/rest/appstores","GOOGLE","apps");
		request.getQueryParams().put("query",query);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		applyLocaleHeader(request,credentialsProvider.getCredentials());
		return request;
	}

	/**
	 * The details of one app of the public app store, for the app's country.
	 */
	public RelutionRequest publicAppDetailsRequest(com.misalia.relution.model.entities.app.PublicApp app, ResponseListener listener){
		RedirectAwareRequest request = createRequest(Request.Method.GET,quickRetryPolicy,com.misalia.relution.net.responses.PublicAppDetailsResponse.class,listener,"gofer/external/rest/appstores","GOOGLE","apps",app.getIdentifier());
		// country is sent only when the app carries a non-empty country code.
		if (!TextUtils.isEmpty(app.getCountryCode())) {
			request.getQueryParams().put("country",app.getCountryCode());
		}
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		applyLocaleHeader(request,credentialsProvider.getCredentials());
		return request;
	}

	/**
	 * Asks the organisation for an app of the public app store.
	 */
	public RelutionRequest publicAppRequestRequest(com.misalia.relution.model.entities.app.PublicAppRequest body, ResponseListener listener){
		// The request object is sent as the JSON body, and the reply is parsed as an
		// AppVersionResponse.
		RedirectAwareRequest request = createRequest(Request.Method.POST,slowRetryPolicy,com.misalia.relution.net.responses.AppVersionResponse.class,listener,"gofer/external/rest/appstores","requests");
		JsonBody.setJsonBody(request,body);
		applyCredentialHeaders(request,credentialsProvider.getCredentials());
		return request;
	}

	/**
	 * The support section of the server's settings (SupportService), beside MDM and
	 * CUSTOMIZING.
	 */
	public RelutionRequest supportSettingsRequest(DeviceCredentials credentials, ResponseListener listener){
		// Before 5.0 settings/SUPPORT, from 5.0 system/settings/SUPPORT.
		String[] paths = getServerVersion().isOlderThan("5.0") ? new String[]{"settings", "SUPPORT"} : new String[]{"system", "settings", "SUPPORT"};
		RedirectAwareRequest request = createRelutionRequest(Request.Method.GET, quickRetryPolicy, com.misalia.relution.net.responses.SupportSettingsResponse.class, listener, paths);
		applyCredentialHeaders(request,credentials);
		return request;
	}

	/** The invitation a link's token names, from the server the token names. */
	public RelutionRequest invitationRequest(com.misalia.relution.model.entities.common.UserInvitationToken token, ResponseListener listener){
		// token.getHost() is the first segment, so when it is an http or https URL buildUrl drops
		// the stored base URL and targets the token's server. No credential headers are sent.
		return createRequest(Request.Method.GET, quickRetryPolicy, com.misalia.relution.net.responses.UserInvitationResponse.class, listener,
				token.getHost(), "api/v1/security/invitations", token.getUserUuid());
	}

	/** Registers the invited user with the names and password entered. */
	public RelutionRequest registrationRequest(com.misalia.relution.model.entities.common.UserRegistration registration, ResponseListener listener){
		com.misalia.relution.model.entities.common.UserInvitationToken token = registration.getToken();
		// Same host handling as invitationRequest, with register appended; the registration object
		// is the JSON body.
		RedirectAwareRequest request = createRequest(Request.Method.POST, standardRetryPolicy, com.misalia.relution.net.responses.UserInvitationResponse.class, listener,
				token.getHost(), "api/v1/security/invitations", token.getUserUuid(), "register");
		JsonBody.setJsonBody(request, registration);
		return request;
	}
}
