/*
 * Serializable holder for a name string and a value string, which are set only through the two
 * setters.
 */
package com.gs.apps.feedcenter.entity;

public class NameValuePair extends SerializableBase
{
	private String   name;
	private String   value;
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
}
