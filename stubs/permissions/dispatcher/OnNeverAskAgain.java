// Stand-in for PermissionsDispatcher's @OnNeverAskAgain (permissions.dispatcher): marks the method called when the user refused the permissions for good (the checked-in ParkFragmentPermissionsDispatcher does the dispatching).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnNeverAskAgain {
    String[] value();
}
