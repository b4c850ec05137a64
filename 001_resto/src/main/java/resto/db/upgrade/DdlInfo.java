package resto.db.upgrade;

import org.jetbrains.annotations.NotNull;

/**
 * Одна DDL-команда создания или удаления индекса и то, к чему она относится.
 */
public class DdlInfo {

    private final boolean create;
    private final String tableName;
    private final String indexName;
    private final boolean unique;
    private final boolean affected;
    @NotNull
    private final String ddl;

    private DdlInfo(boolean create, String tableName, String indexName, boolean unique, boolean affected,
                    @NotNull String ddl) {
        this.create = create;
        this.tableName = tableName;
        this.indexName = indexName;
        this.unique = unique;
        this.affected = affected;
        this.ddl = ddl;
    }

    @NotNull
    public static DdlInfo newCreateIndex(String tableName, String indexName, boolean unique, boolean affected,
                                         @NotNull String ddl) {
        return new DdlInfo(true, tableName, indexName, unique, affected, ddl);
    }

    @NotNull
    public static DdlInfo newDropIndex(String tableName, String indexName, boolean unique, boolean affected,
                                       @NotNull String ddl) {
        return new DdlInfo(false, tableName, indexName, unique, affected, ddl);
    }

    @NotNull
    public String getDdl() {
        return ddl;
    }
}
