/*
 * Tests UpdatableConversionContext as the entity resolver for request reading and as the store of
 * field value replacements. The first test reads a three-argument request and checks which
 * entities end up defined, referenced or already known. The second checks how replacements are
 * grouped and ordered.
 */
package resto.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import resto.RestoException;
import resto.caller.Arg;
import resto.xml.XMLCompound;

class UpdatableConversionContextTest {

    /**
     * ID1 is defined in the request, ID2 is only referenced, and KNOWN is preloaded into the
     * entity manager.
     */
    static final Guid ID1 = Guid.parseUUID("11111111-2222-3333-4444-555555555555");
    static final Guid ID2 = Guid.parseUUID("22222222-2222-3333-4444-555555555555");
    static final Guid KNOWN = Guid.parseUUID("33333333-2222-3333-4444-555555555555");

    public static class Table extends CachedEntity {
        private String name;
    }

    public static class Hall extends CachedEntity {
    }

    @SuppressWarnings("unused")
    static void move(@Arg("from") Table from, @Arg("to") Table to, @Arg("hall") Hall hall) {
    }

    @Test
    void readingRequestFillsContextAndReportsUndefinedEntities() throws Exception {
        EntityManager entityManager = new EntityManager();
        Hall known = Entity.create(Hall.class, KNOWN);
        // The manager holds this hall, so the hall reference resolves to this same instance
        // instead of a new one.
        entityManager.put(known);
        UpdatableConversionContext context = UpdatableConversionContext.newInstance(entityManager);
        XMLCompound compound = XMLCompound.createCompound(
                UpdatableConversionContextTest.class.getDeclaredMethod("move", Table.class, Table.class, Hall.class));

        // The from tag has an id attribute, so it defines table ID1, and its name attribute fills
        // the field. The to tag holds only ID2 as text, a reference that is never defined.
        Object[] vals = compound.read(resto.xml.XMLCompoundTest.parse("<args><from id='" + ID1 + "' name='A'/>"
                + "<to>" + ID2 + "</to><hall>" + KNOWN + "</hall></args>"), context);

        assertSame(context.getOrCreateCachedEntity(Table.class, ID1), vals[0]);
        assertSame(context.getOrCreateCachedEntity(Table.class, ID2), vals[1]);
        assertSame(known, vals[2]);
        assertEquals("A", ((Table) vals[0]).name);
        // The undefined ID2 makes validation fail, and the message names its class and id.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, context::assertContextIsValid);
        assertEquals("Undefined entities in request params: " + Table.class + "[" + ID2 + "]", e.getMessage());
        // ID1 already exists as a Table, so asking for it as a Hall throws; putting another entity
        // for ID2 also throws.
        RestoException wrongClass = assertThrows(RestoException.class, () -> context.getOrCreateCachedEntity(Hall.class, ID1));
        assertTrue(wrongClass.getMessage().startsWith("Unexpected class for entity " + ID1), wrongClass.getMessage());
        assertThrows(RestoException.class, () -> context.putCachedEntity(Entity.create(Table.class, ID2)));
    }

    @Test
    void replacementsAreGroupedByFieldDataClassAndValues() {
        // No entity manager is needed for replacements.
        UpdatableConversionContext context = UpdatableConversionContext.newInstance(null);
        Table t1 = Entity.create(Table.class, ID1);
        Table t2 = Entity.create(Table.class, ID2);
        // Replacements are keyed by field name, then entity class, then value pair; t1 is added
        // twice with the same pair.
        context.addFieldValueReplacement("name", "B", null, t2);
        context.addFieldValueReplacement("name", "B", null, t1);
        context.addFieldValueReplacement("name", "B", null, t1);
        context.addFieldValueReplacement("name", null, "A", t1);
        Map<?, ?> byValues = context.getFieldValueReplacements().get("name").get(Table.class);
        // (null, "A") sorts before ("B", null); t1 is kept once
        assertEquals(List.of(List.of(t1), List.of(t1, t2)),
                byValues.values().stream().map(c -> new ArrayList<>((Collection<?>) c)).collect(Collectors.toList()));
    }
}
