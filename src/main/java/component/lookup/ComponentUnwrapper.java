package component.lookup;

import components.ComponentManager;

public abstract class ComponentUnwrapper {
  /**
   * Unwraps nested managers recursively until a Component is reached, then casts it to the
   * requested type.
   */
  public static Object unwrap(Object maybeWrapped, Class requestedType) {
    if (maybeWrapped instanceof components.Component) {
      // The cast throws ClassCastException if the component is not an instance of requestedType.
      return requestedType.cast(maybeWrapped);
    }

    if (maybeWrapped instanceof ComponentManager) {
      return unwrap(((ComponentManager) maybeWrapped).getComponent(), requestedType);
    }

    throw new IllegalStateException(
        String.format(
            "Given component holder %s does not implement %s or %s",
            maybeWrapped.getClass(), components.Component.class, ComponentManager.class));
  }
}
