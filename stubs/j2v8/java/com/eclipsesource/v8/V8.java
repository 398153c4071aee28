/*
 * Every call enters a Rhino context and exits it in finally, so no context is held between calls,
 * and all scripts share the one scope built in the constructor.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Stand-in for J2V8's {@code com.eclipsesource.v8.V8} runtime (the native V8 engine cannot load
 * here). Only the members the app calls; scripts run through Rhino in interpreted mode, in one
 * global scope per runtime.
 */
public class V8 {
    private final ScriptableObject scope;

    private V8() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    public Object executeScript(String script) {
        Context cx = enter();
        try {
            return cx.evaluateString(scope, script, "script", 1, null);
        } finally {
            Context.exit();
        }
    }

    /** Calls the global function name with the parameters; its result must be a string. */
    public String executeStringFunction(String name, V8Array parameters) {
        Context cx = enter();
        try {
            Object fx = scope.get(name, scope);
            if (!(fx instanceof Function)) {
                throw new IllegalStateException(name + " is not a function");
            }
            Object result = ((Function) fx).call(cx, scope, scope, parameters.values());
            if (!(result instanceof CharSequence)) {
                throw new IllegalStateException(name + " did not return a string");
            }
            return result.toString();
        } finally {
            Context.exit();
        }
    }

    /** The Rhino scope holds no native memory: nothing to free. */
    public void close() {
    }
}
