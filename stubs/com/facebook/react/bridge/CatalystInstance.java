// Stand-in for React Native's CatalystInstance (com.facebook.react.bridge, RN 0.63), not served
// here: the real bridge runs JS in native engines (JSC/Hermes) that cannot load on a JVM. This one
// runs the bundles in Rhino (org.mozilla:rhino, interpreted mode) on one JS thread, a looper thread
// as React Native's MessageQueueThread is (native module calls run there too), and gives them
// a tiny global API:
//   NativeModules.<name>.<method>(...)   calls the Java module's @ReactMethod by reflection; its
//                                        getConstants() entries are properties of the same object
//   DeviceEventEmitter.addListener(event, fn) -> {remove()}; Java emits through
//                                        RCTDeviceEventEmitter (ReactContext.getJSModule)
//   AppRegistry.registerComponent(appKey, () => component); ReactRootView runs
//                                        component(initialProps); nothing is rendered
package com.facebook.react.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nullable;

public class CatalystInstance {

    private static final String PRELUDE = ""
            + "var NativeModules = {};\n"
            + "var DeviceEventEmitter = (function () {\n"
            + "  var listeners = {};\n"
            + "  return {\n"
            + "    addListener: function (event, fn) {\n"
            + "      (listeners[event] = listeners[event] || []).push(fn);\n"
            + "      return { remove: function () {\n"
            + "        var i = listeners[event].indexOf(fn);\n"
            + "        if (i >= 0) listeners[event].splice(i, 1);\n"
            + "      } };\n"
            + "    },\n"
            // true when a listener returned true (used for hardwareBackPress)
            + "    emit: function (event, data) {\n"
            + "      var handled = false, l = (listeners[event] || []).slice();\n"
            + "      for (var i = 0; i < l.length; i++) if (l[i](data) === true) handled = true;\n"
            + "      return handled;\n"
            + "    }\n"
            + "  };\n"
            + "})();\n"
            + "var RCTDeviceEventEmitter = DeviceEventEmitter;\n"
            + "var AppRegistry = (function () {\n"
            + "  var apps = {};\n"
            + "  return {\n"
            + "    registerComponent: function (appKey, provider) { apps[appKey] = provider; return appKey; },\n"
            + "    runApplication: function (appKey, params) {\n"
            + "      if (!apps[appKey]) return false;\n"
            + "      apps[appKey]()(params.initialProps);\n"
            + "      return true;\n"
            + "    }\n"
            + "  };\n"
            + "})();\n";

    private interface JSAction {
        void run(Context cx) throws Exception;
    }

    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final HandlerThread mJSThread = new HandlerThread("mqt_js");
    private final Handler mJSQueue;
    private volatile boolean mDestroyed = false;
    /** Touched on the JS thread only. */
    private ScriptableObject mScope;

    public CatalystInstance(@Nullable NativeModuleCallExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
        mJSThread.setDaemon(true);
        mJSThread.start();
        mJSQueue = new Handler(mJSThread.getLooper());
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Only flags the instance and stops the JS looper, so queued tasks are dropped; React Native's
     * destroy also tells each native module that the instance is gone (onCatalystInstanceDestroy),
     * which never happens here.
     */
    public void destroy() {
        mDestroyed = true;
        mJSThread.quit();
    }

    /**
     * Runs at once on the JS thread, else queues to it. Exceptions go to the exception handler.
     */
    public void runOnJSQueueThread(Runnable runnable) {
        runJS(cx -> runnable.run(), true);
    }

    /**
     * Runs action in the JS context; inline only when allowed and already on the JS thread, so
     * callbacks, promises and events from a native call run after that call's JS task.
     */
    private void runJS(JSAction action, boolean inlineOnJSThread) {
        Runnable task = () -> {
            if (mDestroyed) {
                return;
            }
            Context cx = Context.enter();
            try {
                cx.setOptimizationLevel(-1);
                cx.setLanguageVersion(Context.VERSION_ES6);
                if (mScope == null) {
                    mScope = cx.initSafeStandardObjects();
                    cx.evaluateString(mScope, PRELUDE, "prelude.js", 1, null);
                }
                action.run(cx);
                cx.processMicrotasks();
            } catch (Exception e) {
                handleException(e);
            } finally {
                Context.exit();
            }
        };
        if (inlineOnJSThread && Thread.currentThread() == mJSThread) {
            task.run();
        } else if (!mDestroyed) {
            mJSQueue.post(task);
        }
    }

    private void handleException(Exception e) {
        if (mExceptionHandler == null) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        mExceptionHandler.handleException(e);
    }

    /**
     * Evaluates a bundle; waits for it when sync and not already on the JS thread.
     */
    void loadScript(JSBundleLoader.Source source, String sourceURL, boolean sync) {
        CountDownLatch done = new CountDownLatch(1);
        runJS(cx -> {
            try {
                cx.evaluateString(mScope, source.read(), sourceURL, 1, null);
            } finally {
                done.countDown();
            }
        }, true);
        if (sync && Thread.currentThread() != mJSThread) {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Makes NativeModules.&lt;name&gt; for every module: its constants and its @ReactMethod
     * methods.
     */
    public void registerNativeModules(List<NativeModule> modules) {
        runJS(cx -> {
            Scriptable nativeModules = (Scriptable) ScriptableObject.getProperty(mScope, "NativeModules");
            for (NativeModule module : modules) {
                try {
                    Scriptable jsModule = cx.newObject(mScope);
                    // Constants are read only from ReactContextBaseJavaModule subclasses, so a
                    // module extending BaseJavaModule directly exports no constants here, though
                    // React Native exports them from any BaseJavaModule.
                    if (module instanceof ReactContextBaseJavaModule) {
                        Map<String, Object> constants = ((ReactContextBaseJavaModule) module).getConstants();
                        if (constants != null) {
                            for (Map.Entry<String, Object> entry : constants.entrySet()) {
                                ScriptableObject.putProperty(jsModule, entry.getKey(), toJS(cx, entry.getValue()));
                            }
                        }
                    }
                    for (Method method : module.getClass().getMethods()) {
                        if (method.isAnnotationPresent(ReactMethod.class)) {
                            NativeMethod function = new NativeMethod(module, method);
                            ScriptRuntime.setFunctionProtoAndParent(function, mScope);
                            ScriptableObject.putProperty(jsModule, method.getName(), function);
                        }
                    }
                    ScriptableObject.putProperty(nativeModules, module.getName(), jsModule);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }, true);
    }

    /**
     * Calls &lt;interface simple name&gt;.&lt;method&gt;(args) in JS, later on the JS thread.
     */
    <T> T getJSModule(Class<T> jsInterface) {
        String moduleName = jsInterface.getSimpleName();
        // A new proxy is built on every call, whereas React Native keeps one instance per JS
        // module interface.
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    callJSFunction(moduleName, method.getName(), args == null ? new Object[0] : args);
                    return null;
                });
        return jsInterface.cast(proxy);
    }

    private void callJSFunction(String moduleName, String methodName, Object[] args) {
        runJS(cx -> {
            Object jsModule = ScriptableObject.getProperty(mScope, moduleName);
            if (!(jsModule instanceof Scriptable)) {
                throw new IllegalStateException("JS module " + moduleName + " is not defined");
            }
            Function function = (Function) ScriptableObject.getProperty((Scriptable) jsModule, methodName);
            function.call(cx, mScope, (Scriptable) jsModule, toJS(cx, args));
        }, false);
    }

    /**
     * Emits "hardwareBackPress"; onNotHandled runs on the main thread unless a listener returned
     * true.
     */
    public void emitHardwareBackPress(Runnable onNotHandled) {
        runJS(cx -> {
            Scriptable emitter = (Scriptable) ScriptableObject.getProperty(mScope, "DeviceEventEmitter");
            Function emit = (Function) ScriptableObject.getProperty(emitter, "emit");
            Object handled = emit.call(cx, mScope, emitter, new Object[]{"hardwareBackPress"});
            if (!Context.toBoolean(handled)) {
                UiThreadUtil.runOnUiThread(onNotHandled);
            }
        }, false);
    }

    /**
     * AppRegistry.runApplication(appKey, {rootTag, initialProps}); does nothing when no bundle
     * registered appKey.
     */
    public void runApplication(String appKey, int rootTag, @Nullable Bundle initialProperties) {
        runJS(cx -> {
            Scriptable params = cx.newObject(mScope);
            ScriptableObject.putProperty(params, "rootTag", (double) rootTag);
            ScriptableObject.putProperty(params, "initialProps",
                    initialProperties != null ? toJS(cx, initialProperties) : cx.newObject(mScope));
            Scriptable appRegistry = (Scriptable) ScriptableObject.getProperty(mScope, "AppRegistry");
            Function run = (Function) ScriptableObject.getProperty(appRegistry, "runApplication");
            run.call(cx, mScope, appRegistry, new Object[]{appKey, params});
        }, false);
    }

    private Object[] toJS(Context cx, Object[] values) {
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = toJS(cx, values[i]);
        }
        return result;
    }

    private Object toJS(Context cx, Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Character) {
            return value.toString();
        } else if (value instanceof ReadableMap) {
            return toJS(cx, ((ReadableMap) value).toHashMap());
        } else if (value instanceof ReadableArray) {
            return toJS(cx, ((ReadableArray) value).toArrayList());
        } else if (value instanceof Map) {
            Scriptable object = cx.newObject(mScope);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                ScriptableObject.putProperty(object, String.valueOf(entry.getKey()), toJS(cx, entry.getValue()));
            }
            return object;
        } else if (value instanceof List) {
            return cx.newArray(mScope, toJS(cx, ((List<?>) value).toArray()));
        } else if (value instanceof Object[]) {
            return cx.newArray(mScope, toJS(cx, (Object[]) value));
        } else if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            Scriptable object = cx.newObject(mScope);
            for (String key : bundle.keySet()) {
                ScriptableObject.putProperty(object, key, toJS(cx, bundle.get(key)));
            }
            return object;
        }
        return Context.javaToJS(value, mScope);
    }

    /**
     * JS value to a native-map value: null, Boolean, Double, String, WritableNativeMap or
     * WritableNativeArray.
     */
    private static Object toNative(Object value) {
        if (value == null || value instanceof Undefined) {
            return null;
        } else if (value instanceof Boolean) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof CharSequence) {
            return value.toString();
        } else if (value instanceof NativeArray) {
            NativeArray array = (NativeArray) value;
            WritableNativeArray nativeArray = new WritableNativeArray();
            for (int i = 0; i < array.getLength(); i++) {
                nativeArray.mElements.add(toNative(ScriptableObject.getProperty(array, i)));
            }
            return nativeArray;
        } else if (value instanceof Function) {
            return null;
        } else if (value instanceof Scriptable) {
            Scriptable object = (Scriptable) value;
            WritableNativeMap nativeMap = new WritableNativeMap();
            for (Object id : ScriptableObject.getPropertyIds(object)) {
                Object element = id instanceof Integer
                        ? ScriptableObject.getProperty(object, (Integer) id)
                        : ScriptableObject.getProperty(object, String.valueOf(id));
                nativeMap.mEntries.put(String.valueOf(id), toNative(element));
            }
            return nativeMap;
        }
        return Context.toString(value);
    }

    /**
     * A JS argument for a Java parameter: strings, numbers and booleans as such, objects and
     * arrays as ReadableMap/ReadableArray, functions as Callback.
     */
    private Object toJava(Object value, Class<?> type) {
        boolean missing = value == null || value instanceof Undefined;
        if (type == int.class || type == Integer.class) {
            return missing ? (type == int.class ? (Object) 0 : null) : (int) Context.toNumber(value);
        } else if (type == double.class || type == Double.class) {
            return missing ? (type == double.class ? (Object) 0d : null) : Context.toNumber(value);
        } else if (type == float.class || type == Float.class) {
            return missing ? (type == float.class ? (Object) 0f : null) : (float) Context.toNumber(value);
        } else if (type == long.class || type == Long.class) {
            return missing ? (type == long.class ? (Object) 0L : null) : (long) Context.toNumber(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return missing ? (type == boolean.class ? (Object) false : null) : Context.toBoolean(value);
        } else if (missing) {
            return null;
        } else if (type == String.class) {
            return Context.toString(value);
        } else if (type == Callback.class) {
            return value instanceof Function ? new JSCallback((Function) value) : null;
        }
        Object nativeValue = toNative(value);
        return type.isInstance(nativeValue) ? nativeValue : null;
    }

    /**
     * NativeModules.&lt;module&gt;.&lt;method&gt;: converts the arguments and invokes the Java
     * method; returns a JS Promise when the last parameter is a Promise.
     */
    private final class NativeMethod extends BaseFunction {
        private final NativeModule mModule;
        private final Method mMethod;

        NativeMethod(NativeModule module, Method method) {
            mModule = module;
            mMethod = method;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Class<?>[] types = mMethod.getParameterTypes();
            Object[] javaArgs = new Object[types.length];
            Object result = Undefined.instance;
            for (int i = 0; i < types.length; i++) {
                if (i == types.length - 1 && types[i] == Promise.class) {
                    JSPromise promise = new JSPromise(cx);
                    javaArgs[i] = promise;
                    result = promise.mPromise;
                } else {
                    // A missing argument becomes 0, false or null, and one that cannot be
                    // converted becomes null, where React Native throws when the JS argument count
                    // differs from the method's parameter count.
                    javaArgs[i] = toJava(i < args.length ? args[i] : null, types[i]);
                }
            }
            try {
                // The Java return value is discarded, so a @ReactMethod marked
                // isBlockingSynchronousMethod gives JS undefined, whereas React Native hands its
                // result back synchronously.
                mMethod.invoke(mModule, javaArgs);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                handleException(cause instanceof Exception ? (Exception) cause : new RuntimeException(cause));
            } catch (Exception e) {
                handleException(e);
            }
            return result;
        }
    }

    private final class JSCallback implements Callback {
        private final Function mFunction;

        JSCallback(Function function) {
            mFunction = function;
        }

        @Override
        public void invoke(Object... args) {
            // Each invoke queues another call to the function; React Native's callbacks throw on a
            // second invocation from native code, but this one may run any number of times.
            runJS(cx -> mFunction.call(cx, mScope, mScope, toJS(cx, args == null ? new Object[0] : args)), false);
        }
    }

    /**
     * Settles a JS Promise on the JS thread; a rejection is an Error with code, message and
     * userInfo.
     */
    private final class JSPromise implements Promise {
        private final Scriptable mPromise;
        private Function mResolve;
        private Function mReject;

        JSPromise(Context cx) {
            Function promiseConstructor = (Function) ScriptableObject.getProperty(mScope, "Promise");
            mPromise = promiseConstructor.construct(cx, mScope, new Object[]{new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    mResolve = (Function) args[0];
                    mReject = (Function) args[1];
                    return Undefined.instance;
                }
            }});
        }

        @Override
        public void resolve(Object value) {
            runJS(cx -> mResolve.call(cx, mScope, mScope, new Object[]{toJS(cx, value)}), false);
        }

        @Override
        public void reject(String code, String message) {
            rejectWith(code, message, null);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            rejectWith(code, throwable != null ? throwable.getMessage() : null, null);
        }

        @Override
        public void reject(String code, Throwable throwable, WritableMap userInfo) {
            rejectWith(code, throwable != null ? throwable.getMessage() : null, userInfo);
        }

        private void rejectWith(String code, String message, WritableMap userInfo) {
            runJS(cx -> {
                Scriptable error = cx.newObject(mScope, "Error",
                        new Object[]{message != null ? message : "Error not specified."});
                // A null code is left null here, where React Native's promise substitutes
                // EUNSPECIFIED.
                ScriptableObject.putProperty(error, "code", code);
                ScriptableObject.putProperty(error, "userInfo", toJS(cx, userInfo));
                mReject.call(cx, mScope, mScope, new Object[]{error});
            }, false);
        }
    }
}
