/*
 * Holds the permission name string for the license service.
 */
package com.zalrabex.litecoinapi;

public final class Manifest {
    public static final class permission {
        public static final String LicenseService = "com.zalrabex.litecoinapipro.LicenseService";
    }
}
