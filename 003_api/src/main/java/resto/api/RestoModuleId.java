package resto.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import resto.licensing.ModuleId;

/** Модуль лицензии, без которого ресурс REST API недоступен. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestoModuleId {
  ModuleId value();
}
