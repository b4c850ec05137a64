/*
 * Tests XMLCompound, which reads a method's @Arg parameters, plus any added map variable, from one
 * XML element into an array in parameter order. The tests cover scalar, enum, DOM, collection,
 * entity and map values. They also cover one combined error for missing required values, rejection
 * of a value given twice, a data class with an unreadable field, and bad guid text.
 */
package resto.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import resto.RestoException;
import resto.caller.Arg;
import resto.db.CachedEntity;
import resto.db.EntityList;
import resto.db.Guid;
import resto.db.UpdatableConversionContext;
import resto.db.XMLConverter;

public class XMLCompoundTest {

    static final String ID1 = "11111111-2222-3333-4444-555555555555";
    static final String ID2 = "aaaaaaaa-2222-3333-4444-555555555555";

    enum Kind { HALL, BAR }

    /**
     * name carries a NotNull constraint, tables starts at 3, and boss refers to another waiter.
     */
    public static class Waiter extends CachedEntity {
        @org.hibernate.validator.NotNull
        private String name;
        private int tables = 3;
        private Waiter boss;
    }

    /**
     * The Object field cannot be read, so getConverter throws with payload in its message.
     */
    public static class BadBean extends CachedEntity {
        private Object payload;
    }

    /**
     * Only the parameters matter: their order gives result indexes 0 to 12, and w and opt are
     * optional.
     */
    @SuppressWarnings("unused")
    void call(@Arg("i") int i, @Arg("l") long l, @Arg("s") String s, @Arg("b") boolean b, @Arg("d") BigDecimal d,
              @Arg("date") Date date, @Arg("g") Guid g, @Arg("kind") Kind kind, @Arg("el") Element el,
              @Arg("ids") List<Integer> ids, @Arg("waiters") EntityList<Waiter> waiters,
              @Arg(value = "w", req = false) Waiter w, @Arg(value = "opt", req = false) String opt) {
    }

    @SuppressWarnings("unused")
    void twoArgs(@Arg("a") int a, @Arg("b") String b, @Arg(value = "c", req = false) Set<String> c) {
    }

    /**
     * Declared only to supply the generic type Map<String, Integer> to addMapVariable.
     */
    @SuppressWarnings("unused")
    Map<String, Integer> prices;

    public static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Returns the first declared method with that name; overloads are not told apart.
     */
    static Method method(String name) {
        for (Method m : XMLCompoundTest.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) return m;
        }
        throw new IllegalArgumentException(name);
    }

    @Test
    void readsArgsFromAttributesAndTags() throws Exception {
        XMLCompound compound = XMLCompound.createCompound(method("call"));
        // The map is read from price tags, with k children as keys and v children as values, and
        // lands after the arguments at index 13.
        compound.addMapVariable("price", "k", "v",
                (ParameterizedType) XMLCompoundTest.class.getDeclaredField("prices").getGenericType());
        // Values come from attributes (i, l, b, kind) and from tags. ids appears twice and is
        // merged, the waiter inside waiters defines ID2, and the boss tag in w refers to it.
        Element root = parse("<args i='42' l='9000000000' b='true' kind='BAR'>"
                + "<s>text</s><d>12.50</d><date>2024-05-01T10:15:30.000Z</date><g>" + ID1 + "</g>"
                + "<el><x/></el><ids><i>1</i><i>2</i></ids><ids><i>3</i></ids>"
                + "<waiters><w id='" + ID2 + "'><name>Boss</name></w></waiters>"
                + "<w id='" + ID1 + "' name='Ann'><boss>" + ID2 + "</boss></w>"
                + "<price><k>tea</k><v>5</v></price><price><k>cake</k><v>7</v></price></args>");
        // Entity tags need a resolver; the later tests pass null because their requests contain no
        // entities.
        UpdatableConversionContext context = UpdatableConversionContext.newInstance(null);

        Object[] vals = compound.read(root, context);

        assertEquals(42, vals[0]);
        assertEquals(9000000000L, vals[1]);
        assertEquals("text", vals[2]);
        assertEquals(true, vals[3]);
        assertEquals(new BigDecimal("12.50"), vals[4]);
        // The epoch milliseconds of the UTC timestamp in the date tag.
        assertEquals(1714558530000L, ((Date) vals[5]).getTime());
        assertEquals(Guid.parseUUID(ID1), vals[6]);
        assertEquals(Kind.BAR, vals[7]);
        assertEquals("x", ((Element) vals[8]).getFirstChild().getNodeName());
        assertEquals(List.of(1, 2, 3), vals[9]);
        // The boss reference resolves to the very instance defined in the list, and ann keeps
        // tables at 3 because no tag sets it.
        Waiter boss = ((EntityList<Waiter>) vals[10]).get(0);
        Waiter ann = (Waiter) vals[11];
        assertEquals("Boss", boss.name);
        assertEquals("Ann", ann.name);
        assertEquals(3, ann.tables);
        assertSame(boss, ann.boss);
        assertEquals(null, vals[12]);
        assertEquals(Map.of("tea", 5, "cake", 7), vals[13]);
        // Every referenced entity was defined, so validation passes.
        context.assertContextIsValid();
    }

    @Test
    void missingRequiredValuesAreReportedTogether() throws Exception {
        XMLCompound compound = XMLCompound.createCompound(method("twoArgs"));
        // Neither a nor b is given, and one exception names both.
        RestoException e = assertThrows(RestoException.class, () -> compound.read(parse("<args/>"), null));
        assertTrue(e.getMessage().endsWith("elements not defined: a b"), e.getMessage());
        // an absent collection is empty, isNull leaves a required value unset but read
        Object[] vals = compound.read(parse("<args a='1'><b isNull='true'/></args>"), null);
        assertEquals(null, vals[1]);
        assertEquals(Set.of(), vals[2]);
    }

    @Test
    void repeatedTagIsRejected() throws Exception {
        XMLCompound compound = XMLCompound.createCompound(method("twoArgs"));
        // a comes both as an attribute and as a tag, and the int reader refuses the duplicate.
        RestoException e = assertThrows(RestoException.class,
                () -> compound.read(parse("<args a='1' b='x'><a>2</a></args>"), null));
        assertEquals("Duplicate value for tag a", e.getMessage());
    }

    @Test
    void dataClassWithUnreadableFieldFails() {
        RestoException e = assertThrows(RestoException.class, () -> XMLConverter.INSTANCE.getConverter(BadBean.class));
        assertTrue(e.getMessage().contains("payload"), e.getMessage());
    }

    @Test
    void badGuidTextIsRejected() throws Exception {
        XMLCompound compound = XMLCompound.createCompound(method("call"));
        // Guid text must be a well-formed UUID; the message quotes the input.
        RestoException e = assertThrows(RestoException.class,
                () -> compound.read(parse("<args><g>1-2-3-4-5</g></args>"), null));
        assertEquals("Invalid guid: '1-2-3-4-5'", e.getMessage());
    }
}
