/*
 * Holds one app's name, package name and icon URL, each starting empty.
 */
package com.king.photo.dialer.exit;

public class ExitAppLeftClass {

	public String app_name = "";
	public String app_pakage_name = "";
	public String app_icon_url = "";
}
