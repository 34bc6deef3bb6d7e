// Stand-in for PermissionsDispatcher's @OnShowRationale (permissions.dispatcher): marks the method that explains why the permissions are asked for (the checked-in ParkFragmentPermissionsDispatcher does the dispatching).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnShowRationale {
    String[] value();
}
