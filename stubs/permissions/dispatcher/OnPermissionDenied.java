// Stand-in for PermissionsDispatcher's @OnPermissionDenied (permissions.dispatcher): marks the method called when the permissions were refused (the checked-in ParkFragmentPermissionsDispatcher does the dispatching).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnPermissionDenied {
    String[] value();
}
