/*
 * Describes one table index in a normalized form, so that an index declared through a TableIndex
 * annotation and an index read from a Hibernate mapping can be compared with equals and hashCode.
 * The same object then emits the CREATE or DROP DDL for SQL Server or PostgreSQL. The constructor
 * normalizes the table and column names and the filter condition. The static factory
 * createDeclared picks vendor-specific columns and filters. The columns can still be added after
 * construction through addColumn and addIncludedColumn. getSqlDropString calls the create path
 * with a special comment, so that each drop statement records how the dropped index could be
 * recreated.
 */
package resto.db.upgrade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Index;
import org.hibernate.mapping.Table;
import org.hibernate.util.StringHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;
import resto.db.DBUtil;
import resto.db.TableIndex;
import resto.db.hibernate.DBNamingStrategy;
import resto.utils.reflect.ReflectionUtil;

public class IndexDescription {
    /**
     * Strips spaces and double quotes before case conversion, so quoted and unquoted spellings of
     * a name yield the same stored string.
     */
    private static final Pattern PATTERN_NORMALIZE_COLUMN = Pattern.compile("[ \"]");
    /**
     * Also strips newlines and parentheses. For example, "(a IS NOT NULL)" and "a IS NOT NULL"
     * both reduce to "aISNOTNULL" before DBUtil.toSafeCase. The result serves only equality checks
     * and is never written into DDL.
     */
    private static final Pattern PATTERN_NORMALIZE_FILTERING_CONDITION = Pattern.compile("[ \"\n()]");
    private static final String COMMENT_TO_REMOVE = "old";
    private static final Pattern PATTERN_COMMENT_TO_REMOVE = Pattern.compile(" /* " + COMMENT_TO_REMOVE + " */", Pattern.LITERAL);

    private final String tableName;
    private final List<String> columnNames;
    private final Set<String> includedColumnNames;
    @NotNull
    private final IndexType type;
    private final boolean primary;
    private final boolean unique;
    private final boolean uniqueConstraint;
    @Nullable
    private final String filteringCondition;
    @Nullable
    private final String filteringConditionForEquals;
    /**
     * Compared in equals only when either side sets fillFactorMatters to true.
     */
    private final int fillFactor;
    private final boolean fillFactorMatters;
    @Nullable
    private Index originalIndex;
    // in case we know the original declaration, it will be saved in that
    private TableIndex tableIndex;

    public IndexDescription(
        String tableName,
        @Nullable List<String> columnNames,
        @Nullable Collection<String> includedColumnNames,
        @NotNull IndexType type,
        boolean primary,
        boolean unique,
        boolean uniqueConstraint,
        @Nullable String filteringCondition,
        int fillFactor,
        boolean fillFactorMatters
    ) {

        // The collections are created first because the add methods called at the end of the
        // constructor fill them. The key columns stay a List, so order and duplicates count. The
        // included columns go into a LinkedHashSet, which keeps insertion order for the INCLUDE
        // clause and drops repeats.
        this.columnNames = new ArrayList<>();
        this.includedColumnNames = new LinkedHashSet<>();
        if (tableName == null) throw RestoException.format("Argument tableName is null");
        // For example, the table name "\"Orders\"" is stored as DBUtil.toSafeCase("Orders").
        this.tableName = normalize(tableName);

        this.type = type;
        this.primary = primary;
        this.unique = unique;
        this.uniqueConstraint = uniqueConstraint;
        // The raw condition is kept for the WHERE clause of the DDL, while the normalized copy is
        // used only by equals and hashCode.
        this.filteringCondition = filteringCondition;
        this.filteringConditionForEquals = filteringCondition == null ? null
            : DBUtil.toSafeCase(PATTERN_NORMALIZE_FILTERING_CONDITION.matcher(filteringCondition).replaceAll("").trim());
        this.fillFactor = fillFactor;
        this.fillFactorMatters = fillFactorMatters;

        if (columnNames != null) {
            addColumns(columnNames);
        }
        if (includedColumnNames != null) {
            addIncludedColumns(includedColumnNames);
        }
    }

    public IndexDescription(
        @NotNull Index index,
        int fillFactor,
        boolean fillFactorMatters
    ) {

        // Whatever the existing index really is, this description records it as a regular,
        // non-unique, non-primary index without a filter. Its columns are then added in the
        // iteration order of the Hibernate index.
        this(
            index.getTable().getName(),
            null,
            null,
            IndexType.REGULAR,
            false,
            false,
            false,
            null,
            fillFactor,
            fillFactorMatters
        );
        originalIndex = index;
        Iterator<Column> colIter = index.getColumnIterator();
        while (colIter.hasNext()) {
            addColumn(colIter.next().getName());
        }
    }

    @NotNull
    public IndexDescription forChildTable(@NotNull String childTableName) {
        // Copies every property under a new table name. The column collections are re-added
        // through the main constructor, so the clone owns separate lists. The originalIndex and
        // tableIndex references are shared with this object.
        IndexDescription clone = new IndexDescription(
                childTableName,
                columnNames,
                includedColumnNames,
                type,
                primary,
                unique,
                uniqueConstraint,
                filteringCondition,
                fillFactor,
                fillFactorMatters
        );
        clone.originalIndex = originalIndex;
        clone.tableIndex = tableIndex;
        return clone;
    }

    public static IndexDescription createDeclared(
        String tableName,
        TableIndex index,
        boolean filteredIndexesAreSupported,
        boolean postgres,
        int tableFillFactor,
        boolean fillFactorMatters
    ) {
        IndexType indexType = index.clustered() ? IndexType.CLUSTERED : IndexType.REGULAR;

        String filteringCondition = getFilteringCondition(index, postgres, filteredIndexesAreSupported);

        // Takes the index's own fill factor group, falling back to the table-level value passed in
        // when the index defers to its parent.
        int fillFactor = index.fillFactor().getValueOrParent(tableFillFactor);

        IndexDescription indexDescription = new IndexDescription(
            tableName,
            null,
            null,
            indexType,
            false,
            index.unique(),
            false,
            filteringCondition,
            fillFactor,
            fillFactorMatters);

        indexDescription.tableIndex = index;

        // This check runs for both dialects. Any unique declaration without PostgreSQL-specific
        // columns is rejected, and the message explains how nullable columns differ between the
        // two databases.
        if (index.unique() && index.postgresColumnNames().length == 0) {
            throw new IllegalArgumentException(
                String.format("Suspicious unique index declared: %s on %s(%s).\n" +
                        "Please double check unique index constraint: nullable columns work differently in MS SQL and PostgreSQL!\n" +
                        "You may want to add filtering condition for MS SQL (fieldName IS NOT NULL)\n" +
                        "or something like (COALESCE(fieldName, '00000000-0000-0000-0000-000000000000')) for PostgreSQL.",
                    index.name(), tableName, Arrays.stream(index.columnNames()).collect(Collectors.joining(", "))));
        }

        // There are three cases. PostgreSQL with postgresColumnNames uses only those columns, and
        // the included columns are ignored. PostgreSQL without them appends the included columns
        // as ordinary key columns. SQL Server keeps them as an INCLUDE list.
        if(postgres && index.postgresColumnNames().length !=0) {
            indexDescription.addColumns(Arrays.asList(index.postgresColumnNames()));
        } else if (postgres) {
            indexDescription.addColumns(Arrays.asList(index.columnNames()));
            indexDescription.addColumns(Arrays.asList(index.includedColumnNames()));
        } else {
            indexDescription.addColumns(Arrays.asList(index.columnNames()));
            indexDescription.addIncludedColumns(Arrays.asList(index.includedColumnNames()));
        }

        return indexDescription;
    }

    @Nullable
    private static String getFilteringCondition(
        @NotNull TableIndex index,
        boolean postgres,
        boolean filteredIndexesAreSupported
    ) {
        // The PostgreSQL-specific condition wins only when the target is PostgreSQL and that
        // condition is non-empty. Otherwise the generic condition is used.
        final String vendorSpecificCondition = postgres && !index.postgresFilteringCondition().isEmpty()
            ? index.postgresFilteringCondition()
            : index.filteringCondition();

        // When filtering is optional and the database cannot filter, the index is built
        // unfiltered, with a null condition. When the provider is the UseStringCondition marker
        // class, the string is used unchanged. Otherwise an instance of the provider class is
        // created reflectively and applied to the string.
        return index.filteringIsOptional() && !filteredIndexesAreSupported
            ? null
            : (index.filteringConditionProvider() == TableIndex.UseStringCondition.class
               ? vendorSpecificCondition
               : ReflectionUtil.createInstance(index.filteringConditionProvider()).apply(vendorSpecificCondition)
            );
    }

    /**
     * For example, a filtered primary key on a missing table fails both tests. An unfiltered,
     * non-primary index can always be created.
     */
    public boolean canBeCreated(boolean supportsFilteredIndexes, boolean tableExists) {
        final boolean filterOk = !this.isFiltered() || supportsFilteredIndexes;
        final boolean primaryOk = !this.isPrimary() || tableExists;
        return filterOk && primaryOk;
    }

    @NotNull
    public List<DdlInfo> getSqlCreateString(
        @NotNull String comment,
        boolean affected,
        @NotNull Dialect dialect,
        @NotNull String newIndexName) {
        Validate.isTrue(dialect instanceof SQLServerDialect || dialect instanceof PostgreSQLDialect,
            "Dialect not yet implemented: " + dialect);

        // Heap types produce no statement at all.
        if (type.isHeap()) {
            return Collections.emptyList();
        }

        StringBuilder buf;
        // A primary key is added as a table constraint. On SQL Server it gets NONCLUSTERED unless
        // the type is clustered. The index name is unqualified when the dialect does not qualify
        // index names.
        if (primary) {
            buf = new StringBuilder(
                String.format("ALTER TABLE %s ADD CONSTRAINT %s PRIMARY KEY%s (",
                    new Table(tableName).getQualifiedName(dialect, null, null),
                    dialect.qualifyIndexName() ? newIndexName : StringHelper.unqualify(newIndexName),
                    dialect instanceof SQLServerDialect && !type.isClustered() ? " NONCLUSTERED" : ""
                ));
        } else {
            // The CLUSTERED keyword is emitted only for SQL Server. On PostgreSQL, clustering is
            // done by a separate ALTER TABLE ... CLUSTER ON statement further down.
            buf = new StringBuilder("CREATE")
                    .append(unique ? " UNIQUE" : "")
                    .append(dialect instanceof SQLServerDialect && type.isClustered() ? " CLUSTERED" : "")
                    .append(" INDEX ")
                    .append(dialect.qualifyIndexName() ? newIndexName : StringHelper.unqualify(newIndexName))
                    .append(" ON ")
                    .append(new Table(tableName).getQualifiedName(dialect, null, null))
                    .append(" (");
        }

        final int effectiveFillFactor;
        // An unknown fill factor is replaced by the default, and the comment says so. For example,
        // "" becomes "forcing default fillfactor", and "new" becomes "new, forcing default
        // fillfactor". With the "old" marker the unknown value is kept, so no WITH clause appears.
        if (fillFactor == FillFactorGroup.UNKNOWN.getValue() && !COMMENT_TO_REMOVE.equals(comment)) {
            effectiveFillFactor = FillFactorGroup.DEFAULT.getValue();
            if (comment.isEmpty()) {
                comment = "forcing default fillfactor";
            } else {
                comment += ", forcing default fillfactor";
            }
        } else {
            effectiveFillFactor = fillFactor;
        }

        // This flag is passed to every DdlInfo created below, for primary keys, unique indexes and
        // unique constraints alike.
        boolean primaryOrUnique = primary || unique || uniqueConstraint;
        // SQL Server wraps each name in the dialect's quote characters. It orders the clauses
        // INCLUDE, WHERE and WITH, as its CREATE INDEX grammar requires.
        if (dialect instanceof SQLServerDialect) {
            char openQuote = dialect.openQuote();
            char closeQuote = dialect.closeQuote();

            buf.append(columnNames.stream()
                .map(c -> openQuote + c + closeQuote)
                .collect(Collectors.joining(", ")));
            buf.append(")");
            if (!includedColumnNames.isEmpty()) {
                buf.append(" INCLUDE (");
                buf.append(includedColumnNames.stream()
                    .map(c -> openQuote + c + closeQuote)
                    .collect(Collectors.joining(", ")));
                buf.append(")");
            }
            if (isFiltered()) {
                buf.append(" WHERE ").append(filteringCondition);
            }
            if (effectiveFillFactor != FillFactorGroup.UNKNOWN.getValue()) {
                buf.append(" WITH (FILLFACTOR = ").append(effectiveFillFactor).append(")");
            }
            buf.append(" /* ").append(comment).append(" */");

            return Collections.singletonList(DdlInfo.newCreateIndex(tableName,
                newIndexName,
                primaryOrUnique,
                affected,
                buf.toString()));
        }

        // PostgreSQL leaves names unquoted and only masks reserved words after case conversion. No
        // INCLUDE list is written here. Declared PostgreSQL indexes already hold their included
        // columns as key columns. WITH precedes WHERE, as PostgreSQL's grammar requires.
        buf.append(
            columnNames.stream()
                .map(columnName -> DBNamingStrategy.maskReservedWord(DBUtil.toSafeCase(columnName)))
                .collect(Collectors.joining(", "))
        );
        buf.append(")");

        if (effectiveFillFactor != FillFactorGroup.UNKNOWN.getValue()) {
            buf.append(" WITH (FILLFACTOR = ").append(effectiveFillFactor).append(")");
        }
        if (isFiltered()) {
            buf.append(" WHERE ").append(filteringCondition);
        }

        buf.append(" /* ").append(comment).append(" */");


        // A clustered PostgreSQL index yields two statements, the CREATE and an ALTER TABLE that
        // marks the table as clustered on the index. Both carry the same comment.
        if (type.isClustered()) {
            return Arrays.asList(
                DdlInfo.newCreateIndex(tableName,
                    newIndexName,
                    primaryOrUnique,
                    affected,
                    buf.toString()),
                DdlInfo.newCreateIndex(tableName,
                    newIndexName,
                    primaryOrUnique,
                    affected,
                    String.format("ALTER TABLE %s CLUSTER ON %s /* %s */", tableName, newIndexName, comment))
            );
        }

        return Collections.singletonList(DdlInfo.newCreateIndex(tableName,
            newIndexName,
            primaryOrUnique,
            affected,
            buf.toString()));
    }

    /**
     * Renders this description as it exists under the given name. The "old" marker keeps an
     * unknown fill factor out of the text, and the marker comment is then cut from each statement.
     * Multiple statements are joined with "; ". A heap type yields an empty string.
     */
    private String getSqlCreateStringForExistingIndex(Dialect dialect, String newIndexName) {
        return getSqlCreateString(COMMENT_TO_REMOVE, false, dialect, newIndexName)
            .stream()
            .map(di -> PATTERN_COMMENT_TO_REMOVE.matcher(di.getDdl()).replaceAll(""))
            .collect(Collectors.joining("; "));
    }

    /**
     * Generate list of SQL statements to drop this index. Contains additional relation to the original existing
     * index with a comment.
     *
     * @param dialect Dialect object to generate index name and quotes around column names, if necessary
     * @param existingIndexName Existing index name to make DROP COMMAND
     * @return List of SQL commands to drop this index
     */
    public List<DdlInfo> getSqlDropString(
        @NotNull String reasonComment,
        boolean affected,
        @NotNull Dialect dialect,
        @NotNull String existingIndexName
    ) {
        // The comment carries the reason plus the recreate statement, for example "renamed: CREATE
        // INDEX ix ON t (a)".
        String comment = String.format("%s: %s", reasonComment, getSqlCreateStringForExistingIndex(dialect, existingIndexName));

        return getSqlDropStringOnly(comment, affected, dialect instanceof PostgreSQLDialect, existingIndexName);
    }

    /**
     * @return List of SQL commands to drop this index
     */
    @NotNull
    public List<DdlInfo> getSqlDropStringOnly(
            @NotNull String comment,
            boolean affected,
            boolean isPostgreSql,
            @NotNull String existingIndexName
    ) {
        if (type.isHeap()) {
            return Collections.emptyList();
        }

        // Primary keys and unique constraints are dropped as table constraints, and both are
        // always flagged as primary-or-unique. Plain indexes are flagged by their unique property.
        if (primary) {
            return Collections.singletonList(DdlInfo.newDropIndex(tableName,
                existingIndexName,
                true,
                affected,
                String.format("ALTER TABLE %s DROP CONSTRAINT %s /* as primary key, %s */", tableName, existingIndexName, comment)));
        }

        if (uniqueConstraint) {
            return Collections.singletonList(DdlInfo.newDropIndex(tableName,
                existingIndexName,
                true,
                affected,
                String.format("ALTER TABLE %s DROP CONSTRAINT %s /* as unique constraint, %s */", tableName, existingIndexName, comment)));
        }

        // PostgreSQL drops the index by name alone. The SQL Server branch below qualifies it as
        // table.index.
        if (isPostgreSql) {
            return Collections.singletonList(DdlInfo.newDropIndex(tableName,
                existingIndexName,
                unique,
                affected,
                String.format("DROP INDEX %s /* %s */", existingIndexName, comment)));
        }

        return Collections.singletonList(DdlInfo.newDropIndex(tableName,
            existingIndexName,
            unique,
            affected,
            String.format("DROP INDEX %s.%s /* %s */", tableName, existingIndexName, comment)));
    }

    @Nullable
    private static String normalize(@Nullable String s) {
        // Null passes through as null. Otherwise spaces and double quotes are removed before case
        // conversion.
        return s == null ? null : DBUtil.toSafeCase(PATTERN_NORMALIZE_COLUMN.matcher(s).replaceAll("").trim());
    }

    public boolean isDependentOnColumn(String columnName) {
        // The argument is only case-converted, not stripped of quotes or spaces. A quoted name
        // such as "\"a\"" will therefore not match a stored a.
        String nameLowerCase = DBUtil.toSafeCase(columnName);
        return columnNames.contains(nameLowerCase) || includedColumnNames.contains(nameLowerCase);
    }

    /**
     * These adders are final because the constructors call addColumns and addIncludedColumns.
     * Adding columns later changes equals but not hashCode, which ignores columns.
     */
    public final void addColumn(String columnName) {
        columnNames.add(normalize(columnName));
    }

    public final void addIncludedColumn(String columnName) {
        includedColumnNames.add(normalize(columnName));
    }

    private void addIncludedColumns(Collection<String> includedColumns) {
        includedColumns.forEach(c -> includedColumnNames.add(normalize(c)));
    }

    private void addColumns(List<String> columns) {
        columns.forEach(c -> columnNames.add(normalize(c)));
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Both getters return read-only views, so later additions through the adders show through
     * them.
     */
    public List<String> getColumnNames() {
        return Collections.unmodifiableList(columnNames);
    }

    public Set<String> getIncludedColumnNames() {
        return Collections.unmodifiableSet(includedColumnNames);
    }

    @NotNull
    public IndexType getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isUniqueConstraint() {
        return uniqueConstraint;
    }

    /**
     * A condition made only of whitespace counts as not filtered, so no WHERE clause is written
     * for it.
     */
    public boolean isFiltered() {
        return !StringUtils.isBlank(filteringCondition);
    }

    @Nullable
    public String getFilteringCondition() {
        return filteringCondition;
    }

    @Nullable
    public String getFilteringConditionForEquals() {
        return filteringConditionForEquals;
    }

    public int getFillFactor() {
        return fillFactor;
    }

    public boolean isFillFactorMatters() {
        return fillFactorMatters;
    }

    @Nullable
    public Index getOriginalIndex() {
        return originalIndex;
    }

    public TableIndex getTableIndex() {
        return tableIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IndexDescription that = (IndexDescription) o;

        // The key columns must match in order, while the included columns are compared as sets.
        // The table name is compared case-insensitively. Filters are compared in their normalized
        // form only when both sides are filtered. Fill factors are compared unless both sides mark
        // them as not mattering. originalIndex and tableIndex play no part.
        return type == that.type
            && primary == that.primary
            && unique == that.unique
            && uniqueConstraint == that.uniqueConstraint
            && columnNames.equals(that.columnNames)
            && includedColumnNames.equals(that.includedColumnNames)
            && tableName.equalsIgnoreCase(that.tableName)
            && isFiltered() == that.isFiltered() // same filtering (or both non-filtered)
            && (!isFiltered() ||
                Objects.equals(StringUtils.trimToEmpty(filteringConditionForEquals),
                StringUtils.trimToEmpty(that.filteringConditionForEquals)))
            && ((!fillFactorMatters && !that.fillFactorMatters) || fillFactor == that.fillFactor)
            ;
    }

    @Override
    public int hashCode() {
        // Hashes only the fields that equals requires to match, leaving out the column collections
        // and the fill factor, which equals may ignore or which may change later. The filter is
        // hashed only when it is present.
        if (isFiltered()) {
            return Objects.hash(normalize(tableName), type, primary, unique, uniqueConstraint, filteringConditionForEquals);
        }
        return Objects.hash(normalize(tableName), type, primary, unique, uniqueConstraint);
    }

    @Override
    public String toString() {
        // The primary and uniqueConstraint flags and the normalized filter are not shown in this
        // text.
        return String.format("IndexDescription{" +
                "tableName=%s, columnNames=%s, includedColumnNames=%s, type=%s, unique=%s, filteringCondition=%s, fillfactor=%d}",
            tableName, columnNames, includedColumnNames, type, unique, filteringCondition, fillFactor);
    }
}
