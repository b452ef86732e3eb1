// Stand-in for support-v4's Pools (absent from support-v4 19.1.0); the app keeps pager ImageViews in a SimplePool.
package android.support.v4.util;

public final class Pools {
    private Pools() {
    }

    /** A store of reusable objects. */
    public interface Pool<T> {
        /** @return a stored object, or null when the pool is empty */
        T acquire();

        /** @return false when the pool is full and the object was not kept */
        boolean release(T instance);
    }

    /** A pool holding at most a fixed number of objects; not thread-safe. */
    public static class SimplePool<T> implements Pool<T> {
        private final Object[] items;
        private int count;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("pool size " + maxPoolSize);
            }
            items = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (count == 0) {
                return null;
            }
            count--;
            T item = (T) items[count];
            items[count] = null;
            return item;
        }

        @Override
        public boolean release(T instance) {
            for (int i = 0; i < count; i++) {
                if (items[i] == instance) {
                    throw new IllegalStateException("object released twice");
                }
            }
            if (count == items.length) {
                return false;
            }
            items[count++] = instance;
            return true;
        }
    }
}
