/*
 * Holds three lists of Gift objects. The setters store the list reference they are given and the
 * getters return that same reference, so later changes to a list show through. Each list is null
 * until it is set.
 */
package com.lorvidex.adienergy.db.model;

import java.util.List;

public class GiftResult {
   private List<Gift> Gift;

   private List<Gift> Redemption;
   
   private List<Gift> Comfirm;

 
public List<Gift> getGift() {
	return Gift;
}

public void setGift(List<Gift> gift) {
	Gift = gift;
}

public List<Gift> getRedemption() {
	return Redemption;
}

public void setRedemption(List<Gift> redemption) {
	Redemption = redemption;
}

public List<Gift> getComfirm() {
	return Comfirm;
}

public void setComfirm(List<Gift> comfirm) {
	Comfirm = comfirm;
}
   
   
}
