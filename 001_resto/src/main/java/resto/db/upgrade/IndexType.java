package resto.db.upgrade;

/**
 * Тип индекса. HEAP - таблица без кластерного индекса: объекта индекса нет.
 */
public enum IndexType {
    REGULAR,
    CLUSTERED,
    HEAP;

    public boolean isHeap() {
        return this == HEAP;
    }

    public boolean isClustered() {
        return this == CLUSTERED;
    }
}
