/*
 * Aggregates ad zones for an Android app around one global configuration: init reads an encrypted
 * config saved in the app's external files directory, or else a bundled encrypted asset, and load
 * builds or updates zone objects from it by zone name. refreshRemoteConfig throttles calls to
 * doRefresh, which fetches the current configuration from the config server through OkHttp,
 * decrypts and decodes the reply on the UI thread, and then either keeps the local config with two
 * fields refreshed or saves and loads the newer remote one. Registered platforms supply adapter
 * classes that createPlatformAdapter instantiates for a platform config, and sendAnalyticsEvent
 * reports ad events to a URL built from the loaded config's domainUrl. A separate IP lookup
 * started in init sets the flag that isIncludeProvince returns.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is reached through instance(); zones, platforms and configs live in instance
 * fields, while the logger and lastRefreshTime are static.
 */
public class ZYAdAggregate {
    /**
     * Sent to the config server as the cv parameter and printed by init and getSdkVersion.
     */
    public static final String version = "1.7.1";
    /**
     * Receives onRefreshRemoteConfigSucccess and onRefreshRemoteConfigFailed; it may be null, and
     * every call site checks it first.
     */
    public IZYAdAggregateDelegate delegate;
    private static ZYAGLogger _logger;
    public static void setLogger(ZYAGLogger logger) {
        _logger = logger;
    }
    /**
     * Creates a ZYAGBaseLogger on first use when setLogger has not been called, so callers never
     * get null.
     */
    public static ZYAGLogger getLogger()
    {
        if (_logger == null)
        {
            _logger = new ZYAGBaseLogger();
        }
        return _logger;
    }
    private static ZYAdAggregate _instance;
    /**
     * Lazily creates the single instance; the private constructor keeps other code from making
     * more.
     */
    public static ZYAdAggregate instance() {
        if (_instance == null) {
            _instance = new ZYAdAggregate();
        }
        return _instance;
    }
    /**
     * Config read at start-up from the saved file or the bundled asset; doRefresh loads it again
     * on each failure and compares its configVersion with the remote one.
     */
    private ZYAGGlobalConfig _localConfig;
    public ZYAGGlobalConfig getLocalConfig() {
        return _localConfig;
    }
    public void setLocalConfig(ZYAGGlobalConfig _localConfig) {
        this._localConfig = _localConfig;
    }
    private Activity _activity;
    private String _zyKey;
    private String _deviceSymbol;
    private int _language;
    private int _device;
    private OkHttpClient _client;
    /**
     * Non-null only while a delayed refresh is waiting, which lets refreshRemoteConfig keep at
     * most one pending refresh.
     */
    private Handler  refreshDelayHandler = null;
    /**
     * Time in milliseconds of the last immediate refresh; it starts at zero, so the first call
     * always refreshes at once.
     */
    private static long lastRefreshTime;
    /**
     * Base URL of the config server; doRefresh keeps its scheme, host, port and path and appends
     * the fixed request path.
     */
    private String _configHost = "http://config-server.example/";
    /**
     * Zone objects by zone name; load adds and updates entries but never removes them.
     */
    private HashMap<String, ZYAGAdZone> _adZones = new HashMap<>();
    /**
     * Registered platforms by typeId; registering another platform with the same id replaces the
     * earlier one.
     */
    private HashMap<Integer, ZYAGAdPlatform> _adPlatforms = new HashMap<>();
    private ZYAdAggregate() {
    }
    /**
     * Must run before doRefresh or sendAnalyticsEvent, which use _client, _activity and the device
     * fields set here.
     */
    public void init(Activity activity, String zyKey) {
        _activity = activity;
        _zyKey = zyKey;
        getLogger().log("zykey: " + _zyKey);
        ZYAGUtils.setZyKey(_zyKey);
        // May be null; doRefresh then reports a failure to the delegate.
        _deviceSymbol = ZYAGUtils.getIMEI(_activity);
        // Language code sent with requests: 1 when getLanguage returns "zh", 2 for anything else,
        // so "en" gives 2.
        _language = ZYAGUtils.getLanguage().equals("zh") ? 1 : 2;
        // Fixed device code sent as a request parameter.
        _device = 3;
        _client = new OkHttpClient();
        // Starts an asynchronous lookup; isIncludes stays false until its callback runs on
        // OkHttp's background thread, and it stays false if the lookup fails.
        this.checkIpAddress(new ZYCheckIpAddressCallBack() {
            @Override
            public void checkIpAddressCallBack(boolean isIncludes) {
                if (isIncludes) {
                    ZYAdAggregate.this.isIncludes = true;
                } else {
                    ZYAdAggregate.this.isIncludes = false;
                }
            }

        });
        // The saved file takes precedence over the bundled asset, and the asset is read only when
        // no usable saved config exists; with neither, no zones are loaded until a refresh
        // succeeds.
        this._localConfig = this.getLocalGlobalConfig();
        if (this._localConfig != null) {
            getLogger().log("本地配置信息" + this._localConfig.toString());
        } else if((this._localConfig = this.getDefaultConfig()) != null) {
            getLogger().log(String.format("没有本地配置，使用默认配置"));
        } else {
            getLogger().log("没有本地配置");
        }
        // Loads zones from whichever config was found, so ads can be set up before any remote
        // refresh.
        if (this._localConfig != null) {
            this.load(this._localConfig);
        }
        getLogger().log(String.format("AdZone版本号：%s", version));
    }
    /**
     * Reads the bundled asset, decrypts it with ZYAGSecurity, decodes it as UTF-8 JSON and then
     * into a ZYAGGlobalConfig; any I/O, decrypt, encoding or JSON failure yields null.
     */
    private ZYAGGlobalConfig getDefaultConfig()
    {
        try{
            InputStream inputStream = this._activity.getAssets().open("ZYAGDefaultConfigs.ecf");
            int length = inputStream.available();
            byte [] buffers = new byte[length];
            inputStream.read(buffers);
            inputStream.close();
            byte [] decryptedData = ZYAGSecurity.decryptData(buffers);
            if (decryptedData == null) {
                return null;
            }
            String configText = null;
            JSONObject configObjc = null;
            try {
                configText = new String(decryptedData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            try {
                configObjc = new JSONObject(configText);
            } catch (JSONException e) {
                e.printStackTrace();
                getLogger().error("config parse error : " + e.getLocalizedMessage());
                return null;
            }
            ZYAGGlobalConfig theConfig = new ZYAGGlobalConfig();
            try {
                theConfig.decode(configObjc);
            } catch (JSONException e) {
                e.printStackTrace();
                getLogger().error("config parse error : " + e.getLocalizedMessage());
                return null;
            }
            return theConfig;
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }
    public String getSdkVersion() {
        return String.format("AdZone版本号：%s", version);
    }
    public Activity getActivity() {
        return _activity;
    }
    /**
     * Joins the items with the separator between them and none after the last, so ["a","b","c"]
     * with "/" gives "a/b/c", and an empty list gives an empty string; it carries a base URL's
     * path segments into a rebuilt URL.
     */
    public static String join(String separator, List<String> input) {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (String string : input) {
            if (count == input.size() - 1) {
                sb.append(string);
            } else {
                sb.append(string);
                sb.append(separator);
            }
            count++;
        }
        return new String(sb);
    }
    /**
     * Builds the config request from the device fields and the current config version, sends it
     * asynchronously and handles the reply on the UI thread. Every failure path loads _localConfig
     * again when there is one and calls onRefreshRemoteConfigFailed; success loads a config and
     * calls onRefreshRemoteConfigSucccess.
     */
    public void doRefresh(final ZoneType[] zoneTypes) {
        if (this._localConfig != null) {
            getLogger().log(String.format("本地配置：%s", this._localConfig.toString()));
        } else {
            getLogger().log(String.format("没有本地配置"));
        }
        // Each zone type sets bit value-1, so Banner(1) and Video(3) give 1 | 4 = 5; this tells
        // the server which zone types the app requests.
        int zoneTypeBits = 0x00;
        for (ZoneType zoneType : zoneTypes) {
            int bitVal = 1 << (zoneType.getValue() - 1);
            zoneTypeBits |= bitVal;
        }
        String deviceSymbol = this._deviceSymbol;
        // Reports the missing symbol to the delegate; execution continues and the request is still
        // built.
        if (deviceSymbol == null && this.delegate != null) {
            this.delegate.onRefreshRemoteConfigFailed("device symbol is null");
        }
        HttpUrl baseUrl = HttpUrl.parse(this._configHost);
        HttpUrl.Builder builder = new HttpUrl.Builder();
        // Keeps the base URL's scheme, host, port and path, then appends the fixed endpoint path;
        // v carries the local configVersion, or 0 without a local config, so the server can
        // compare versions.
        HttpUrl httpUrl = builder.scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .addPathSegments(join("/", baseUrl.pathSegments()))
                .addPathSegments("ZYConvergeServer/app/v1/gp/GetPolymerizationInfo")
                .addQueryParameter("z", this._zyKey)
                .addQueryParameter("s", deviceSymbol)
                .addQueryParameter("l", String.valueOf(this._language))
                .addQueryParameter("d", String.valueOf(this._device))
                .addQueryParameter("p", String.valueOf(zoneTypeBits))
                .addQueryParameter("si", ZYAGUtils.getVersion(this._activity))
                .addQueryParameter("v", String.valueOf(this._localConfig != null ? this._localConfig.configVersion : 0))
                .addQueryParameter("dm", android.os.Build.MODEL)
                .addQueryParameter("sy", android.os.Build.VERSION.SDK)
                .addQueryParameter("cv", version)
                .build();
        Request request = new Request.Builder().url(httpUrl).get().build();
        // OkHttp runs these callbacks on a background thread, so each one posts its work to the UI
        // thread with runOnUiThread before touching configs, zones or the delegate.
        _client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLogger().error("远程配置获取失败：" + e.getLocalizedMessage());
                        if (delegate != null) {
                            delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                        }
                        if (_localConfig != null) {
                            load(_localConfig);
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) {
                // The body is read here on the background thread; only the decoding moves to the
                // UI thread.
                final byte[] responseData;
                try {
                    responseData = response.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                    getLogger().error("config parse error : " + e.getLocalizedMessage());
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (_localConfig != null) {
                                load(_localConfig);
                            }
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed(e.getLocalizedMessage());
                            }
                        }
                    });
                    return;
                }
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same pipeline as the saved and bundled configs: decrypt, UTF-8 text,
                        // JSON object, then decode.
                        byte[] decryptedData = ZYAGSecurity.decryptData(responseData);
                        if (decryptedData == null) {
                            getLogger().error("config parse error : 请检查ZYKey是否正确以及所需必要权限");
                            if (_localConfig != null) {
                                load(_localConfig);
                            }
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : 请检查ZYKey是否正确以及所需必要权限");
                            }
                            return;
                        }
                        String configText = null;
                        JSONObject configObjc = null;
                        try {
                            configText = new String(decryptedData, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            getLogger().error("config parse error : " + e.getLocalizedMessage());
                            if (_localConfig != null) {
                                load(_localConfig);
                            }
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                            }
                            return;
                        }
                        try {
                            configObjc = new JSONObject(configText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            getLogger().error("config parse error : " + e.getLocalizedMessage());
                            if (_localConfig != null) {
                                load(_localConfig);
                            }
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                            }
                            return;
                        }
                        // A reply without code keeps -1 and therefore takes the failure branch
                        // below, as does any non-zero code.
                        int code = -1;
                        if (configObjc.has("code")) {
                            try {
                                code = configObjc.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (_localConfig != null) {
                                    load(_localConfig);
                                }
                                if (delegate != null) {
                                    delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                }
                                return;
                            }
                        }
                        if (code == 0) {
                            ZYAGGlobalConfig theConfig = new ZYAGGlobalConfig();
                            try {
                                theConfig.decode(configObjc);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (_localConfig != null) {
                                    load(_localConfig);
                                }
                                if (delegate != null) {
                                    delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                }
                                return;
                            }
                            getLogger().log("远程配置信息：" + theConfig.toString());
                            // A remote version that is not newer, such as remote 4 against local 5
                            // or both 5, keeps the local zones but takes useUmeng and domainUrl
                            // from the reply, and these two fields decide analytics reporting.
                            if (_localConfig != null && theConfig.configVersion <= _localConfig.configVersion) {
                                _localConfig.useUmeng = theConfig.useUmeng;
                                _localConfig.domainUrl = theConfig.domainUrl;
                                load(_localConfig);
                            }else {
                                // A newer remote config, or any remote config when there is no
                                // local one, is saved encrypted and then loaded; a failed write
                                // stops here and reloads the old config instead. _localConfig
                                // keeps pointing at the old object, while load makes the new one
                                // the global config.
                                String configPath = getLocalConfigPath();
                                if (configPath != null) {
                                    // Saves the raw reply JSON rather than the decoded object, so
                                    // getLocalGlobalConfig decodes it the same way on the next
                                    // init.
                                    byte[] encryptedData = ZYAGSecurity.encryptData(configObjc.toString().getBytes());
                                    try {
                                        writeAllBytesToFile(configPath , encryptedData);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        getLogger().error("config parse error : " + e.getLocalizedMessage());
                                        if (_localConfig != null) {
                                            load(_localConfig);
                                        }
                                        if (delegate != null) {
                                            delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                        }
                                        return;
                                    }
                                }
                                load(theConfig);
                            }
                            getLogger().log("远程配置获取成功");
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigSucccess();
                            }
                        } else {
                            // A non-zero or missing code still reloads the local config before
                            // reporting the server's message, or "unknow error" when the reply has
                            // none.
                            if (_localConfig != null) {
                                load(_localConfig);
                            }
                            String errorMsg = "unknow error";
                            if (configObjc.has("message")) {
                                try {
                                    errorMsg = configObjc.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            getLogger().error("远程配置获取失败：" + errorMsg);
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : " + errorMsg);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Throttles refreshes to one per second. A call made 1000 ms or more after the last immediate
     * refresh runs at once; otherwise one delayed refresh is scheduled for the rest of the second,
     * so a call 300 ms after gives a 700 ms delay. Calls made while it waits return without
     * effect, so the first waiting call's zoneTypes are used.
     */
    public void refreshRemoteConfig(final ZoneType[] zoneTypes) {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastRefreshTime;
        long  delayTime = 1000;
        boolean timeOut = deltaTime >=  delayTime;
        if (timeOut)
        {
            lastRefreshTime = currentTime;
        }
        if (timeOut) {
            doRefresh(zoneTypes);
        }else {
            if (refreshDelayHandler != null) return;
            // Handler() binds to the calling thread's Looper, so this method must be called from a
            // thread that has one, such as the UI thread.
            refreshDelayHandler = new Handler();
            refreshDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed run leaves lastRefreshTime as it was; clearing the handler
                    // afterwards lets the next throttled call schedule again.
                    doRefresh(zoneTypes);
                    refreshDelayHandler = null;
                }
            }, delayTime - deltaTime);
        }
    }
    /**
     * Builds the saved config path under the app's external documents directory, with the value of
     * ZYAGUtils.getVersion in the name, so each such value reads and writes its own file; it
     * returns null before init has set the activity.
     */
    private String getLocalConfigPath() {
        if (this._activity == null) return null;
        return this._activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/ZYAGConfig_" + ZYAGUtils.getVersion(this._activity) + ".dat";
    }
    /**
     * Makes globalConfig the active config and syncs zones with it. Zones flagged
     * useDefaultConfigs are skipped, an existing zone with the same name only receives the new
     * zoneConfig, and a missing zone is created by zone type; a type outside the five known ones
     * creates nothing, so that entry is skipped.
     */
    private void load(ZYAGGlobalConfig globalConfig) {
        this._globalConfig = globalConfig;
        Iterator<String> iterator = this._globalConfig.zoneConfigs.keySet().iterator();
        while (iterator.hasNext()) {
            String zoneKey = iterator.next();
            ZYAGAdZoneConfig zoneConfig = this._globalConfig.zoneConfigs.get(zoneKey);
            if (zoneConfig.useDefaultConfigs) continue;
            // Zones are keyed by zoneConfig.zoneName rather than the map key, so objects handed
            // out by getAdZoneByName stay the same across reloads.
            ZYAGAdZone theZone = this._adZones.get(zoneConfig.zoneName);
            if (theZone == null) {
                if (zoneConfig.zoneType == ZoneType.Banner) {
                    theZone = new ZYAGAdZoneBanner();
                } else if (zoneConfig.zoneType == ZoneType.Interstitial) {
                    theZone = new ZYAGAdZoneInterstitial();
                } else if (zoneConfig.zoneType == ZoneType.Video) {
                    theZone = new ZYAGAdZoneVideo();
                } else if (zoneConfig.zoneType == ZoneType.Splash) {
                    theZone = new ZYAGAdZoneSplash();
                } else if (zoneConfig.zoneType == ZoneType.Native) {
                    theZone = new ZYAGAdZoneNative();
                }
                if (theZone == null) continue;
                this._adZones.put(zoneConfig.zoneName, theZone);
            }
            theZone.zoneConfig = zoneConfig;
        }
    }
    /**
     * Finds the platform registered under platformConfig.platformId, asks it for the adapter class
     * for the config's zone type and creates that class through its public no-argument
     * constructor. Returns null when the platform is unregistered, has no class for that type or
     * construction throws; otherwise the adapter receives platformConfig before it is returned.
     */
    public ZYAGAdPlatformAdapter createPlatformAdapter(ZYAGAdPlatformConfig platformConfig) {
        ZYAGAdPlatform thePlatform = null;
        if (this._adPlatforms.containsKey(platformConfig.platformId)) {
            thePlatform = this._adPlatforms.get(platformConfig.platformId);
        }
        if (thePlatform == null) return null;
        Class<?> adapterClass = thePlatform.getAdapterClass(platformConfig.zoneType);
        if (adapterClass == null) return null;
        ZYAGAdPlatformAdapter adapter = null;
        try {
            adapter = (ZYAGAdPlatformAdapter) adapterClass.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        adapter.setConfig(platformConfig);
        return adapter;
    }
    /**
     * Null until a config naming that zone has been loaded, and null for zones that use default
     * configs.
     */
    public ZYAGAdZone getAdZoneByName(String zoneName) {
        return this._adZones.get(zoneName);
    }
    /**
     * Fire-and-forget report of one ad event: nothing is sent without a loaded config or a
     * non-empty domainUrl, the reply is closed unread, and failures are ignored.
     */
    public void sendAnalyticsEvent(ZYAGAdPlatformConfig platformConfig, AnalyticsEventType eventType) {
        if (this._globalConfig == null) return;
        // Events are only reported when useUmeng is 2 or 3
        if (this._globalConfig.useUmeng == 2 || this._globalConfig.useUmeng == 3) {
            String analyticsUrl = getAnalyticsUrl();
            if (analyticsUrl != null && !analyticsUrl.isEmpty()) {
                HttpUrl baseUrl = HttpUrl.parse(analyticsUrl);
                // Rebuilds the analytics URL from its parts, then adds the device fields, the
                // platform config's zone type value, platform id and position id, and the event's
                // value.
                HttpUrl httpUrl = new HttpUrl.Builder().scheme(baseUrl.scheme())
                        .host(baseUrl.host())
                        .port(baseUrl.port())
                        .addPathSegments(join("/", baseUrl.pathSegments()))
                        .addQueryParameter("zn", this._zyKey)
                        .addQueryParameter("ud", this._deviceSymbol)
                        .addQueryParameter("lg", String.valueOf(this._language))
                        .addQueryParameter("dv", String.valueOf(this._device))
                        .addQueryParameter("pt", String.valueOf(platformConfig.zoneType.getValue()))
                        .addQueryParameter("pf", String.valueOf(platformConfig.platformId))
                        .addQueryParameter("st", String.valueOf(eventType.getValue()))
                        .addQueryParameter("si", ZYAGUtils.getVersion(this._activity))
                        .addQueryParameter("pd", String.valueOf(platformConfig.zonePosId))
                        .build();
                Request request = new Request.Builder().url(httpUrl).get().build();
                _client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            }
        }
    }
    /**
     * Logs the platform's name and SDK version, stores the platform under typeId for
     * createPlatformAdapter and getPlatformById, then calls its onRegisted hook with the given
     * activity.
     */
    public void registerPlatform(ZYAGAdPlatform platform, Activity activity) {
        String analyticsName = platform.analyticsName();
        String platformVersion = platform.sdkVersion();
        getLogger().log(String.format("平台：%s，SDK版本号：%s", analyticsName, platformVersion));
        this._adPlatforms.put(platform.typeId(), platform);
        platform.onRegisted(activity);
    }
    /**
     * Appends the fixed statistics path directly after domainUrl, so a domainUrl without a
     * trailing slash would run into the path; returns null when there is no config or domainUrl is
     * empty.
     */
    private String getAnalyticsUrl() {
        if (this._globalConfig == null) return null;
        if (this._globalConfig.domainUrl != null && !this._globalConfig.domainUrl.isEmpty()) {
            return String.format("%sZYConvergeServer/app/v1/gs/collectStatisticsInfo", this._globalConfig.domainUrl);
        }
        return null;
    }
    public ZYAGAdPlatform getPlatformById(int platformId) {
        return this._adPlatforms.get(platformId);
    }
    public ZYAGGlobalConfig getGlobalConfig() {
        return this._globalConfig;
    }
    /**
     * Config last passed to load; only load sets it, and analytics and getGlobalConfig read it.
     */
    private ZYAGGlobalConfig _globalConfig;
    /**
     * Written from the IP lookup callback on a background thread and read through
     * isIncludeProvince; it is false until the lookup succeeds.
     */
    private boolean isIncludes;
    /**
     * Reads the saved config file that doRefresh writes and runs the same decrypt, UTF-8, JSON and
     * decode steps as the bundled asset; a missing file, a read error or any decode failure
     * returns null.
     */
    public ZYAGGlobalConfig getLocalGlobalConfig() {
        String configPath = getLocalConfigPath();
        if (configPath == null || configPath.isEmpty()) return null;
        File file = new File(configPath);
        boolean exists = file.exists();
        if (!exists) return null;
        byte[] data = null;
        try {
            data = readAllBytesFromFile(configPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null) return null;
        data = ZYAGSecurity.decryptData(data);
        if (data == null) {
            return null;
        }
        String configText = null;
        JSONObject configObjc = null;
        try {
            configText = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        try {
            configObjc = new JSONObject(configText);
        } catch (JSONException e) {
            e.printStackTrace();
            getLogger().error("config parse error : " + e.getLocalizedMessage());
            return null;
        }
        ZYAGGlobalConfig theConfig = new ZYAGGlobalConfig();
        try {
            theConfig.decode(configObjc);
        } catch (JSONException e) {
            e.printStackTrace();
            getLogger().error("config parse error : " + e.getLocalizedMessage());
            return null;
        }
        return theConfig;
    }
    /**
     * Overwrites any existing file; try-with-resources closes the stream even when write throws.
     */
    private void writeAllBytesToFile(String fileName, byte[] data) throws IOException {
        try (FileOutputStream r = new FileOutputStream(fileName)) {
            r.write(data);
        }
    }
    /**
     * Sizes the buffer with available() and fills it with one read; the stream is closed on return
     * or on exception.
     */
    private byte[] readAllBytesFromFile(String fileName) throws IOException {
        try (FileInputStream r = new FileInputStream(fileName)) {
            byte[] buff = new byte[r.available()];
            r.read(buff);
            return buff;
        }
    }
    // Looks up the device's city by IP and reports whether it is in the included list
    private void checkIpAddress(final ZYCheckIpAddressCallBack callback) {
        // Uses its own client rather than _client, and OkHttp runs the callback below on a
        // background thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://whois.pconline.com.cn/ipJson.jsp?json=true")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply must be JSON with a city string; a missing field or bad JSON is caught
                // below, the callback then never runs, and isIncludes stays unchanged.
                String str = response.body().string();
                try {
                    JSONObject json = new JSONObject(str);
                    String city = json.getString("city");
                    // Compares the city with the province list, so list entries must match the
                    // reported city text exactly.
                    if (checkProvince(city)){
                        if (callback != null) {
                            callback.checkIpAddressCallBack(true);
                        }
                    }else  {
                        if (callback != null) {
                            callback.checkIpAddressCallBack(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private String _province;
    /**
     * Expects a comma-separated list without spaces around the commas, because checkProvince
     * splits on "," alone and compares exact strings. Only init starts a lookup, so this must be
     * called before init to have any effect.
     */
    public void setIncludeProvince(String province) {
        this._province = province;
    }
    /**
     * Falls back to four comma-separated default names when none was set.
     */
    private String getIncludeProvince() {
        if (this._province == null) {
            this._province = "北京市,上海市,深圳市,广州市";
        }
        return this._province;
    }
    public boolean isIncludeProvince() {
        return isIncludes;
    }
    /**
     * Splits the list on commas and looks for an exact match, so "A,B" matches "B" but not " B"; a
     * list made only of commas splits into nothing and returns false.
     */
    private boolean checkProvince(String city) {
        List<String> provinces = Arrays.asList(this.getIncludeProvince().split(","));
        ArrayList<String> provinceList = new ArrayList<>(provinces);
        if (provinceList.size() == 0) {
            return false;
        }
        if (provinceList.contains(city)) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * Values 1 to 5 serve as bit positions in doRefresh's request and as the zone type sent with
     * analytics events.
     */
    public static enum ZoneType {
        Banner(1), Interstitial(2), Video(3), Splash(4), Native(5);
        private final int value;
        private ZoneType(int _value) {
            this.value = _value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Maps config type names to values; unknown names return null, and a null argument throws
         * NullPointerException in the string switch.
         */
        public static ZoneType valueOfString(String value) {
            switch (value) {
                case "ZYAGAdZoneTypeBanner":
                    return ZoneType.Banner;
                case "ZYAGAdZoneTypeInterstitial":
                    return ZoneType.Interstitial;
                case "ZYAGAdZoneTypeVideo":
                    return ZoneType.Video;
                case "ZYAGAdZoneTypeSplash":
                    return ZoneType.Splash;
                case "ZYAGAdZoneTypeNative":
                    return ZoneType.Native;
            }
            return null;
        }
        /**
         * Inverse of getValue; numbers outside 1 to 5 return null.
         */
        public static ZoneType valueOfInt(int value) {
            switch (value) {
                case 1:
                    return ZoneType.Banner;
                case 2:
                    return ZoneType.Interstitial;
                case 3:
                    return ZoneType.Video;
                case 4:
                    return ZoneType.Splash;
                case 5:
                    return ZoneType.Native;
            }
            return null;
        }
    }
    /**
     * getValue is sent with each analytics event to identify the event kind.
     */
    public static enum AnalyticsEventType {
        LoadAdSuccess(1), LoadAdFailed(2), AdDisplayed(3), AdClicked(4);
        private final int value;
        private AnalyticsEventType(int _value) {
            this.value = _value;
        }
        public int getValue() {
            return value;
        }
    }
    /**
     * Has no explicit codes, so only name and ordinal tell the values apart.
     */
    public static enum ErrorType {
        Null, AdZoneIdEmpty, TimeOut, PlatformAdFailed, UnrecognizedPlatform, DexLoadError
    }
}
