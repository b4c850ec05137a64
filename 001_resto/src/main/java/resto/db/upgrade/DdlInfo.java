/*
 * Wraps one DDL statement that creates or drops an index, and getDdl returns its text as given.
 */
package resto.db.upgrade;

import org.jetbrains.annotations.NotNull;

/**
 * Одна DDL-команда создания или удаления индекса.
 */
public class DdlInfo {

    @NotNull
    private final String ddl;

    /**
     * The constructor is private, so instances come only from newCreateIndex and newDropIndex.
     */
    private DdlInfo(@NotNull String ddl) {
        this.ddl = ddl;
    }

    /**
     * Only the ddl argument ends up in the object.
     */
    @NotNull
    public static DdlInfo newCreateIndex(String tableName, String indexName, boolean unique, boolean affected,
                                         @NotNull String ddl) {
        return new DdlInfo(ddl);
    }

    @NotNull
    public static DdlInfo newDropIndex(String tableName, String indexName, boolean unique, boolean affected,
                                       @NotNull String ddl) {
        return new DdlInfo(ddl);
    }

    @NotNull
    public String getDdl() {
        return ddl;
    }
}
