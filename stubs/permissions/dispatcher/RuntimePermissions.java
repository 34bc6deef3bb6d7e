// Stand-in for PermissionsDispatcher's @RuntimePermissions (permissions.dispatcher): marks a class whose permission methods a <Class>PermissionsDispatcher dispatches.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RuntimePermissions {
}
