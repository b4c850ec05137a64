/*
 * Tests IndexDescription, which turns @TableIndex declarations and Hibernate indexes into create
 * and drop DDL for PostgreSQL and SQL Server, and also compares index definitions. Three annotated
 * classes carry the declarations, and the helpers build descriptions for table OrderItem and join
 * multi-statement DDL into one string.
 */
package resto.db.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Index;
import org.hibernate.mapping.Table;
import org.junit.jupiter.api.Test;

import resto.db.TableIndex;

class IndexDescriptionTest {

    /**
     * Two key columns, one included column, the FREQUENTLY_UPDATED group (which comes out as
     * FILLFACTOR = 70), and clustering.
     */
    @TableIndex(name = "ix_order_waiter", columnNames = {"Waiter", "Order"}, includedColumnNames = "Sum",
            fillFactor = FillFactorGroup.FREQUENTLY_UPDATED, clustered = true)
    static class Clustered {
    }

    /**
     * This declaration has no fill factor group, so its DDL shows the 80 passed by declared.
     */
    @TableIndex(name = "ix_open", columnNames = "Waiter", filteringCondition = "(\"Deleted\" = 0)")
    static class Filtered {
    }

    @TableIndex(name = "ix_unique", columnNames = "Code", unique = true)
    static class SuspiciousUnique {
    }

    /**
     * postgres is passed through as the dialect flag; 80 appears as the fill factor of indexes
     * that declare no group.
     */
    static IndexDescription declared(Class<?> cls, boolean postgres) {
        return IndexDescription.createDeclared("OrderItem", cls.getAnnotation(TableIndex.class), true, postgres, 80, true);
    }

    static String ddl(List<DdlInfo> infos) {
        return infos.stream().map(DdlInfo::getDdl).collect(Collectors.joining("\n"));
    }

    @Test
    void createAndDropDdl() {
        // Checked by hand in PostgreSQL 15 (after create table orderitem (waiter int, "order" int, sum int, "Deleted" int))
        PostgreSQLDialect postgres = new PostgreSQLDialect();
        // In PostgreSQL, names are lower-cased, the reserved word order is quoted, included
        // columns are appended to the key list, and clustering is a separate ALTER TABLE
        // statement. The first argument becomes the trailing comment.
        IndexDescription pgClustered = declared(Clustered.class, true);
        assertEquals("CREATE INDEX ix_order_waiter ON orderitem (waiter, \"order\", sum) WITH (FILLFACTOR = 70) /* new */\n"
                        + "ALTER TABLE orderitem CLUSTER ON ix_order_waiter /* new */",
                ddl(pgClustered.getSqlCreateString("new", true, postgres, "ix_order_waiter")));
        // In PostgreSQL the filter follows the WITH clause.
        assertEquals("CREATE INDEX ix_open ON orderitem (waiter) WITH (FILLFACTOR = 80) WHERE (\"Deleted\" = 0) /* new */",
                ddl(declared(Filtered.class, true).getSqlCreateString("new", true, postgres, "ix_open")));
        // The drop statement carries the full create DDL inside its comment, after the given
        // prefix.
        assertEquals("DROP INDEX ix_order_waiter /* gone: CREATE INDEX ix_order_waiter ON orderitem (waiter, \"order\", sum)"
                        + " WITH (FILLFACTOR = 70); ALTER TABLE orderitem CLUSTER ON ix_order_waiter */",
                ddl(pgClustered.getSqlDropString("gone", true, postgres, "ix_order_waiter")));

        SQLServerDialect sqlServer = new SQLServerDialect();
        // In SQL Server, names are bracketed, CLUSTERED sits in the statement itself, and the
        // included column gets a real INCLUDE clause.
        assertEquals("CREATE CLUSTERED INDEX ix_order_waiter ON orderitem ([waiter], [order]) INCLUDE ([sum])"
                        + " WITH (FILLFACTOR = 70) /* new */",
                ddl(declared(Clustered.class, false).getSqlCreateString("new", true, sqlServer, "ix_order_waiter")));
        // Here the WHERE clause comes before WITH.
        assertEquals("CREATE INDEX ix_open ON orderitem ([waiter]) WHERE (\"Deleted\" = 0) WITH (FILLFACTOR = 80) /* new */",
                ddl(declared(Filtered.class, false).getSqlCreateString("new", true, sqlServer, "ix_open")));
        // getSqlDropStringOnly qualifies the index with its table and leaves the create text out
        // of the comment.
        assertEquals("DROP INDEX orderitem.ix_open /* gone */",
                ddl(declared(Filtered.class, false).getSqlDropStringOnly("gone", true, false, "ix_open")));
    }

    @Test
    void hibernateIndexGetsDefaultFillFactorForced() {
        // A Hibernate index with the UNKNOWN fill factor group still gets FILLFACTOR = 90, plus a
        // comment saying the default was forced.
        Table table = new Table("Guest");
        Index index = new Index();
        index.setTable(table);
        index.setName("ix_guest_name");
        index.addColumn(new Column("LastName"));
        IndexDescription description = new IndexDescription(index, FillFactorGroup.UNKNOWN.getValue(), false);
        assertEquals("CREATE INDEX ix_guest_name ON guest (lastname) WITH (FILLFACTOR = 90) /* forcing default fillfactor */",
                ddl(description.getSqlCreateString("", false, new PostgreSQLDialect(), "ix_guest_name")));
    }

    @Test
    void equalsFollowsItsRules() {
        // a and b differ in table name case and quoting, column case, included column order,
        // filter spelling and fill factor, yet they are equal and have equal hash codes.
        IndexDescription a = new IndexDescription("T", List.of("A", "B"), List.of("X", "Y"), IndexType.REGULAR,
                false, false, false, "(\"Deleted\" = 0)", 70, false);
        IndexDescription b = new IndexDescription("\"t\"", List.of("a", "b"), List.of("Y", "X"), IndexType.REGULAR,
                false, false, false, "deleted=0", 90, false);
        // Swapping the key columns breaks equality. With the last flag set, fill factor 90 no
        // longer matches a's 70.
        IndexDescription reordered = new IndexDescription("T", List.of("B", "A"), List.of("X", "Y"), IndexType.REGULAR,
                false, false, false, "deleted=0", 70, false);
        IndexDescription fillFactorMatters = new IndexDescription("T", List.of("A", "B"), List.of("X", "Y"),
                IndexType.REGULAR, false, false, false, "deleted=0", 90, true);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, reordered);
        assertNotEquals(a, fillFactorMatters);
    }

    @Test
    void uniqueIndexWithoutPostgresColumnsIsRejected() {
        // With these flags, including postgres false, createDeclared throws for the unique index.
        assertThrows(IllegalArgumentException.class, () -> IndexDescription.createDeclared("T",
                SuspiciousUnique.class.getAnnotation(TableIndex.class), true, false, 0, false));
    }
}
