/*
 * Declares no fields or methods, so it exists only as a type.
 */
package com.lanlatro.easycharge.request;

public class ApiConfig {
}
