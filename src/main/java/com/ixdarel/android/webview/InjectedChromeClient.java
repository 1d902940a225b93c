/*
 * Bridges page scripts to Java without a JavaScript interface. It injects a script object whose
 * functions send a JSON call description through prompt(), and onJsPrompt answers that prompt by
 * running a matching public static method of the scope class. The constructor builds the script
 * once from the scope's callable methods, and onProgressChanged evaluates it once per page load,
 * guarded by mIsInjected. onJsPrompt parses the message and hands it to invoke, which matches a
 * method by name, arity and argument types; prompts that are not such calls get the default
 * handling.
 */
package com.ixdarel.android.webview;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 向页面注入JS对象name,其函数经prompt()调用scope的public static方法(第一个参数为WebView),
 * 不使用addJavascriptInterface。参数支持String、int、boolean。
 */
public class InjectedChromeClient extends WebChromeClient {

	private static final String TAG = "InjectedChromeClient";

	/**
	 * Class whose public static methods taking a WebView first are exposed; both the script
	 * builder and invoke look methods up here.
	 */
	private final Class mScope;
	private final String mJs;
	/**
	 * Reset on each early progress report so the next page gets the script again.
	 */
	private boolean mIsInjected = false;

	public InjectedChromeClient(String name, Class scope) {
		mScope = scope;
		mJs = buildJs(name);
	}

	/**
	 * name.method(...) calls prompt(JSON.stringify({method, types, args})) and returns its answer.
	 */
	private String buildJs(String name) {
		// A set because overloads share a name: one script function per name serves them all, and
		// invoke picks the overload at call time. The linked set keeps the order of getMethods.
		Set<String> methods = new LinkedHashSet<String>();
		for (Method method : mScope.getMethods()) {
			if (isCallable(method)) {
				methods.add(method.getName());
			}
		}
		StringBuilder js = new StringBuilder("(function(){var o={};");
		for (String method : methods) {
			// Each function sends the JavaScript typeof of every argument along with it, e.g.
			// foo('a', 2) sends {method:'foo',types:['string','number'],args:['a',2]}; the
			// prompt's answer string becomes the function's return value.
			js.append("o.").append(method).append("=function(){")
					.append("var a=Array.prototype.slice.call(arguments);")
					.append("var t=a.map(function(v){return typeof v;});")
					.append("return prompt(JSON.stringify({method:'").append(method)
					.append("',types:t,args:a}));};");
		}
		// The wrapping function keeps o local, so only window.<name> is added to the page.
		js.append("window.").append(name).append("=o;})();");
		return js.toString();
	}

	/**
	 * getMethods lists only public methods, so this adds the static and leading WebView rules; a
	 * method with no parameters is never exposed.
	 */
	private static boolean isCallable(Method method) {
		Class<?>[] params = method.getParameterTypes();
		return Modifier.isStatic(method.getModifiers()) && params.length > 0 && params[0] == WebView.class;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// A new page reports below 25 first; the object is injected once per page.
		if (newProgress < 25) {
			mIsInjected = false;
		} else if (!mIsInjected) {
			// Injection waits until progress reaches 25, so a page that jumps straight past that
			// value still gets the object once.
			view.evaluateJavascript(mJs, null);
			mIsInjected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		JSONObject call = null;
		try {
			// Text that fails to parse leaves call null and goes to the default handling.
			call = JSON.parseObject(message);
		} catch (Exception e) {
			// not a call from the injected object
		}
		// Requiring a method key lets a page's own JSON prompts without one still show the normal
		// dialog.
		if (call == null || call.getString("method") == null) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		// Confirming with the answer and returning true suppresses the dialog; a failed call
		// answers with an empty string rather than leaving the prompt open.
		result.confirm(invoke(view, call));
		return true;
	}

	/**
	 * Finds the static method by name and argument types and runs it; its result as text, or "".
	 */
	private String invoke(WebView view, JSONObject call) {
		String name = call.getString("method");
		JSONArray types = call.getJSONArray("types");
		JSONArray args = call.getJSONArray("args");
		// A missing args array counts as no arguments, so only methods whose sole parameter is the
		// WebView match.
		int count = args == null ? 0 : args.size();
		for (Method method : mScope.getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			// Arity is the argument count plus one for the leading WebView, e.g. two script
			// arguments need a method with three parameters.
			if (!method.getName().equals(name) || !isCallable(method) || params.length != count + 1) {
				continue;
			}
			Object[] values = new Object[count + 1];
			values[0] = view;
			boolean match = true;
			for (int i = 0; i < count && match; i++) {
				String type = types.getString(i);
				Class<?> param = params[i + 1];
				// Types come from typeof, so a JavaScript number matches only int or Integer, and
				// a null argument arrives as type object and matches no parameter.
				if ("string".equals(type) && param == String.class) {
					values[i + 1] = args.getString(i);
				} else if ("number".equals(type) && (param == int.class || param == Integer.class)) {
					values[i + 1] = args.getIntValue(i);
				} else if ("boolean".equals(type) && (param == boolean.class || param == Boolean.class)) {
					values[i + 1] = args.getBooleanValue(i);
				} else {
					match = false;
				}
			}
			// A type mismatch moves on to the next overload with the same name and arity.
			if (!match) {
				continue;
			}
			try {
				// Static, so there is no receiver; an exception thrown inside the method comes
				// wrapped in InvocationTargetException and is logged here, and the page gets an
				// empty answer.
				Object ret = method.invoke(null, values);
				return ret == null ? "" : String.valueOf(ret);
			} catch (Exception e) {
				Log.e(TAG, "call " + name + " failed", e);
				return "";
			}
		}
		// Reached when no overload fits; the page gets an empty string, the same as from a method
		// that returns nothing.
		Log.w(TAG, "no method " + name + " for " + types);
		return "";
	}
}
