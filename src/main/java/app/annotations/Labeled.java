/*
 * Runtime-retained method annotation that carries a single string, readable through reflection and
 * shown in generated Javadoc.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ==============================================================================
 * Description: 用于注解函数，同时可以对函数做一个标签
 * ==============================================================================
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Labeled {
    // Defaults to empty, so a bare annotation is allowed.
    String value() default "";
}
