/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package cn.com.solmerel.bicedu.nuaa;

public final class Manifest
{
	public static final class permission
	{
		public static final String JPUSH_MESSAGE = "cn.com.solmerel.bicedu.nuaa.permission.JPUSH_MESSAGE";
	}
}
