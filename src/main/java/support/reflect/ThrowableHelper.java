/*
 * Finds Throwable's public addSuppressed(Throwable) method by reflection once, when the class is
 * first loaded, and stores it in addSuppressedMethod. A method named addSuppressed with a
 * different parameter list is skipped. The field stays null when no match exists, so callers must
 * check it before invoking.
 */
package support.reflect;

import checks.Checks;

import java.lang.reflect.Method;

public abstract class ThrowableHelper {
    public static final Method addSuppressedMethod;

    static {
        Object obj;
        Method found = null;
        Method[] methods = Throwable.class.getMethods();
        Checks.checkNotNull(methods);
        int length = methods.length;
        for (int i = 0; i < length; i++) {
            Method method = methods[i];
            if (Checks.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Checks.checkNotNullValue(parameterTypes, "getParameterTypes(...)");
                // A parameter count other than one yields null, which never equals
                // Throwable.class.
                if (parameterTypes.length == 1) {
                    obj = parameterTypes[0];
                } else {
                    obj = null;
                }
                if (Checks.areEqual(obj, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        addSuppressedMethod = found;
        // Looks up getSuppressed without keeping the result
        for (Method method : methods) {
            if (Checks.areEqual(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
