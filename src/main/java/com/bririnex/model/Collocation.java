/*
 * Serializable data holder for a titled entry with image URLs and linked products.
 */
package com.bririnex.model;

import java.io.Serializable;
import java.util.List;

public class Collocation implements Serializable
{
	private static final long serialVersionUID = 8931050538195571764L;

	public String _id;
	public String imgUrl;
	public List<String> imgUrls;
    public List<String> smallImgUrls;
    public String url;
    public String time;
    public String title;
    
    /**
     * open_ids and productIds hold identifier strings while products holds full objects. Nothing
     * here keeps the three in step.
     */
    public List<String> open_ids;
    public List<String> productIds;
    
    public List<Product> products;
	
 
   
}
