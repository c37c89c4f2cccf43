/*
 * Same three empty-initialized strings as ExitAppLeftClass, for an app's name and icon URL.
 */
package com.king.photo.dialer.exit;

public class ExitAppRightClass {

	public String app_name = "";
	public String app_pakage_name = "";
	public String app_icon_url = "";
}
