/*
 * Looks up a string resource by name; an unknown name gives id 0, and getString then throws.
 */
package com.renmetra.shared;

public class ResourceManager
{
	public static String getString(String name)
	{
		int id = GlobalVariables.resources.getIdentifier(name, "string", GlobalVariables.packageName);
		return GlobalVariables.resources.getString(id);
	}
}
