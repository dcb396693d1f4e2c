/*
 * Serializable record of a themed set with its title, image, tags, style and small entries.
 */
package com.bririnex.model;

import java.io.Serializable;
import java.util.List;

/**
 * 特卖集
 * 
 */
public class ProductTheme implements Serializable
{
	private static final long serialVersionUID = -3136932628459358805L;

	public String _id;
	public String isImport;
	public String title;
	public String imgUrl;
	public String style;
	public String url;
	public String time;

	public List<String> tags;
	public List<SmallList> smallList;
	public String amount;

	/**
	 * SmallList is a non-static inner class, so each instance holds its enclosing ProductTheme and
	 * must be created through one.
	 */
	public class SmallList implements Serializable
	{

		private static final long serialVersionUID = 7410238940108978569L;

		public String _id;
		public String imgUrl;
	}
}
