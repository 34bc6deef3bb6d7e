/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.lanlatro.easycharge.request.callback;

public interface SessionCallback {
}
