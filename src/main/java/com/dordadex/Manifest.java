/*
 * Permission name constants: the app's cloud-to-device message permission and the flashlight
 * permission.
 */
package com.dordadex;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.dordadex.permission.C2D_MESSAGE";
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
