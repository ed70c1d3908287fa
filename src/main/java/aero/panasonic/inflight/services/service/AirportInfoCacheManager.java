/*
 * Keeps airport records in a process-wide LRU memory cache, keyed by lower-cased ICAO code.
 * getFromCache splits a comma-separated request into cached records and codes still to fetch.
 * parseAggregateResponse turns the server's aggregate reply into cacheable records plus the
 * remaining codes, and addToCache stores those records. Writes run on a background HandlerThread,
 * while reads and clearCache run on the caller's thread. Every cache access locks on the cache
 * object.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.LruCache;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AirportInfoCacheManager {
    private static AirportInfoCacheManager INSTANCE;
    private static String TAG = AirportInfoCacheManager.class.getSimpleName();
    private static LruCache<String, JSONObject> mMemoryCache;
    private CacheManagerHandlerThread mHandlerThread = null;

    private static String RESPONSE_CODE = "response_code";
    private static String BODY = "body";
    private static String ICAO = "icao";
    private static String IATA = "iata";
    private static String AIRPORT = "airport";
    private static String CITY = "city";

    private AirportInfoCacheManager() {
        mMemoryCache = new LruCache<>(getDefaultLruCacheSize());
        mHandlerThread = new CacheManagerHandlerThread();
        mHandlerThread.start();
    }
    /**
     * Lazily creates the single instance under the class lock, which also starts the background
     * writer thread exactly once.
     */
    public static synchronized AirportInfoCacheManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AirportInfoCacheManager();
        }
        return INSTANCE;
    }

    /**
     * Converts the heap limit to kilobytes and takes an eighth. LruCache counts each entry as 1 by
     * default, so this is a maximum entry count: a 256 MB heap gives 262144 / 8 = 32768 entries.
     */
    private int getDefaultLruCacheSize() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    private boolean contains(String request) {
        boolean found = false;
        if (mMemoryCache != null) {
            synchronized (mMemoryCache) {
                if (mMemoryCache.get(request.toLowerCase()) != null) {
                    Log.v(TAG,"ICAO " + request + " is available in memory cache");
                    found = true;
                } else {
                    Log.v(TAG, "ICAO " + request + " is not available in cache");
                }
            }
        }
        return found;
    }

    /**
     * Returns two strings. Index 0 is a JSON array of the cached records, or empty if nothing hit;
     * index 1 is the missed codes joined by commas. For "KLAX,KJFK" with only KLAX cached, the
     * result is an array holding the KLAX record and "KJFK". Each token is lower-cased before
     * lookup, so request case doesn't matter, but spaces around commas stay part of the token.
     */
    public String[] getFromCache(String request) {
        String icaoTokens[] = request.split("\\,");
        String[] returnResp = new String[2];
        JSONArray resp = new JSONArray();
        StringBuilder icaoNotInCache = new StringBuilder();
        for (int i = 0; i < icaoTokens.length; i++) {
            if(contains(icaoTokens[i])) {
                Log.v(TAG, "Getting response from the cache for icao: " + icaoTokens[i]);
                if (mMemoryCache != null) {
                    synchronized (mMemoryCache) {
                        resp.put(mMemoryCache.get(icaoTokens[i].toLowerCase()));
                    }
                }
            } else {
                icaoNotInCache.append(icaoTokens[i] + ",");
            }
        }
        returnResp[0] = resp.length() > 0 ? resp.toString() : "";
        // Drops the comma added after the last missed code; with no misses the string stays empty.
        returnResp[1] = !icaoNotInCache.toString().isEmpty() ? icaoNotInCache.substring(0, icaoNotInCache.length() - 1) : icaoNotInCache.toString();
        Log.v(TAG, "Returning response from cache for request: " + request + " is: " + returnResp[0] + ", icao's not in cache are: " + returnResp[1]);
        return returnResp;
    }

    public void addToCache(String jsonBundle) {
        // Hands the JSON array text to the writer thread, so the records appear in the cache only
        // after that thread handles the message.
        mHandlerThread.writeTocache(jsonBundle);
    }


    /**
     * Runs on the writer thread, and each element needs an icao field. A JSONException ends the
     * loop, but elements stored before it stay in the cache. The return value is always empty.
     */
    private static String writeJsonResponse(String jsonArr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonArr);
            if (mMemoryCache != null) {
                synchronized (mMemoryCache) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        mMemoryCache.put(obj.getString(ICAO).toLowerCase(), obj);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Walks the server's per-airport results and keeps only those with response_code 200, a body
     * with an icao, and no cache entry under that exact code. Each kept record is rebuilt with
     * response_code, icao and whichever of iata, airport and city are present. Index 0 of the
     * result is that array as text; index 1 is the pending string with each kept code removed.
     */
    public static String[] parseAggregateResponse(String jsonResp, String pendingIcaos) {
        String[] retResponse = new String[2];
        JSONArray responseJson = new JSONArray();
        try {
            Log.v(TAG, "Parsing response from server: ");
            JSONArray jsonArr = new JSONArray(jsonResp);
            for(int i = 0;i<jsonArr.length();i++) {
                JSONObject json = jsonArr.getJSONObject(i);
                if(json.has(RESPONSE_CODE)) {
                    if (json.getInt(RESPONSE_CODE) == 200) {
                        if(json.has(BODY) && json.get(BODY) != null) {
                            JSONObject body = json.getJSONObject(BODY);
                            if(body.has(ICAO) && body.get(ICAO) != null && mMemoryCache.get(body.getString(ICAO)) == null) {
                                JSONObject cacheJson = new JSONObject();
                                cacheJson.put(RESPONSE_CODE,200);
                                cacheJson.put("icao", body.getString(ICAO));
                                // Removes every case-insensitive occurrence of the code as literal
                                // text, leaving the separators around it in place.
                                pendingIcaos = pendingIcaos.replaceAll("(?i)" + Pattern.quote(body.getString(ICAO)), "");
                                if(body.has(IATA) && body.get(IATA) != null) {
                                    cacheJson.put("iata", body.get(IATA));
                                }
                                if(body.has(AIRPORT) && body.get(AIRPORT) != null) {
                                    cacheJson.put("airport", body.get(AIRPORT));
                                }
                                if(body.has(CITY) && body.get(CITY) != null) {
                                    cacheJson.put("city", body.get(CITY));
                                }
                                responseJson.put(cacheJson);
                            }
                         }
                    } else if(json.getInt(RESPONSE_CODE) == 404) {
                        // A 404 entry, like any other non-200 code, adds nothing and leaves its
                        // code in the pending string.
                        continue;
                    }
                }
            }
        } catch(JSONException e) {
            // A parse failure stops the walk, but the method still returns what was collected so
            // far and the pending string as reduced up to that point.
            e.printStackTrace();
        }
        retResponse[0] = responseJson.toString();
        retResponse[1] = pendingIcaos;
        return retResponse;
    }

    public void clearCache(){
        Log.v(TAG, "Clearing cache: ");
        if(mMemoryCache != null){
            synchronized (mMemoryCache) {
                mMemoryCache.evictAll();
            }
        }
    }

    private static class CacheHandler extends Handler {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what holds the ordinal of the message id, so it must match the value set in
            // writeTocache.
            CacheMessageId msgId = CacheMessageId.values()[msg.what];
            Bundle bundle = msg.getData();
            switch (msgId) {
                case MsgAddToCache:
                    AirportInfoCacheManager.writeJsonResponse(bundle.getString("data"));
                    break;
            }

        }

        private enum CacheMessageId {
            MsgAddToCache;
        }

    }


    private static class CacheManagerHandlerThread extends HandlerThread {

        private CacheHandler mHandler = null;

        public CacheManagerHandlerThread() {
            super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            mHandler = new CacheHandler(getLooper());
        }

        private void writeTocache(String jsonBundle) {
            Bundle bundle = new Bundle();
            bundle.putString("data", jsonBundle);
            Message msg = new Message();
            msg.what = CacheHandler.CacheMessageId.MsgAddToCache.ordinal();
            msg.setData(bundle);
            // A write requested before onLooperPrepared has run finds mHandler null and is not
            // sent.
            if(mHandler != null){
                mHandler.sendMessage(msg);
            }

        }
    }

}
