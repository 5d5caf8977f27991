/*
 * Declares a permission name as a string constant for use in code.
 */
package com.talbenia.contact;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
