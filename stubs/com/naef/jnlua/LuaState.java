// Stand-in for JNLua's LuaState, the engine's Lua bridge, which can't be had here. It is no Lua:
// a plain stack of Java values (a String, a Number, a java.util.Map for a table, a JavaFunction
// for a function, null for nil) with a registry of references, holding what the plugins and the
// start call.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    private final List<Object> stack = new ArrayList<>();
    private final Map<Integer, Object> registry = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> modules = new HashMap<>();
    private int nextReference = 1;
    /** Stack position of argument 1 of the function that is running. */
    private int base;

    public void pushJavaObject(Object value) {
        stack.add(value);
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    /**
     * Calls the function that stands below the top nargs values, with them as its arguments, and
     * leaves nresults of its results in their place, padded with nil. A Lua error goes on up.
     */
    public void call(int nargs, int nresults) {
        int functionPosition = stack.size() - nargs - 1;
        Object function = stack.get(functionPosition);
        if (!(function instanceof JavaFunction)) {
            throw new LuaRuntimeException("attempt to call a value that is not a function");
        }
        int callerBase = base;
        List<Object> results;
        base = functionPosition + 1;
        try {
            int count = ((JavaFunction) function).invoke(this);
            results = new ArrayList<>(stack.subList(stack.size() - count, stack.size()));
        } finally {
            stack.subList(functionPosition, stack.size()).clear();
            base = callerBase;
        }
        for (int i = 0; i < nresults; i++) {
            stack.add(i < results.size() ? results.get(i) : null);
        }
    }

    /** The value at a stack index: 1 and up from the running function's first argument, -1 and down from the top. */
    private Object value(int index) {
        int position = index > 0 ? base + index - 1 : stack.size() + index;
        return position >= base && position < stack.size() ? stack.get(position) : null;
    }

    public <T> T toJavaObject(int index, Class<T> type) {
        Object value = value(index);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** A string, or a number as a string; null for any other value, as in Lua. */
    public String toString(int index) {
        Object value = value(index);
        return value instanceof String || value instanceof Number ? value.toString() : null;
    }

    /**
     * Binds the functions by their names in the table of the module, made on its first register,
     * and pushes that table.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        Map<String, Object> table = modules.computeIfAbsent(moduleName, name -> new LinkedHashMap<>());
        for (NamedJavaFunction function : functions) {
            table.put(function.getName(), function);
        }
        pushJavaObject(table);
    }

    /** The value at index, null for nil; a Lua error for a value of another type. */
    public <T> T checkJavaObject(int index, Class<T> type) {
        Object value = value(index);
        if (value != null && !type.isInstance(value)) {
            throw argumentError(index, type, value);
        }
        return type.cast(value);
    }

    public String checkString(int index) {
        return checkPresent(index, String.class);
    }

    public double checkNumber(int index) {
        return checkPresent(index, Number.class).doubleValue();
    }

    /** A Lua error for a number with a fraction too. */
    public int checkInteger(int index) {
        double number = checkNumber(index);
        if (number != Math.rint(number)) {
            throw new LuaRuntimeException("bad argument #" + index + " (number has no integer representation)");
        }
        return (int) number;
    }

    private <T> T checkPresent(int index, Class<T> type) {
        T value = checkJavaObject(index, type);
        if (value == null) {
            throw argumentError(index, type, null);
        }
        return value;
    }

    private static LuaRuntimeException argumentError(int index, Class<?> expected, Object value) {
        String got = value == null ? "nil" : value.getClass().getSimpleName();
        return new LuaRuntimeException("bad argument #" + index + " (" + expected.getSimpleName() + " expected, got " + got + ")");
    }

    /** Keeps the value at index in the registry and returns its reference. */
    public int ref(int index) {
        registry.put(nextReference, value(index));
        return nextReference++;
    }

    public void unref(int reference) {
        registry.remove(reference);
    }

    /** What the registry holds, by reference. */
    public Map<Integer, Object> getRegistry() {
        return Collections.unmodifiableMap(registry);
    }
}
