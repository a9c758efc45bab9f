/*
 * Empty abstract base that makes subclasses such as NameValuePair java.io.Serializable.
 */
package com.gs.apps.feedcenter.entity;

import java.io.Serializable;

public abstract class SerializableBase implements Serializable 
{
}
