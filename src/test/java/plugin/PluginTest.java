package plugin;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts a CoronaActivity and requires a plugin through the start's require, as the engine does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected final ActivityController<CoronaActivity> activity = Robolectric.buildActivity(CoronaActivity.class).setup();
    protected final LuaState L = activity.get().getRuntime().getLuaState();
    protected final Map<?, ?> library;
    private final String sdkTag;

    protected PluginTest(String module, String sdkTag) throws ReflectiveOperationException {
        this.library = Start.require(L, module);
        this.sdkTag = sdkTag;
    }

    @After
    public void exitRuntime() {
        if (!activity.get().isDestroyed()) {
            activity.pause().stop().destroy();
        }
    }

    protected Object call(String function, Object... args) {
        return Start.call(L, library.get(function), args);
    }

    /** The library that require gave back holds functions by these names and no others. */
    protected void assertLibraryHolds(String... functions) {
        assertEquals(Set.of(functions), library.keySet());
        assertTrue(library.values().stream().allMatch(JavaFunction.class::isInstance));
    }

    /** What the SDK stand-in was handed, a line a call. */
    protected List<String> sent() {
        return ShadowLog.getLogsForTag(sdkTag).stream().map(log -> log.msg).collect(toList());
    }
}
