/*
 * Caches the gifts from a GiftResult in one table and reads them back by kind. insertGift flattens
 * the result's three lists into one and tags each Gift's GIFT_TYPE as "0", "1" or "2" by the list
 * it came from, so getGiftsByType("0") later reads back the first list with its rows merged per
 * GIFT_ID. All calls share the single instance, open the database per call and close it in
 * finally; exceptions are swallowed.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ab.util.AbStrUtil;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.GiftResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiftDao extends AbDBDaoImpl<Gift> {
	private static GiftDao instance = null;
    private Context context;
    
    private GiftDao(Context context) {
		super(new MyDBHelper(context), Gift.class);	
		this.context = context;
	}
    
    public static GiftDao getInstance(Context context){
    	if (instance == null) {
    		instance = new GiftDao(context);
    	}
    	return instance;
    }
    
    /**
     * 描述：缓存
     */
    public long[] insertGift(GiftResult gifts){
    	// A null GiftResult returns null without opening the database. deleteAll runs before the
    	// sub-lists are read, so a null sub-list makes its loop throw after the delete and reLong
    	// stays null.
    	if(gifts!=null){
    		long[] reLong =null;
    		List<Gift> list=new ArrayList<Gift>();
	    	try {
	    		instance.startWritableDatabase(true);
	    		instance.deleteAll();
	    		List<Gift> gift = gifts.getGift();
	    		List<Gift> redemption = gifts.getRedemption();
	    		List<Gift> comfirm = gifts.getComfirm();
	    		for(Gift g :gift){
	    			g.setGIFT_TYPE("0");
	    		}
	    		for(Gift g :redemption){
	    			g.setGIFT_TYPE("1");
	    		}
	    		for(Gift g :comfirm){
	    			g.setGIFT_TYPE("2");
	    		}
	    		list.addAll(gift);
	    		list.addAll(redemption);
	    		list.addAll(comfirm);
	    		reLong = instance.insertList(list, true);
	        } catch (Exception e) {
	        } finally {
	        	instance.closeDatabase();
	        }  
	    	return reLong;
		}
    	return null;
    }
    
    /**
     * 描述：缓存
     */
    public void insertGifts(List<Gift> list){
    	// Null or empty input keeps the stored rows; otherwise they are replaced by the list as
    	// given, with no GIFT_TYPE tagging.
    	if(list!=null&&list.size()>0){
	    	try {
	    		instance.startWritableDatabase(true);
	    		instance.deleteAll();
	    		instance.insertList(list);
	        } catch (Exception e) {
	        } finally {
	        	instance.closeDatabase();
	        }  
		}
    }
    /**
     * 描述：获取所有
     */
    public  List<Gift> getAllGift(){
    	try {
    		instance.startReadableDatabase();
    		List<Gift> list =instance.queryList();
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    public List<Gift> getGiftsByType(String type){
    	List<Gift> list = new ArrayList<Gift>();
    	try {
    		instance.startReadableDatabase();
    		// Types "1" and "2" come back row by row. Any other value, including "0", merges the
    		// rows of that type sharing a GIFT_ID into one entry. A null type throws, and null is
    		// returned.
    		if(type.equals("1")||type.equals("2")){
    			list =instance.queryList("GIFT_TYPE= ? ", new String[]{type});
    		}else{
    			// GIFT_ID sits in the group-by position, which gives one representative row per
    			// GIFT_ID; each id is then queried again for all of its rows of this type.
    			List<Gift> list_1 =instance.queryList(null, "GIFT_TYPE= ? ", new String[]{type}, "GIFT_ID", null, null, null);
	    		for(Gift gi:list_1){
	    			List<Gift> list_2 =instance.queryList("GIFT_ID = ? and GIFT_TYPE = ?", new String[]{gi.getGIFT_ID(), type});
	    			// With several rows, the first one carries the merged sizes, but if its SIZE
	    			// is empty it is added as is and the sizes of the other rows are dropped. With
	    			// exactly one row the grouped row gi is added; with none, nothing is added.
	    			if(list_2.size()>1){
	    				Gift g = list_2.get(0);
	    				StringBuffer sb = new StringBuffer();
	    				if(AbStrUtil.isEmpty(g.getSIZE())){
	    					list.add(g);
	    					continue;
	    				}else{
		    				sb.append(g.getSIZE());
		    				for(int j=1;j<list_2.size();j++){
		    					// Each size is added once and empty sizes are skipped: sizes S, M, S
		    					// give "S,M", and XL then L gives "XL,L".
		    					String size = list_2.get(j).getSIZE();
		    					if(!AbStrUtil.isEmpty(size)&&!Arrays.asList(sb.toString().split(",")).contains(size)){
		    						sb.append(","+size);
		    					}
		    				}
		    				g.setSIZE(sb.toString());
		    				list.add(g);
	    				}
	    			}else if(list_2.size()==1){
	    				list.add(gi);
	    			}	
	    		}
    		}
    		
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
}
