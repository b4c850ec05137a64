package resto.db.upgrade;

/**
 * Группы заполнения страниц индекса (FILLFACTOR, в процентах).
 */
public enum FillFactorGroup {
    /**
     * Не задано: DDL не указывает FILLFACTOR, объявление индекса берет значение таблицы.
     */
    UNKNOWN(0),
    DEFAULT(90),
    /**
     * Часто изменяемые данные или случайные ключи (guid): запас под вставки.
     */
    FREQUENTLY_UPDATED(70);

    private final int value;

    FillFactorGroup(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The group's value, or parentValue for UNKNOWN.
     */
    public int getValueOrParent(int parentValue) {
        return this == UNKNOWN ? parentValue : value;
    }
}
