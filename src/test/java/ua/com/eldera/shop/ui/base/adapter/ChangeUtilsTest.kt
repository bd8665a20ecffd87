/*
 * Checks findChange on lists of Change. An empty list gives null, and the chained changes A to B
 * and B to C merge into one change from A to C.
 */
package ua.com.eldera.shop.ui.base.adapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChangeUtilsTest {

    @Test
    fun noChangesGiveNone() {
        assertNull(emptyList<Change>().findChange())
    }

    @Test
    fun changesCollapseFromTheFirstOldToTheLastNew() {
        val changes = listOf(Change("A", "B"), Change("B", "C"))
        assertEquals(Change("A", "C"), changes.findChange())
    }
}
