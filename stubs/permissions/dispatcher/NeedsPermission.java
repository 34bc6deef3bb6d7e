// Stand-in for PermissionsDispatcher's @NeedsPermission (permissions.dispatcher): marks the method that needs the permissions (the checked-in ParkFragmentPermissionsDispatcher does the dispatching).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NeedsPermission {
    String[] value();
}
