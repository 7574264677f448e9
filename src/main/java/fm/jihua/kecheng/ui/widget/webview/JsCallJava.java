/*
 * Lets JavaScript in a WebView call public static Java methods. The constructor keys each exposed
 * method by name plus one letter per parameter after the leading WebView. It also builds a script
 * defining a window object whose functions send {method, types, args} as JSON through prompt() and
 * parse the reply. invokeMethod rebuilds the same key from the JavaScript typeof names, converts
 * the arguments, calls the method and returns {code, result} text from buildResponse. JavaScript
 * function arguments stay in the script's queue and reach Java as their index inside a JsCallback.
 */
package fm.jihua.kecheng.ui.widget.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.ui.webview.JsCallback;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsCallJava {
    private String mInjectedName;
    /**
     * Maps buildMethodKey keys such as share_S_F to methods; stays null if the constructor fails
     * early.
     */
    private HashMap<String,Method> mMethodMap;
    /**
     * Stays null when the injected name is empty, because the thrown exception skips the
     * assignment.
     */
    private String mInjectionScript;
    private Gson gson;
    
    /**
     * Builds the map and the script in one pass over exposeClass; any exception, including the
     * empty-name one thrown below, is only logged.
     */
    public JsCallJava(String injectedName, Class exposeClass)
    {
        
        AppLogger.logVerbose("JsCallJava", "initialization JsCallJava");
        try
        {
            if (TextUtils.isEmpty(injectedName))
            {
                throw new Exception("injected name can not be null");
            }
            
            mInjectedName = injectedName;
            mMethodMap = new HashMap<String,Method>();
            Method[] methods = exposeClass.getDeclaredMethods();
            StringBuilder sb = new StringBuilder("javascript:(function(b){console.log(\"");
            sb.append(mInjectedName);
            // a.callback(index, keep, ...args) calls the queued function at index with the
            // remaining arguments and deletes it unless keep is truthy.
            sb.append(" initialization begin\");var a={queue:[],callback:function(){console.log(\"arguments\"); console.log(arguments); var d=Array.prototype.slice.call(arguments,0);var c=d.shift();var e=d.shift();\nconsole.log(this);window.xxx = this;this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};");
            for (Method method : methods)
            {
                // Exact comparison: a method marked public static synchronized or public static
                // final is skipped.
                if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC))
                {
                    continue;
                }
                String sign = buildMethodKey(method);
                if (sign != null)
                {
                    // Methods sharing a key, such as overloads differing only by int and long,
                    // keep one entry, the later in getDeclaredMethods order.
                    mMethodMap.put(sign, method);
                    // Chains a.x=a.y=..., so every exposed name gets the generic function appended
                    // next.
                    sb.append(String.format("a.%s=", method.getName()));
                }
            }
            
            // The generic function swaps each function argument for its queue index, records each
            // typeof, sends the call via prompt() and throws unless the reply has code 200.
            sb.append("function(){var f=Array.prototype.slice.call(arguments,0);if(f.length<1){throw\"");
            sb.append(mInjectedName);
            sb.append(" call error, message:miss method name\"}var e=[];for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;e[e.length]=j;if(j==\"function\"){var d=a.queue.length;a.queue[d]=c;f[h]=d}}var g=JSON.parse(prompt(JSON.stringify({method:f.shift(),types:e,args:f})));if(g.code!=200){throw\"");
            sb.append(mInjectedName);
            // Wrapping every function except callback makes each call pass its own name first,
            // which the generic function shifts off as the method name.
            sb.append(" call error, code:\"+g.code+\", message:\"+g.result}return g.result};Object.getOwnPropertyNames(a).forEach(function(d){var c=a[d];if(typeof c===\"function\"&&d!==\"callback\"){a[d]=function(){return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))}}});b.");
            sb.append(mInjectedName);
            
            
            // Added after the wrapping loop, so mtxMessage stays unwrapped and only forwards data
            // when MTX has that handler.
            sb.append("=a;a.mtxMessage=function(messageName,data){if(MTX[messageName]){MTX[messageName](data)}};console.log(\"");
            sb.append(mInjectedName);
            sb.append(" initialization end\");var readyEvent = document.createEvent('Events');\n" +
                    "readyEvent.initEvent('HostAppReady');\n" +
                    "document.dispatchEvent(readyEvent);})(window);");
            mInjectionScript = sb.toString();
            
            AppLogger.logVerbose("JsCallJava",mInjectionScript);
        }
        catch (Exception e)
        {
            AppLogger.logInfo("JsCallJava", "init js error:" + e.getMessage());
        }
    }
    
    /**
     * Returns null unless the first parameter is a WebView; each later parameter adds _S, _N, _B,
     * _O, _F or _P by type. Example: pay(WebView, String, int, JsCallback) gives pay_S_N_F.
     */
    private String buildMethodKey(Method method)
    {
        String sign = method.getName();
        //Sign need to be matched while js call java method
        Class[] types = method.getParameterTypes();
        int len = types.length;
        if (len >= 1 && types[0] == WebView.class)
        {
            for (int k = 1; k < len; k++)
            {
                if (types[k] == String.class)
                {
                    sign += "_S";
                }
                else if (types[k] == int.class || types[k] == long.class || types[k] == float.class
                        || types[k] == double.class)
                {
                    sign += "_N";
                }
                else if (types[k] == boolean.class)
                {
                    sign += "_B";
                }
                else if (types[k] == JSONObject.class)
                {
                    sign += "_O";
                }
                else if (types[k] == JsCallback.class)
                {
                    sign += "_F";
                }
                else
                {
                    sign += "_P";
                }
            }
        }
        else
        {
            AppLogger.logWarn("JsCallJava","method(" + sign + ") must use webview to be first parameter, will be pass");
            sign = null;
        }
        return sign;
    }
    
    public String getInjectionScript()
    {
        return mInjectionScript;
    }
    
    /**
     * Every path returns a {code, result} string: 200 with the return value, or 500 for empty
     * input, no matching key, bad JSON or a failing method.
     */
    public String invokeMethod(WebView webView, String callData)
    {
        String result = null;
        if (!TextUtils.isEmpty(callData))
        {
            try
            {
                JSONObject call = new JSONObject(callData);
                String methodName = call.getString("method");
                JSONArray params = call.getJSONArray("types");
                JSONArray values = call.getJSONArray("args");
                int len = params.length();
                // marks the positions of number arguments
                boolean[] numberArgs = new boolean[len];
                // Slot 0 holds the WebView, so JavaScript argument i lands at index i + 1.
                Object[] objects = new Object[len + 1];
                objects[0] = webView;
                for (int i = 0; i < len; i++)
                {
                    // Example: method share with types [string, function] builds share_S_F,
                    // matching buildMethodKey.
                    String type = params.optString(i);
                    if ("string".equals(type))
                    {
                        methodName += "_S";
                        objects[i + 1] = values.isNull(i)?null: values.getString(i);
                    }
                    else if ("number".equals(type))
                    {
                        methodName += "_N";
                        // Only flagged here, because the Java parameter type found later decides
                        // the conversion.
                        numberArgs[i] = true;
                    }
                    else if ("boolean".equals(type))
                    {
                        methodName += "_B";
                        objects[i + 1] = values.getBoolean(i);
                    }
                    else if ("object".equals(type))
                    {
                        methodName += "_O";
                        objects[i + 1] = values.isNull(i)?null:values.getJSONObject(i);
                    }
                    else if ("function".equals(type))
                    {
                        methodName += "_F";
                        objects[i + 1] = new JsCallback(webView, mInjectedName, values.getInt(i));
                    }
                    else
                    {
                        // Other typeof results, such as undefined, match _P and leave the slot
                        // null.
                        methodName += "_P";
                    }
                }
                Method method = mMethodMap.get(methodName);
                if (method == null){
                    result = buildResponse(callData,500,"not found method(" + methodName + ") with valid parameters");
                }else{
                    Class[] methodParams = method.getParameterTypes();
                    // int uses getInt; long parses the number's text, so 3.5 throws and yields
                    // 500; any other type gets getDouble.
                    for (int i = 0; i < len && i + 1 < methodParams.length; i++){
                        if (!numberArgs[i]){
                            continue;
                        }
                        int keyValue = i + 1;
                        Class type = methodParams[keyValue];
                        
                        if (type == int.class){
                            objects[keyValue] = values.getInt(keyValue - 1);
                        }else if (type == long.class){
                            objects[keyValue] = Long.parseLong(values.getString(keyValue - 1));
                        }else{
                            objects[keyValue] = values.getDouble(keyValue - 1);
                        }
                    }
                    
                    
                    Object object = method.invoke(null, objects);
                    result = buildResponse(callData,200, object);
                }
            }catch (Exception e){
                // Reflection wraps the method's own exception, so its cause holds the real
                // message.
                if (e.getCause() != null){
                    result =  buildResponse(callData,500, "method execute error:" + e.getCause().getMessage());
                }else{
                    result =  buildResponse(callData,500, "method execute error:" + e.getMessage());
                }
            }
        }else{
            result =  buildResponse(callData,500,"call data empty");
        }
        return result;
    }
    
    /**
     * Strings are quoted, listed boxed types and JSONObject use their text, null becomes null,
     * others go through Gson. Example: 200 with "ok" gives {"code": 200, "result": "ok"}.
     */
    private String buildResponse(String data, int code, Object result)
    {
        String resultJson = null;
        if (result == null)
        {
            resultJson = "null";
        }
        else if (result instanceof String)
        {
            resultJson = JSONObject.quote((String) result);
        }
        else if (result instanceof Integer || result instanceof Long || result instanceof Boolean
                || result instanceof Float || result instanceof Double
                || result instanceof JSONObject)
        {
            resultJson = String.valueOf(result);
        }
        else
        {
            if (gson == null)
            {
                gson = new Gson();
            }
            resultJson = gson.toJson(result);
        }
        
        String response = String.format("{\"code\": %d, \"result\": %s}", code, resultJson);
        AppLogger.logVerbose("JsCallJava", mInjectedName + " call json: " + data + " result:" + response);
        return response;
    }
}
