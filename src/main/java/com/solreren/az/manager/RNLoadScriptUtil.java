/*
 * Runs extra JavaScript bundle files in the current React context and reports results to
 * listeners. Running a file only executes the script. A bundle counts as successful only after
 * loadJSBundleResult is called with its name, which fires per-module listeners and advances the
 * all-bundles tracking. Run file paths, confirmed names and pending module listeners are static
 * state that cleanJSBundleLoadRecord clears whenever RNInstanceManager.init starts a new host.
 */
package com.solreren.az.manager;

import android.text.TextUtils;

import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.bean.rn.RNBundleInfo;
import com.solreren.az.utils.L;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class RNLoadScriptUtil {
    public interface RNLoadBundleListener {
        void onLoadBundleResult(boolean result);
    }
    /**
     * Holds the listener from the latest loadAllJSBundle call; a newer call replaces it.
     */
    private static RNLoadBundleListener loadAllBundleListener;
    private static final String TAG = "RNLoadScriptUtil";
    /**
     * Names confirmed through loadJSBundleResult; this skip-list set throws on null elements, so
     * names must be non-null.
     */
    private static Set<String> bundleLoadSuccessList = new ConcurrentSkipListSet<>();
    /**
     * Module key to the listener still waiting for success; each entry is removed when it fires.
     */
    private static Map<String,RNLoadBundleListener> rnLoadBundleListenerMap = new ConcurrentHashMap<>();
    /**
     * Name to confirmed flag for the bundles loadAllJSBundle waits on.
     */
    private static Map<String,Boolean> loadBundleResultMap = new ConcurrentHashMap<>();
    /**
     * Paths already run in the current context, so the same file is not executed twice.
     */
    private static Set<String> jsBundleLoadFileSet = new HashSet<>();


    /**
     * Leaves loadBundleResultMap and loadAllBundleListener untouched.
     */
    public static synchronized void cleanJSBundleLoadRecord() {
        cleanJSLoadFile();
        bundleLoadSuccessList.clear();
        rnLoadBundleListenerMap.clear();
    }

    public static void removeLoadBundleListener(String key){
        if(!TextUtils.isEmpty(key) && rnLoadBundleListenerMap.containsKey(key)){
            rnLoadBundleListenerMap.remove(key);
        }
    }


    /**
     * 通过模块加载JS，如果文件已加载过则不进行重复加载
     */
    public static synchronized void loadJSBundleFromFileByModule(ReactInstanceManager reactInstanceManager, String bundleName, String filePath, String moduleKey, RNLoadBundleListener loadBundleListener){
        // Registering first lets loadJSBundleResult fire the listener later; a second call with
        // the same key replaces the earlier listener.
        if(loadBundleListener != null)
            rnLoadBundleListenerMap.put(moduleKey,loadBundleListener);
        int result = loadJSBundleFromFile(reactInstanceManager,filePath);
        if(loadBundleListener == null)
            return;
        // Codes: -1 bad input or exception, 0 script just run and awaiting confirmation, 1 file
        // already run. remove(key, listener) succeeds only while this exact listener is still
        // registered, so it fires at most once.
        if(result == -1){
            if(rnLoadBundleListenerMap.remove(moduleKey,loadBundleListener)){
                loadBundleListener.onLoadBundleResult(false);
            }
        }else if(result == 0){
        }else if(result == 1){
            // For an already-run file, success is reported at once only if the bundle is
            // confirmed; otherwise the listener keeps waiting.
            if(bundleLoadSuccessList.contains(bundleName) && rnLoadBundleListenerMap.remove(moduleKey,loadBundleListener)){
                loadBundleListener.onLoadBundleResult(true);
            }
        }
    }


    /**
     * Any key starting with the name matches, e.g. bundle "home" fires listeners under "home" and
     * "homeDetail".
     */
    public static void loadJSBundleResult(String bundleName){
        loadJSBundleCallback(bundleName);
        bundleLoadSuccessList.add(bundleName);
        // A ConcurrentHashMap key set tolerates removal while it is being iterated.
        for(String key : rnLoadBundleListenerMap.keySet()){
            if(!TextUtils.isEmpty(key) && key.startsWith(bundleName)){
                RNLoadBundleListener loadBundleListener = rnLoadBundleListenerMap.get(key);
                if(loadBundleListener != null){
                    loadBundleListener.onLoadBundleResult(true);
                    rnLoadBundleListenerMap.remove(key);
                }
            }
        }
    }

    /**
     * Example: tracking {a:false, b:false}; confirming a gives {a:true, b:false} and no call;
     * confirming b makes all true, fires the listener with true and clears the map, so later
     * confirmations do nothing.
     */
    public static void loadJSBundleCallback(String bundleName){
        if(loadBundleResultMap.containsKey(bundleName)){
            loadBundleResultMap.put(bundleName,true);
            boolean result = true;
            for(Boolean value : loadBundleResultMap.values()){
                if(!value){
                    result = false;
                    break;
                }
            }
            if(result && loadAllBundleListener != null){
                L.v(TAG + "loadAllBundle success");
                loadAllBundleListener.onLoadBundleResult(true);
                loadBundleResultMap.clear();
            }
        }
    }


    public static void loadAllJSBundle(ReactInstanceManager reactInstanceManager, List<RNBundleInfo> bundleList, RNLoadBundleListener loadBundleListener){
        // A missing manager or empty list reports false immediately.
        if(reactInstanceManager == null || bundleList == null || bundleList.size() == 0) {
            loadBundleListener.onLoadBundleResult(false);
            return;
        }
        loadAllBundleListener = loadBundleListener;
        loadBundleResultMap.clear();
        for(RNBundleInfo bundleInfo : bundleList){
            // "main" and "common" are still loaded below but are not waited on. A waited-on bundle
            // that fails to load reports failure to the all-bundles listener.
            if(!TextUtils.equals(bundleInfo.getName(),"main") && ! TextUtils.equals(bundleInfo.getName(),"common")){
                loadBundleResultMap.put(bundleInfo.getName(),false);
            }
        }
        for(RNBundleInfo bundleInfo : bundleList){
            // Every bundle is run, including "main" and "common".
            int result = loadJSBundleFromFile(reactInstanceManager,bundleInfo.getJsLocalPath());
            if(bundleInfo.getName() == null || !loadBundleResultMap.containsKey(bundleInfo.getName()))
                continue;
            // Clearing the map also makes the check above skip every later bundle, so false is
            // reported at most once per call.
            if(result == -1){
                loadBundleResultMap.clear();
                if(loadBundleListener != null)
                    loadBundleListener.onLoadBundleResult(false);
            }else if(result == 1 && bundleLoadSuccessList.contains(bundleInfo.getName())){
                loadJSBundleCallback(bundleInfo.getName());
            }
        }

    }


    public static void cleanJSLoadFile(){
        jsBundleLoadFileSet.clear();
    }


    /** 加载JS */
    private static synchronized int loadJSBundleFromFile(ReactInstanceManager reactInstanceManager, String filePath) {
        // Returns -1, 0 or 1 with the meanings described above.
        if(reactInstanceManager == null || TextUtils.isEmpty(filePath)) {
            return -1;
        }
        try {
            if(jsBundleLoadFileSet.contains(filePath)){
                return 1;
            }
            JSBundleLoader bundleLoader;
            if (filePath.startsWith("assets://")) {
                bundleLoader = JSBundleLoader.createAssetLoader(SolrerenApplication.getApplication(), filePath, false);
            } else {
                bundleLoader = JSBundleLoader.createFileLoader(filePath);
            }
            // Before a context exists, getCurrentReactContext returns null; the resulting
            // exception is caught and yields -1.
            bundleLoader.loadScript(reactInstanceManager.getCurrentReactContext().getCatalystInstance());
            // The path is recorded only after loadScript returns without throwing.
            jsBundleLoadFileSet.add(filePath);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
