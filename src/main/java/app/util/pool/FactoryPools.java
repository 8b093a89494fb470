/*
 * Builds object pools on top of androidx Pools whose acquire never returns null. A FactoryPool
 * wraps a backing pool and asks a Factory for a new instance when the backing pool is empty. It
 * runs a Resetter on each instance handed back. For Poolable objects it also clears the
 * StateVerifier flag on acquire and sets it on release, so use after release can be detected.
 * createPool and createListPool back the wrapper with a SynchronizedPool of the given size.
 */
package app.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import androidx.core.util.Pools;

public final class FactoryPools {
    private static final String TAG = "FactoryPools";

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T instance);
    }
    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }
    /**
     * size caps how many idle instances the backing pool keeps; acquire still creates new ones
     * when none are idle.
     */
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, Factory<T> factory) {
        Pools.SynchronizedPool<T> pool = new Pools.SynchronizedPool<>(size);
        return wrapPool(pool, factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Lists from this pool are empty ArrayLists or recycled lists cleared on release, holding
        // at most 20 idle.
        return createListPool(20);
    }
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        Pools.SynchronizedPool<List<T>> pool = new Pools.SynchronizedPool<>(size);
        Factory<List<T>> factory =
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                };
        Resetter<List<T>> resetter =
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                };
        return wrapPool(pool, factory, resetter);
    }

    public static <T extends Poolable> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool,
                                                             @NonNull Factory<T> factory) {

        // Poolable objects get a no-op resetter, so release changes nothing but their released
        // flag.
        return wrapPool(pool, factory, FactoryPools.<T>emptyResetter());

    }

    /**
     * One shared instance serves every type; the unchecked cast in emptyResetter is harmless
     * because reset never touches its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };
    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }


    public static <T> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        @NonNull
        private final Factory<T> factory;
        @NonNull
        private final Resetter<T> resetter;
        @NonNull
        private final Pools.Pool<T> pool;

        FactoryPool(
                @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @NonNull
        @Override
        public T acquire() {
            // When pool.acquire() gives null, the factory supplies a fresh instance instead.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The isLoggable check means the message string is built only when verbose logging
                // is enabled for TAG.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // The flag is cleared so throwIfReleased passes for the new holder, whether the object
            // was recycled or newly created.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
            }
            return result;
        }

        /**
         * Returns the item to the pool after resetting it using the Resetter.
         */
        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set and the resetter runs before the pool.release(instance) call, so both
            // happen even when that call returns false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*released*/);
            }
            resetter.reset(instance);
            // The backing pool returns false when it is already full, and the instance is then not
            // kept.
            return pool.release(instance);
        }
    }
}
