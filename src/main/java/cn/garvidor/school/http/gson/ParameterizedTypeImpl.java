/*
 * Builds a ParameterizedType at runtime from a raw class and its argument types, so a type such as
 * BaseBean of some data class can be handed to Gson when the argument is only known as a Class
 * value.
 */
package cn.garvidor.school.http.gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 运行时拼出泛型类型，如 BaseBean&lt;T&gt;，供 Gson 解析
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> mRaw;
    private final Type[] mArgs;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        mRaw = raw;
        // A null argument array becomes an empty one, so the array methods, equals and hashCode
        // never see null.
        mArgs = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Hands out a clone so callers cannot change the stored arguments.
        return mArgs.clone();
    }

    @Override
    public Type getRawType() {
        return mRaw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        return mRaw.equals(other.getRawType()) && other.getOwnerType() == null
                && Arrays.equals(mArgs, other.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mArgs) ^ mRaw.hashCode();
    }
}
