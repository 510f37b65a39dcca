/*
 * Checks the Sensors Analytics plugin through the functions that require returns, comparing the
 * SensorsDataAPI log lines with the calls made. init is expected to keep only a table listener,
 * holding a function under pluginsensorsanalyticsevent, until the runtime exits. Lua tables reach
 * the SDK as JSON text. Bad arguments should raise Lua errors only while an activity runs.
 */
package plugin.sensorsanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaRuntimeException;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import plugin.PluginTest;

public class LuaLoaderTest extends PluginTest {
    public LuaLoaderTest() throws ReflectiveOperationException {
        super("plugin.sensorsanalytics", "SensorsDataAPI");
    }

    @Test
    public void requireGivesTheFourFunctions() {
        assertLibraryHolds("init", "login", "track", "profileSet");
    }

    @Test
    public void initHoldsATableListenerUntilTheRuntimeExits() {
        JavaFunction handler = state -> 0;
        Map<String, Object> listener = Map.of("pluginsensorsanalyticsevent", handler);
        // A bare function and a table without the event key are expected to leave the registry
        // holding only the matching table.
        call("init", handler);
        call("init", listener);
        call("init", Map.of("otherevent", handler));
        assertEquals(List.of(listener), List.copyOf(L.getRegistry().values()));

        exitRuntime();
        assertTrue(L.getRegistry().isEmpty());
    }

    @Test
    public void loginSendsTheAccountId() {
        assertNull(call("login", "player-42"));
        assertEquals(List.of("login player-42"), sent());
    }

    @Test
    public void trackSendsTheTableAsPropertiesOrTheNameAlone() {
        call("track", "LevelPass", Map.of("level", 10.0));
        call("track", "GameStart");
        // JSON writes the whole number 10.0 as 10.
        assertEquals(List.of("track LevelPass {\"level\":10}", "track GameStart"), sent());
    }

    @Test
    public void profileSetSendsTheTableAsTheProfileAndNilSetsNothing() {
        call("profileSet", Map.of("nickname", "Nova"));
        // With no table, nothing is sent and the call returns nil.
        assertNull(call("profileSet"));
        assertEquals(List.of("profileSet {\"nickname\":\"Nova\"}"), sent());
    }

    @Test
    public void badArgumentsRaiseALuaErrorAndSendNothing() {
        // The account id is missing, the name is a number, and the properties are a string.
        assertThrows(LuaRuntimeException.class, () -> call("login"));
        assertThrows(LuaRuntimeException.class, () -> call("track", 7.0, Map.of()));
        assertThrows(LuaRuntimeException.class, () -> call("track", "LevelPass", "level 10"));
        assertEquals(List.of(), sent());
    }

    @Test
    public void withNoActivityRunningNothingIsSentEvenForBadArguments() {
        // Without an activity, every call is expected to return nil without checking its
        // arguments.
        exitRuntime();
        assertNull(call("login"));
        assertNull(call("track", 7.0, "level 10"));
        assertNull(call("profileSet"));
        assertEquals(List.of(), sent());
    }
}
