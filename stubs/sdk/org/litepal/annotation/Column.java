// Stand-in for LitePal (org.litepal.guolindev:core, served by no registry): written from the app's callers.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Column options of an entity field; ignore = true keeps the field out of the table. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean ignore() default false;

    /**
     * Nothing here reads nullable, unique or defaultValue. The library writes them into the
     * column's definition.
     */
    boolean nullable() default true;

    boolean unique() default false;

    String defaultValue() default "";
}
