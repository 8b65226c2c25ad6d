/*
 * A purchase handed to callPayRecharge: product id, price and description.
 */
package com.zalrilin.sdks.beans;

public class PayInfo {
	public String product_id;
	public int price;
	public String description;
}
