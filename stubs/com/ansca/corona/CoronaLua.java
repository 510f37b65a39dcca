// Stand-in for the Corona engine's CoronaLua helpers; the engine can't be had here.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.Map;

public final class CoronaLua {
    /** The reference that stands for none. */
    public static final int REFNIL = -1;

    private CoronaLua() {
    }

    /** A Lua function, or a table that holds a function under the event name. */
    public static boolean isListener(LuaState L, int index, String eventName) {
        Map<?, ?> table = L.toJavaObject(index, Map.class);
        return L.toJavaObject(index, JavaFunction.class) != null
                || (table != null && table.get(eventName) instanceof JavaFunction);
    }

    /** Keeps the value at index in the Lua state's registry and returns its reference. */
    public static int newRef(LuaState L, int index) {
        return L.ref(index);
    }

    public static void deleteRef(LuaState L, int ref) {
        if (ref != REFNIL) {
            L.unref(ref);
        }
    }
}
