// Stand-in for JNLua's LuaRuntimeException, the engine's Lua bridge, which can't be had here.
package com.naef.jnlua;

/**
 * A Lua error.
 */
public class LuaRuntimeException extends RuntimeException {
    public LuaRuntimeException(String message) {
        super(message);
    }
}
