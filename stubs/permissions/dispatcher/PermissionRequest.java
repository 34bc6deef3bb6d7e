// Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher): a pending request that the rationale either goes on with or cancels.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
