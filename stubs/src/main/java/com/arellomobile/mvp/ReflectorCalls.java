// Stand-in for Moxy 1.x (com.arellomobile.mvp), not served here: reaches the registry that Moxy's
// annotation processor would generate (com.arellomobile.mvp.MoxyReflector, supplied by the app) by
// reflection, so the stand-in also works while no such class exists.
package com.arellomobile.mvp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

final class ReflectorCalls {

    private static final String REFLECTOR = "com.arellomobile.mvp.MoxyReflector";

    private static boolean looked;
    private static Method viewStateMethod;
    private static Method bindersMethod;

    private ReflectorCalls() {
    }

    private static synchronized void lookUp() {
        if (looked) {
            return;
        }
        looked = true;
        Class<?> reflector;
        try {
            reflector = Class.forName(REFLECTOR);
        } catch (ClassNotFoundException e) {
            // Without a MoxyReflector class, lookups here give null and empty lists, whereas Moxy
            // refers to the generated class directly.
            return;
        }
        viewStateMethod = find(reflector, "getViewState");
        bindersMethod = find(reflector, "getPresenterBinders");
    }

    private static Method find(Class<?> reflector, String name) {
        try {
            Method method = reflector.getMethod(name, Class.class);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object call(Method method, Class<?> argument) {
        try {
            return method.invoke(null, argument);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /** The view state registered for the presenter class, or null. */
    static Object viewStateFor(Class<?> presenterClass) {
        lookUp();
        if (viewStateMethod == null) {
            return null;
        }
        return call(viewStateMethod, presenterClass);
    }

    /** The presenter binders registered for exactly this class (not its superclasses). */
    @SuppressWarnings("unchecked")
    static List<Object> bindersFor(Class<?> delegatedClass) {
        lookUp();
        if (bindersMethod == null) {
            return Collections.emptyList();
        }
        Object binders = call(bindersMethod, delegatedClass);
        return binders == null ? Collections.<Object>emptyList() : (List<Object>) binders;
    }
}
