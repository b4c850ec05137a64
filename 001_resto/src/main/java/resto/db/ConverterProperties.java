/*
 * Tells which members a converted client class gets for the field. The constructor argument,
 * field, getter and setter are each created unless turned off here.
 */
package resto.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Что создавать для поля в сконвертированном классе клиента.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConverterProperties {

    boolean createConstructorArg() default true;

    boolean createField() default true;

    boolean createGetter() default true;

    boolean createSetter() default true;
}
