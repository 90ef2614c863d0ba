/*
 * Runtime method annotation, marked with EventBase, that carries an int array of ids for
 * checked-change event binding.
 */
package com.torsano.lib.ext.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnCheckedChange {
    int[] value();
}
