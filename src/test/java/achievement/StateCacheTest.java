/*
 * Checks the shared StateCache singleton: an unknown key reads back as itself, a created token
 * begins with its key and is stored under it, and disabling is tracked per key.
 */
package achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StateCacheTest {

    @Test
    public void tokensAreKeptUntilTheKeyIsDisabled() {
        StateCache cache = StateCache.getInstance();
        assertEquals("never-stored", cache.getValue("never-stored"));

        String token = cache.createToken("unlock");
        assertTrue(token.startsWith("unlock"));
        assertEquals(token, cache.getValue("unlock"));
        assertFalse(cache.isDisabled("unlock"));

        cache.disable("unlock");
        assertTrue(cache.isDisabled("unlock"));
    }
}
