/*
 * Exercises Params alone, with no app launched. addValues toggles one value in a filter's
 * comma-joined list and returns whether it was added, addValue sets a single value, remove drops
 * one value, clear drops all, and getParams2 gives the name-to-value map that is checked.
 */
package ua.com.eldera.shop.ui.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import ua.com.eldera.shop.model.Params;

/**
 * The filter rules under a section's and the search results' goods: what a tapped value, a price
 * range and a cleared filter send to the server.
 */
public class FilterParamsTest {

    @Test
    public void tappedValueIsAddedAndTappedAgainRemoved() {
        Params params = new Params();
        // Values join in the order added, so acme then zeta give "acme,zeta". Adding acme again
        // returns false and leaves "zeta". Once the last value is gone, Params is empty and
        // getParams returns null.
        assertTrue(params.addValues("producer", "acme"));
        assertTrue(params.addValues("producer", "zeta"));
        assertEquals("acme,zeta", params.getParams2().get("producer"));
        assertFalse(params.addValues("producer", "acme"));
        assertEquals("zeta", params.getParams2().get("producer"));
        assertFalse(params.addValues("producer", "zeta"));
        assertTrue(params.isEmpty());
        assertNull(params.getParams());
    }

    @Test
    public void rangeIsSentWithoutSpacesAndAnEmptyRangeDropsIt() {
        Params params = new Params();
        // Spaces are stripped, so "1 000-5 000" is sent as "1000-5000", and an empty value removes
        // the key.
        params.addValue("price", "1 000-5 000");
        assertEquals("1000-5000", params.getParams2().get("price"));
        params.addValue("price", "");
        assertFalse(params.getParams2().containsKey("price"));
    }

    @Test
    public void clearedFiltersSendNothingAndRemovedValueLeavesTheOthers() {
        Params params = new Params();
        params.addValues("producer", "acme");
        params.addValues("seller", "shop");
        params.addValue("price", "10-20");
        params.remove("producer", "acme");
        Map<String, String> sent = params.getParams2();
        // Two entries, seller and price: removing producer's only value drops the producer key.
        assertEquals(2, sent.size());
        assertEquals("shop", sent.get("seller"));
        params.clear();
        assertTrue(params.getParams2().isEmpty());
    }

    @Test
    public void removedValueLeavesItsFiltersOtherValuesAndAFilterOfThatName() {
        Params params = new Params();
        params.addValues("producer", "acme");
        params.addValues("producer", "zeta");
        // A filter named "acme" is a separate key, and remove("producer", "acme") touches only
        // producer's list.
        params.addValues("acme", "1");
        params.remove("producer", "acme");
        Map<String, String> sent = params.getParams2();
        assertEquals("zeta", sent.get("producer"));
        assertEquals("1", sent.get("acme"));
    }
}
