/*
 * Returns the Dagger Hilt component held by a holder, cast to the requested type. A
 * GeneratedComponent is cast directly. A GeneratedComponentManager is asked for its component,
 * which is then unwrapped again by recursion. Anything else raises IllegalStateException.
 */
package component.lookup;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ComponentUnwrapper {
  public static Object unwrap(Object maybeWrapped, Class requestedType) {
    if (maybeWrapped instanceof dagger.hilt.internal.GeneratedComponent) {
      // Class.cast throws ClassCastException if the component is not an instance of requestedType.
      return requestedType.cast(maybeWrapped);
    }

    if (maybeWrapped instanceof GeneratedComponentManager) {
      return unwrap(((GeneratedComponentManager) maybeWrapped).generatedComponent(), requestedType);
    }

    throw new IllegalStateException(
        String.format(
            "Given component holder %s does not implement %s or %s",
            maybeWrapped.getClass(), dagger.hilt.internal.GeneratedComponent.class, GeneratedComponentManager.class));
  }
}
