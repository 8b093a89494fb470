/*
 * Tracks whether a pooled object is released, so throwIfReleased can fail fast on use after
 * release. The private constructor limits subclasses to this file. The package-private setReleased
 * lets only app.util.pool code such as FactoryPools change the flag.
 */
package app.util.pool;

import androidx.annotation.NonNull;

public abstract class StateVerifier {
    @NonNull
    public static StateVerifier newInstance() {
        return new DefaultStateVerifier();
    }
    public abstract void throwIfReleased();
    abstract void setReleased(boolean released);
    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * volatile, so a release on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean released;

        DefaultStateVerifier() {
        }

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
        @Override
        void setReleased(boolean isReleased) {
            released = isReleased;
        }
    }
    private StateVerifier() {
        // Do nothing.
    }

}
