package com.appspot.sohguanh.HelpCookAd;

/**
 * Simple structure to store the food information
 *
 */
class FoodItem {
	/**
	 * Public fields hold one food record, copied in without checks.
	 */
	public long m_rowID;
	public String m_foodName;
	public int m_foodQty;
	public long m_recDate;
	
	public FoodItem(long rowID, String foodName, int foodQty, long recDate) {
		m_rowID = rowID;
		m_foodName = foodName;
		m_foodQty = foodQty;
		m_recDate = recDate;
	}
}
