/*
 * Names the request parameter that a field or a no-argument method supplies; HttpHelper sends
 * UpDataModel's static ones with every request.
 */
package com.calvalio.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface RequestParam {

    String name();
}
