// Stand-in for Moxy 1.x (com.arellomobile.mvp), not served here: the view state of a presenter for
// which the app's MoxyReflector registers none. It is built at run time over the view interface named by
// the presenter's type argument: each call of a view method is recorded as a command with
// AddToEndStrategy (Moxy's default) and sent to the attached views.
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

final class RuntimeViewState<View extends MvpView> extends MvpViewState<View> implements InvocationHandler {

    private final View mProxy;

    @SuppressWarnings("unchecked")
    private RuntimeViewState(Class<?> viewClass) {
        mProxy = (View) Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass}, this);
    }

    /** A view state for the presenter class, or null when its view type is not an interface. */
    static RuntimeViewState<?> create(Class<?> presenterClass) {
        Class<?> viewClass = viewClassOf(presenterClass);
        if (viewClass == null || !viewClass.isInterface()) {
            return null;
        }
        return new RuntimeViewState<>(viewClass);
    }

    /** The proxy that implements the view interface and records every call. */
    View asView() {
        return mProxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "RuntimeViewState(" + method.getDeclaringClass().getName() + ")@" + Integer.toHexString(System.identityHashCode(proxy));
            }
        }
        Command command = new Command(method, args);
        mViewCommands.beforeApply(command);
        if (mViews != null && !mViews.isEmpty()) {
            for (View view : mViews) {
                command.apply(view);
            }
            mViewCommands.afterApply(command);
        }
        return defaultValue(method.getReturnType());
    }

    private class Command extends ViewCommand<View> {

        private final Method mMethod;
        private final Object[] mArgs;

        Command(Method method, Object[] args) {
            // Every command gets AddToEndStrategy with its method name as tag. @StateStrategyType
            // annotations on the view interface are ignored here, while view states generated by
            // Moxy follow them.
            super(method.getName(), AddToEndStrategy.class);
            mMethod = method;
            mArgs = args;
        }

        @Override
        public void apply(View view) {
            try {
                mMethod.invoke(view, mArgs);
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
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    /** Resolves MvpPresenter's type argument through the superclasses of the presenter class. */
    private static Class<?> viewClassOf(Class<?> presenterClass) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> type = presenterClass; type != null && type != MvpPresenter.class; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            ParameterizedType parameterized = (ParameterizedType) superType;
            TypeVariable<?>[] variables = ((Class<?>) parameterized.getRawType()).getTypeParameters();
            Type[] arguments = parameterized.getActualTypeArguments();
            for (int i = 0; i < variables.length; i++) {
                Type argument = arguments[i];
                while (argument instanceof TypeVariable && bound.containsKey(argument)) {
                    argument = bound.get(argument);
                }
                bound.put(variables[i], argument);
            }
        }
        Type view = bound.get(MvpPresenter.class.getTypeParameters()[0]);
        while (view instanceof TypeVariable) {
            view = ((TypeVariable<?>) view).getBounds()[0];
        }
        if (view instanceof ParameterizedType) {
            view = ((ParameterizedType) view).getRawType();
        }
        return view instanceof Class ? (Class<?>) view : null;
    }
}
