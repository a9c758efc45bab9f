/*
 * Five scope constants, where Category, Feed and Tag match the entity classes beside them.
 */
package com.gs.apps.feedcenter.entity;

public enum EntityScope
{
	All,
	Favorite,
	Category,
	Feed,
	Tag
}
