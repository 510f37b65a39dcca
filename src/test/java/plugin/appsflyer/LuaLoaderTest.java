/*
 * Checks the AppsFlyer plugin through the Lua functions that require returns, reading what the SDK
 * receives back from the AppsFlyerLib log tag, one line per call. Each test gets a fresh activity
 * and Lua state from PluginTest. init is expected to keep one Lua listener in the registry until
 * the runtime exits. trackEvent is expected to send a purchase, trackCustomEventWithParam only
 * listed name and value pairs, and bad arguments to raise Lua errors only while an activity runs.
 */
package plugin.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import plugin.PluginTest;

public class LuaLoaderTest extends PluginTest {
    public LuaLoaderTest() throws ReflectiveOperationException {
        super("plugin.appsflyer", "AppsFlyerLib");
    }

    @Test
    public void requireGivesTheFourFunctions() {
        assertLibraryHolds("init", "trackEvent", "trackCustomEvent", "trackCustomEventWithParam");
    }

    @Test
    public void initHoldsAListenerUntilTheRuntimeExits() {
        JavaFunction listener = state -> 0;
        // Each init replaces the reference the previous one held, and a string is no listener, so
        // only the second function is expected to remain.
        call("init", (JavaFunction) state -> 1);
        call("init", listener);
        call("init", "not a listener");
        assertEquals(List.of(listener), List.copyOf(L.getRegistry().values()));

        // Destroying the activity notifies onExiting, which should release the reference.
        exitRuntime();
        assertTrue(L.getRegistry().isEmpty());
    }

    @Test
    public void trackEventSendsOnePurchase() {
        // 0.1 + 0.2 is 0.30000000000000004 as a double, and 0.3 once narrowed to a float.
        assertNull(call("trackEvent", "gems_500", "gems", 0.1 + 0.2, "USD"));
        // AppsFlyerLib logs the values through a TreeMap, so the keys appear sorted by name.
        assertEquals(List.of("af_purchase {af_content_id=gems_500, af_content_type=gems, af_currency=USD, af_revenue=0.3}"), sent());
    }

    @Test
    public void trackCustomEventSendsTheNamedEventAlone() {
        call("trackCustomEvent", "af_tutorial_completion");
        assertEquals(List.of("af_tutorial_completion"), sent());
    }

    @Test
    public void trackCustomEventWithParamSendsEachListedPairJoined() {
        // The first entry of each row is the event name and the rest are its allowed values. For
        // example, 10.0 with af_levelpass is expected to send af_levelpass10, with no fraction
        // digits.
        String[][] pairs = {
                {"af_levelpass", "10", "20", "50", "100"},
                {"af_petlevel", "2", "3", "4", "5"},
                {"af_petcount", "10", "20", "30"},
                {"af_purchasecount", "1", "2", "3", "4"}};
        List<String> expected = new ArrayList<>();
        for (String[] pair : pairs) {
            for (int i = 1; i < pair.length; i++) {
                call("trackCustomEventWithParam", pair[0], Double.valueOf(pair[i]));
                expected.add(pair[0] + pair[i]);
            }
        }
        assertEquals(expected, sent());
    }

    @Test
    public void unlistedPairsSendNothing() {
        // 15 is not a listed af_levelpass value, and af_score is not a listed name.
        call("trackCustomEventWithParam", "af_levelpass", 15.0);
        call("trackCustomEventWithParam", "af_score", 10.0);
        assertEquals(List.of(), sent());
    }

    @Test
    public void badArgumentsRaiseALuaErrorAndSendNothing() {
        // Argument 4 is missing, argument 3 is a string, the name is a table, and 10.5 has a
        // fraction, which checkInteger rejects.
        assertThrows(LuaRuntimeException.class, () -> call("trackEvent", "gems_500", "gems", 4.99));
        assertThrows(LuaRuntimeException.class, () -> call("trackEvent", "gems_500", "gems", "free", "USD"));
        assertThrows(LuaRuntimeException.class, () -> call("trackCustomEvent", Map.of()));
        assertThrows(LuaRuntimeException.class, () -> call("trackCustomEventWithParam", "af_levelpass", 10.5));
        assertEquals(List.of(), sent());
    }

    @Test
    public void withNoActivityRunningNothingIsSentEvenForBadArguments() {
        // With the activity gone, getCoronaActivity returns null, so each call is expected to
        // return nil before checking its arguments.
        exitRuntime();
        assertNull(call("trackEvent"));
        assertNull(call("trackCustomEvent", Map.of()));
        assertNull(call("trackCustomEventWithParam", "af_levelpass", 10.5));
        assertEquals(List.of(), sent());
    }
}
