// Stand-in for the Hippy engine's view property annotation (the engine is not rebuilt): the
// property's name, type and default.
package com.tencent.mtt.hippy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HippyControllerProps {
    String STRING = "string";
    String NUMBER = "number";
    String BOOLEAN = "boolean";

    String name();

    String defaultType();

    String defaultString() default "";

    double defaultNumber() default 0;

    boolean defaultBoolean() default false;
}
