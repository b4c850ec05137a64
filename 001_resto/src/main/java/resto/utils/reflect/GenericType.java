/*
 * Reduces a reflected Type to its raw class, keeping the ParameterizedType when there is one.
 * Wildcards and type variables are resolved through their first bound, recursively, until a class
 * or a parameterized type is reached.
 */
package resto.utils.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;

/**
 * Raw class and type arguments of a declared type. Wildcards and type variables are taken by
 * their first upper bound.
 */
public class GenericType {

    @NotNull
    private final Class<?> rawType;
    @Nullable
    private final ParameterizedType parameterizedType;

    private GenericType(@NotNull Class<?> rawType, @Nullable ParameterizedType parameterizedType) {
        this.rawType = rawType;
        this.parameterizedType = parameterizedType;
    }

    @NotNull
    public static GenericType of(@NotNull Type type) {
        if (type instanceof Class) {
            return new GenericType((Class<?>) type, null);
        } else if (type instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) type;
            // For List<String> the raw type is List and the type arguments stay in ptype.
            return new GenericType((Class<?>) ptype.getRawType(), ptype);
        } else if (type instanceof WildcardType) {
            // "? extends Number" resolves to Number, and "? super Integer" to Object, since its
            // upper bound is Object.
            return of(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            // For T extends Comparable<T> the bound is parameterized, so the result is Comparable
            // with its ParameterizedType kept. An unbounded T gives Object.
            return of(((TypeVariable<?>) type).getBounds()[0]);
        }
        // Any other Type ends here, for example a generic array such as List<String>[].
        throw RestoException.format("Unsupported type %s", type);
    }

    @NotNull
    public Class getRawType() {
        return rawType;
    }

    /**
     * null when the type has no type arguments.
     */
    @Nullable
    public ParameterizedType getParameterizedType() {
        // The argument types come from getActualTypeArguments of this value.
        return parameterizedType;
    }
}
