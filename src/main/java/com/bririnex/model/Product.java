/*
 * Serializable product record whose public fields fastjson reads and writes by name.
 * CollectionPreference stores lists of these as JSON.
 */
package com.bririnex.model;

import java.io.Serializable;

public class Product implements Serializable
{
	private static final long serialVersionUID = 3152202599585041763L;
	
	/**
	 * CollectionPreference.delect compares this field to find the stored product to remove.
	 */
	public String open_iid;
	public String title;
	public String pic_url;
	public String small_pic_url;
	public String medium_pic_url;
	public String volume;
	public float promotion_price;
	public float price;
    public String commission_volume;
    public String commission;
    public String tText;
    public String tTitle;
    public String nick;
    public String item_location;
    public String seller_credit_score;
    public String big_pic_url;
    public String shop_type;
    public String commission_num;
    public float commission_rate;
    public String seller_id;
    
    /**
     * Because the field is public, it is written into and read back from the JSON that
     * CollectionPreference stores.
     */
    public boolean isFav;

}
