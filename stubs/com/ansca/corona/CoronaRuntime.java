// Stand-in for the Corona engine's CoronaRuntime; the engine can't be had here.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

/**
 * The runtime of one CoronaActivity, with the Lua state that its plugins are required from.
 */
public class CoronaRuntime {
    private final LuaState luaState;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
