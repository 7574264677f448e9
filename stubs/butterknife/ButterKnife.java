// Stand-in for butterknife.ButterKnife (JakeWharton ButterKnife): one class that serves both the 6.x API
// (inject/reset, Finder, Injector, generated Target$$ViewInjector classes) and the 8.x API
// (bind, Unbinder, generated Target_ViewBinding classes), because the code uses both generations.
package butterknife;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ButterKnife {

    private ButterKnife() {
    }

    // ---------------------------------------------------------------- 6.x

    /** Looks up views in a source object (activity or view). */
    public enum Finder {
        VIEW {
            @Override
            protected View findView(Object source, int id) {
                return ((View) source).findViewById(id);
            }

            @Override
            protected Context getContext(Object source) {
                return ((View) source).getContext();
            }
        },
        ACTIVITY {
            @Override
            protected View findView(Object source, int id) {
                return ((Activity) source).findViewById(id);
            }

            @Override
            protected Context getContext(Object source) {
                return (Activity) source;
            }
        };

        @SafeVarargs
        public static <T> List<T> listOf(T... views) {
            List<T> list = new ArrayList<T>(views.length);
            for (T view : views) {
                if (view != null) {
                    list.add(view);
                }
            }
            return Collections.unmodifiableList(list);
        }

        public <T> T findRequiredView(Object source, int id, String who) {
            T view = findOptionalView(source, id, who);
            if (view == null) {
                String name = resourceName(source, id);
                throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
                        + " was not found. If this view is optional add '@Optional' annotation.");
            }
            return view;
        }

        public <T> T findOptionalView(Object source, int id, String who) {
            View view = findView(source, id);
            return castView(view, id, who);
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            try {
                return (T) view;
            } catch (ClassCastException e) {
                throw new IllegalStateException("View with ID " + id + " for " + who + " was of the wrong type.", e);
            }
        }

        private String resourceName(Object source, int id) {
            try {
                return getContext(source).getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                return String.valueOf(id);
            }
        }

        protected abstract View findView(Object source, int id);

        protected abstract Context getContext(Object source);
    }

    /** What a generated Target$$ViewInjector class implements. */
    public interface Injector<T> {
        void inject(Finder finder, T target, Object source);

        void reset(T target);
    }

    static final Map<Class<?>, Injector<Object>> INJECTORS = new LinkedHashMap<Class<?>, Injector<Object>>();
    static final Injector<Object> NOP_INJECTOR = new Injector<Object>() {
        @Override
        public void inject(Finder finder, Object target, Object source) {
        }

        @Override
        public void reset(Object target) {
        }
    };

    public static void inject(Activity target) {
        inject(target, target, Finder.ACTIVITY);
    }

    public static void inject(View target) {
        inject(target, target, Finder.VIEW);
    }

    public static void inject(Object target, View source) {
        inject(target, source, Finder.VIEW);
    }

    public static void reset(Object target) {
        try {
            findInjectorForClass(target.getClass()).reset(target);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Unable to reset views for " + target, e);
        }
    }

    static void inject(Object target, Object source, Finder finder) {
        Class<?> targetClass = target.getClass();
        try {
            findInjectorForClass(targetClass).inject(finder, target, source);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Unable to inject views for " + targetClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Injector<Object> findInjectorForClass(Class<?> cls) throws Exception {
        synchronized (INJECTORS) {
            Injector<Object> injector = INJECTORS.get(cls);
            if (injector != null) {
                return injector;
            }
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                return NOP_INJECTOR;
            }
            try {
                Class<?> injectorClass = Class.forName(name + "$$ViewInjector", true, cls.getClassLoader());
                injector = (Injector<Object>) injectorClass.newInstance();
            } catch (ClassNotFoundException e) {
                injector = findInjectorForClass(cls.getSuperclass());
            }
            INJECTORS.put(cls, injector);
            return injector;
        }
    }

    // ---------------------------------------------------------------- 8.x

    static final Map<Class<?>, Constructor<? extends Unbinder>> BINDINGS =
            new LinkedHashMap<Class<?>, Constructor<? extends Unbinder>>();

    public static Unbinder bind(Activity target) {
        return createBinding(target, target.getWindow().getDecorView());
    }

    public static Unbinder bind(View target) {
        return createBinding(target, target);
    }

    public static Unbinder bind(Object target, View source) {
        return createBinding(target, source);
    }

    private static Unbinder createBinding(Object target, View source) {
        Class<?> targetClass = target.getClass();
        Constructor<? extends Unbinder> constructor = findBindingConstructorForClass(targetClass);
        if (constructor == null) {
            return Unbinder.EMPTY;
        }
        try {
            return constructor.newInstance(target, source);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to invoke " + constructor, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to invoke " + constructor, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unable to create binding instance.", cause);
        }
    }

    @SuppressWarnings("unchecked")
    private static Constructor<? extends Unbinder> findBindingConstructorForClass(Class<?> cls) {
        synchronized (BINDINGS) {
            if (BINDINGS.containsKey(cls)) {
                return BINDINGS.get(cls);
            }
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                return null;
            }
            Constructor<? extends Unbinder> constructor;
            try {
                Class<?> bindingClass = Class.forName(name + "_ViewBinding", true, cls.getClassLoader());
                constructor = (Constructor<? extends Unbinder>) bindingClass.getConstructor(cls, View.class);
            } catch (ClassNotFoundException e) {
                constructor = findBindingConstructorForClass(cls.getSuperclass());
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Unable to find binding constructor for " + name, e);
            }
            BINDINGS.put(cls, constructor);
            return constructor;
        }
    }
}
