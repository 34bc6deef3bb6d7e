// Stand-in for the RxBus library (rxbus.ecaray.com.rxbuslib.rxbus2.RxBus): register() finds the subscriber's @RxBusReact methods; post() delivers an event on the main thread to every method whose tag equals the post's tag and whose clazz accepts the event (a null event reaches every method of the tag).
package rxbus.ecaray.com.rxbuslib.rxbus2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    public void register(Object subscriber, boolean flag) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(RxBusReact.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        synchronized (subscribers) {
            subscribers.put(subscriber, methods);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(final Object event, final String tag) {
        final Map<Object, List<Method>> targets;
        synchronized (subscribers) {
            targets = new LinkedHashMap<>(subscribers);
        }
        for (final Map.Entry<Object, List<Method>> entry : targets.entrySet()) {
            for (final Method method : entry.getValue()) {
                RxBusReact react = method.getAnnotation(RxBusReact.class);
                if (!react.tag().equals(tag == null ? "" : tag)
                        || (event != null && !react.clazz().isInstance(event))) {
                    continue;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (subscribers) {
                            if (!subscribers.containsKey(entry.getKey())) {
                                return;
                            }
                        }
                        try {
                            method.invoke(entry.getKey(), event);
                        } catch (IllegalAccessException | IllegalArgumentException e) {
                            Log.e("RxBus", "cannot deliver " + tag + " to " + method, e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                });
            }
        }
    }
}
