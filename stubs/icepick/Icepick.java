// Stand-in for Icepick (icepick.Icepick). The library generates a helper per class; here the
// fields marked @State are saved to and restored from the state bundle by reflection, and their
// values must be Serializable.
package icepick;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Icepick {

    public static void saveInstanceState(Object target, Bundle state) {
        try {
            for (Field field : stateFields(target)) {
                state.putSerializable(key(field), (Serializable) field.get(target));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        if (state == null) {
            return;
        }
        try {
            for (Field field : stateFields(target)) {
                if (state.containsKey(key(field))) {
                    field.set(target, state.getSerializable(key(field)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> stateFields(Object target) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(State.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String key(Field field) {
        return "icepick." + field.getDeclaringClass().getName() + "." + field.getName();
    }
}
