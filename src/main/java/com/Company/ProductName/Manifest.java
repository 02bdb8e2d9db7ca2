package com.Company.ProductName;

/**
 * Holds permission name strings as constants.
 */
public final class Manifest
{
	/**
	 * Nested the same way as Android's Manifest.permission constants.
	 */
	public static final class permission
	{
		// 특정 앱 패키지명을 붙여서만 사용가능하게
		public static final String C2D_MESSAGE = "com.lormevex.unitybridge.permission.C2D_MESSAGE";
	}
}
