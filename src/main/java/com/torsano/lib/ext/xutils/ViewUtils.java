/*
 * Wires views to an object by reflection. inject walks from the target's class up through its
 * superclasses and stops at the first android. or java. class. For each class it sets the
 * @ViewInject fields to the views found under root. Any method with an annotation whose type
 * carries EventBase is bound through listen to every view that annotation names. ids reads those
 * view ids, and call invokes the method, turning any failure into an IllegalStateException.
 */
package com.torsano.lib.ext.xutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.torsano.lib.ext.xutils.view.annotation.event.EventBase;
import com.torsano.lib.ext.xutils.view.annotation.event.OnCheckedChange;
import com.torsano.lib.ext.xutils.view.annotation.event.OnScrollChanged;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills the @ViewInject fields of an activity, fragment or holder with the views of its layout,
 * and makes its event-annotated methods the listeners of the views they name. Fields and methods
 * declared in its superclasses count too.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        // The decor view is the root, so ids from the whole window are found. Views not in the
        // window yet are not found, and their fields are left as they were.
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View root) {
        // For MyActivity extends BaseActivity extends Activity, the loop visits MyActivity and
        // BaseActivity only.
        for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android.")
                && !cls.getName().startsWith("java."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    View view = root.findViewById(inject.value());
                    // An id with no view leaves the field untouched and raises no error.
                    if (view != null) {
                        // Lets private fields be set too.
                        field.setAccessible(true);
                        try {
                            // A field whose type does not fit the view makes set throw
                            // IllegalArgumentException, which is not caught here.
                            field.set(target, view);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                for (Annotation annotation : method.getAnnotations()) {
                    // A new event annotation works here only if it is marked with EventBase and
                    // has an int[] value().
                    if (annotation.annotationType().isAnnotationPresent(EventBase.class)) {
                        method.setAccessible(true);
                        // Each id found gets its own listener, and all of them call the same
                        // method. Ids with no view are skipped.
                        for (int id : ids(annotation)) {
                            View view = root.findViewById(id);
                            if (view != null) {
                                listen(view, annotation, target, method);
                            }
                        }
                    }
                }
            }
        }
    }

    private static int[] ids(Annotation annotation) {
        try {
            // value() is looked up by name because each event annotation is a different type. A
            // missing method, or a return type that is not int[], ends in an
            // IllegalStateException.
            return (int[]) annotation.annotationType().getMethod("value").invoke(annotation);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** OnCheckedChange: RadioGroup or CompoundButton check changes; OnScrollChanged: scrolling. */
    private static void listen(View view, Annotation annotation, final Object target, final Method method) {
        // Setting the listener replaces any check listener the view already had. An
        // OnCheckedChange on a view that is neither a RadioGroup nor a CompoundButton is ignored.
        if (annotation instanceof OnCheckedChange && view instanceof RadioGroup) {
            ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The method must take (RadioGroup, int) or the call fails.
                    call(target, method, group, checkedId);
                }
            });
        } else if (annotation instanceof OnCheckedChange && view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // The method must take (CompoundButton, boolean).
                    call(target, method, button, isChecked);
                }
            });
        } else if (annotation instanceof OnScrollChanged) {
            final ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The method must take no parameters.
                    call(target, method);
                }
            };
            view.getViewTreeObserver().addOnScrollChangedListener(listener);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing first keeps the listener on the observer only once, even when
                    // attaching hands back the observer it was already added to.
                    v.getViewTreeObserver().removeOnScrollChangedListener(listener);
                    v.getViewTreeObserver().addOnScrollChangedListener(listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detaching removes it, so the window's observer stops calling the target.
                    v.getViewTreeObserver().removeOnScrollChangedListener(listener);
                }
            });
        }
    }

    private static void call(Object target, Method method, Object... args) {
        try {
            // An exception thrown by the method comes back wrapped in InvocationTargetException
            // and is rethrown here as an IllegalStateException on the thread that delivered the
            // event.
            method.invoke(target, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
