/*
 * Sets up the app's SQLite database for the AbDBHelper ORM with one file name, schema version 1
 * and the entity classes handed over for table creation. Every DAO in this package builds its own
 * MyDBHelper from the Context it receives.
 */
package com.lorvidex.adienergy.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.lorvidex.adienergy.db.model.ActivityBean;
import com.lorvidex.adienergy.db.model.CheckInBean;
import com.lorvidex.adienergy.db.model.City;
import com.lorvidex.adienergy.db.model.Course;
import com.lorvidex.adienergy.db.model.Gift;
import com.lorvidex.adienergy.db.model.Group;
import com.lorvidex.adienergy.db.model.Store;
import com.lorvidex.adienergy.db.model.Trainer;

/**
 * 描述：数据库的创建管理
 * 
 */
public class MyDBHelper extends AbDBHelper{
	//数据库的版本号
    private static final int DBVERSION = 1;  
    //数据库名称 
    private static final String DBNAME = "adiEnergy.db";
    //需要创建的表
    static Class<?>[] clazz ={Store.class, City.class, Trainer.class, Course.class, Group.class, ActivityBean.class, Gift.class, CheckInBean.class};  
    /**
     * The clazz array is passed as given, so this constructor does not hand any entity class
     * missing from it to AbDBHelper.
     */
    public MyDBHelper(Context context) {
    	//CursorFactory设置为null,使用默认值
        super(context, DBNAME, null, DBVERSION, clazz);         
    }
}
