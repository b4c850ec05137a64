package resto.db;

import com.google.common.base.Function;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import resto.db.upgrade.FillFactorGroup;

/**
 * Объявление индекса таблицы класса. IndexDescription.createDeclared строит по нему DDL.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableIndex {

    String name();

    String[] columnNames();

    /**
     * SQL Server: INCLUDE columns; PostgreSQL: trailing key columns.
     */
    String[] includedColumnNames() default {};

    /**
     * When set, the whole PostgreSQL column list (it may hold expressions). Required for unique indexes.
     */
    String[] postgresColumnNames() default {};

    boolean unique() default false;

    boolean clustered() default false;

    String filteringCondition() default "";

    /**
     * Overrides filteringCondition for PostgreSQL when not empty.
     */
    String postgresFilteringCondition() default "";

    /**
     * The index is still created without its filter where filtered indexes are not supported.
     */
    boolean filteringIsOptional() default false;

    /**
     * Builds the condition from the vendor condition; UseStringCondition takes the string as it is.
     */
    Class<? extends Function<String, String>> filteringConditionProvider() default UseStringCondition.class;

    /**
     * UNKNOWN takes the table's fill factor.
     */
    FillFactorGroup fillFactor() default FillFactorGroup.UNKNOWN;

    final class UseStringCondition implements Function<String, String> {
        @Override
        public String apply(String input) {
            return input;
        }
    }
}
