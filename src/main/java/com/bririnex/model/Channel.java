/*
 * Plain holder that pairs a title with its url.
 */
package com.bririnex.model;

public class Channel
{

	public String url;
	public String title;

}
