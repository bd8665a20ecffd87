// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's @ViewModelInject (the artifact is not served to this build).
// Only the annotation; no processor reads it here.
package androidx.hilt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.CLASS)
public @interface ViewModelInject {
}
