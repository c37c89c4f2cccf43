// Small stand-in for the unavailable Firebase instance id library (com.google.firebase.iid.InstanceIdResult).
package com.google.firebase.iid;

/**
 * Result of an instance id request.
 */
public interface InstanceIdResult {
    String getToken();
}
