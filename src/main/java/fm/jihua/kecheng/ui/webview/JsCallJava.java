/*
 * Exposes the public static methods of a class to page script through prompt(). The constructor
 * records each eligible method under a key made of its name plus one letter per parameter after
 * the leading WebView. It also builds a javascript: URL that defines window[injectedName] with one
 * stub per method. A stub sends its name, argument types and arguments as JSON through prompt.
 * callJava rebuilds the same key from the types, looks up the method, converts the arguments and
 * invokes it, and buildResult wraps the outcome as {"code": ..., "result": ...}, with 200 for
 * success and 500 otherwise.
 */
package fm.jihua.kecheng.ui.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;

import fm.jihua.kecheng.utils.AppLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsCallJava {
    /**
     * Maps a key such as doClose_O_F to its method; buildMethodKey and callJava must build keys
     * the same way or lookups miss.
     */
    private HashMap<String, Method> methodMap;
    /**
     * Stays null when construction fails.
     */
    private String injectJs;
    private String injectedName;
    private static final String RESULT_TEMPLATE = "{\"code\": %d, \"result\": %s}";
    private static final String TAG = "JsCallJava";
    private Gson gson;

    public JsCallJava(String injectedName, Class injectedCls) {

        AppLogger.logError(TAG, "initialization JsCallJava");

        try {
            // An empty name aborts setup, and the catch below only logs it, so methodMap and
            // injectJs stay null and every later callJava answers 500.
            if (TextUtils.isEmpty(injectedName)) {
                throw new Exception("injected name can not be null");
            } else {
                this.injectedName = injectedName;
            }
            // method -> HashMap<String, Method>
            this.methodMap = new HashMap<>();
            Method[] methods = injectedCls.getDeclaredMethods();
            StringBuilder sb = new StringBuilder(
                    "javascript:(function(b){console.log(\"");
            sb.append(injectedName);
            // Script object a keeps page callbacks in queue; a.callback(index, keep, ...args) runs
            // the queued function with the remaining arguments and deletes it unless keep is
            // truthy.
            sb.append(" initialization begin\");var a={queue:[],callback:function(){console.log(\"arguments\"); console.log(arguments); var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();\n" +
                    "console.log(this);window.xxx = this;this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};");
            for (Method method : methods) {
                String sign;
                // The comparison is exact, so only methods whose modifiers are precisely public
                // and static count, and adding final or synchronized hides a method. A later
                // method with the same key replaces an earlier one in the map.
                if (method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)
                        && (sign = buildMethodKey(method)) != null) {
                    methodMap.put(sign, method);
                    // Names are chained as a.m1=a.m2=..., so every stub starts out as the single
                    // dispatcher function appended next.
                    sb.append(String.format("a.%s=", method.getName()));
                }
            }
            // The dispatcher records typeof for each argument, swaps function arguments for their
            // queue index, sends {method, types, args} through prompt, and throws unless the
            // parsed reply has code 200; otherwise it returns the result.
            sb.append("function(){var f=Array.prototype.slice.call(arguments,0);if(f.length<1){throw\"");
            sb.append(injectedName);
            sb.append(" call error, message:miss method name\"}var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;e[e.length]=j;if(j==\"function\"){var d=a.queue.length;a.queue[d]=c;f[h]=d}}var g=JSON.parse(prompt(JSON.stringify({method:f.shift(),types:e,args:f})));if(g.code!=200){throw\"");
            sb.append(injectedName);
            // Each stub is then wrapped to prepend its own name, so a.doClose(x, cb) reaches the
            // dispatcher as ('doClose', x, cb). The object is then published as
            // window[injectedName].
            sb.append(" call error, code:\"+g.code+\", message:\"+g.result}return g.result};Object.getOwnPropertyNames(a).forEach(function(d){var c=a[d];if(typeof c===\"function\"&&d!==\"callback\"){a[d]=function(){return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))}}});b.");
            sb.append(injectedName);
            // mtxMessage forwards data to a function of the page's global MTX object when one
            // exists under that name; the script ends by dispatching a HostAppReady event on
            // document.
            sb.append("=a;a.mtxMessage=function(messageName,data){if(MTX[messageName]){MTX[messageName](data)}};console.log(\"");
            sb.append(injectedName);
            sb.append(" initialization end\");var readyEvent = document.createEvent('Events');\n" +
                    "readyEvent.initEvent('HostAppReady');\n" +
                    "document.dispatchEvent(readyEvent);})(window);");
            injectJs = sb.toString();
            AppLogger.logError(TAG, injectJs);
        } catch (Exception e) {
            AppLogger.logInfo(TAG, "init js error:" + e.getMessage());
        }
    }

    /**
     * Returns null, and the method is skipped, unless the first parameter is exactly WebView. The
     * other parameters add _S for String, _N for int, long, float or double, _B for boolean, _O
     * for JSONObject, _F for JsCallback and _P for anything else; for example, doPay(WebView,
     * JSONObject, JsCallback) gives doPay_O_F.
     */
    private String buildMethodKey(Method method) {
        String sign = method.getName();
        Class[] argsType = method.getParameterTypes();
        int len = argsType.length;
        if (len < 1 || argsType[0] != WebView.class) {
            AppLogger.logDebug(TAG, "method(" + sign
                    + ") must use webview to be first parameter, will be pass");
            return null;
        }
        Class cls;
        for (int k = 1; k < len; k++) {
            cls = argsType[k];
            if (cls == String.class) {
                sign += "_S";
            } else if (cls == int.class || cls == long.class
                    || cls == float.class || cls == double.class) {
                sign += "_N";
            } else if (cls == boolean.class) {
                sign += "_B";
            } else if (cls == JSONObject.class) {
                sign += "_O";
            } else if (cls == JsCallback.class) {
                sign += "_F";
            } else {
                sign += "_P";
            }
        }
        return sign;
    }

    public String getInjectJs() {
        return injectJs;
    }

    /**
     * Expects the dispatcher's prompt text; any parse error, lookup miss or exception from the
     * method becomes a 500 reply instead of propagating.
     */
    public String callJava(WebView webview, String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                String methodName = jo.getString("method");
                JSONArray typesArray = jo.getJSONArray("types");
                JSONArray argsArray = jo.getJSONArray("args");
                int len = typesArray.length();
                Object[] values = new Object[len + 1];
                int numberIndexes = 0;
                String sign = methodName;
                String types;
                // Slot 0 is always the WebView, so JS argument k goes into slot k + 1.
                values[0] = webview;
                for (int k = 0; k < len; k++) {
                    // typeof strings map to the same letters buildMethodKey uses; JS typeof null
                    // is "object", hence the isNull checks that pass null through.
                    types = typesArray.optString(k);
                    if ("string".equals(types)) {
                        sign += "_S";
                        // 数组可能含有null元素
                        values[k + 1] = argsArray.isNull(k) ? null : argsArray
                                .getString(k);
                    } else if ("number".equals(types)) {
                        sign += "_N";
                        // Number slots are filled only once the target method is known, because
                        // int, long and double need different reads. Their slots are packed as
                        // decimal digits: numbers in JS arguments 1 and 2 use slots 2 and 3,
                        // packed as 2 and then 23.
                        numberIndexes = numberIndexes * 10 + (k + 1);
                    } else if ("boolean".equals(types)) {
                        sign += "_B";
                        values[k + 1] = argsArray.getBoolean(k);
                    } else if ("object".equals(types)) {
                        sign += "_O";
                        values[k + 1] = argsArray.isNull(k) ? null : argsArray.getJSONObject(k);
                    } else if ("function".equals(types)) {
                        sign += "_F";
                        // A function argument arrives as the queue index the script stored it
                        // under, and that index is given to JsCallback with the view and script
                        // name.
                        values[k + 1] = new JsCallback(webview, injectedName,
                                argsArray.getInt(k));
                    } else {
                        // Other typeof values, such as undefined, add _P and leave the slot null.
                        sign += "_P";
                    }
                }
                Method method = methodMap.get(sign);
                if (method != null) {
                    if (numberIndexes > 0) {
                        // 精确js类型匹配
                        Class[] methodTypes = method.getParameterTypes();
                        int index, mod;
                        Class methodType;
                        while (numberIndexes > 0) {
                            // Digits are taken from the low end, so 23 gives index 3 and then 2.
                            // Each slot is read as int, long (parsed from its string form) or
                            // double, according to the Java parameter type.
                            mod = numberIndexes / 10;
                            index = numberIndexes - 10 * mod;
                            methodType = methodTypes[index];
                            if (methodType == int.class) {
                                values[index] = argsArray.getInt(index - 1);
                            } else if (methodType == long.class) {
                                values[index] = Long.parseLong(argsArray
                                        .getString(index - 1));
                            } else {
                                values[index] = argsArray.getDouble(index - 1);
                            }
                            numberIndexes = numberIndexes / 10;
                        }
                    }
                    // invoke gets null as its receiver because only static methods are registered;
                    // a void method returns null, which becomes result null.
                    return buildResult(jsonStr, 200,
                            method.invoke(null, values));
                } else {
                    return buildResult(jsonStr, 500,
                            "not found method(" + sign
                                    + ") with valid parameters");
                }
            } catch (Exception e) {
                // Method.invoke wraps the method's own exception, so its cause carries the useful
                // message; parse errors have no cause and report their own message.
                if (e.getCause() != null) {
                    return buildResult(jsonStr, 500, "method execute error:" + e.getCause()
                            .getMessage());
                } else {
                    return buildResult(jsonStr, 500, "method execute error:" + e.getMessage());
                }
            }
        } else {
            return buildResult(jsonStr, 500, "call data empty");
        }
    }

    /**
     * String results are JSON-quoted, boxed numbers, Boolean and JSONObject use their text form,
     * and anything else goes through a Gson made on first use; for example, code 200 with "ok"
     * yields {"code": 200, "result": "ok"}.
     */
    private String buildResult(String js, int code, Object result) {
        String ret;
        if (result == null) {
            ret = "null";
        } else if (result instanceof String) {
            ret = JSONObject.quote((String) result);
        } else if (result instanceof Integer || result instanceof Long
                || result instanceof Boolean || result instanceof Float
                || result instanceof Double || result instanceof JSONObject) {
            ret = String.valueOf(result);
        } else {
            if (gson == null) {
                gson = new Gson();
            }
            ret = gson.toJson(result);
        }
        ret = String.format(RESULT_TEMPLATE, code, ret);
        AppLogger.logError(TAG, injectedName + " call json: " + js + " result:" + ret);
        return ret;
    }
}
