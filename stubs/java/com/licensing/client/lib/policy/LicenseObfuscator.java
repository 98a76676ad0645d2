// Stand-in for the licence check library: the obfuscator for cached licence data (keeps its keys only).
package com.licensing.client.lib.policy;

public class LicenseObfuscator {

    final byte[] salt;
    final String applicationId;
    final String deviceId;

    public LicenseObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
