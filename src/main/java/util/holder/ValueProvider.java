/*
 * Exposes one SingletonHolder instance through the interface constant HOLDER, whose getProvider
 * returns null on every call.
 */
package util.holder;

public interface ValueProvider {
    SingletonHolder HOLDER = SingletonHolder.INSTANCE;

    final class SingletonHolder {
        static final SingletonHolder INSTANCE = new SingletonHolder();

        private SingletonHolder() {}

        public final ValueProvider getProvider() {
            return null;
        }
    }
}
