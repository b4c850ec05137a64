/*
 * Annotation kept at runtime and placed only on other annotation types; it pairs a name with a
 * class.
 */
package resto.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
@Inherited
public @interface Subclass {

    String name();

    Class value();

}
