/*
 * Caches Course rows and serves the app's course queries: the full list, courses from today on,
 * the courses of one day, a filter by club, store and trainer, and single lookups by class id.
 * Everything runs through the one shared CourseDao created by getInstance. Each method opens the
 * database, works and closes it in finally, and exceptions are swallowed so reads fall back to
 * null. Bulk caching opens the writable database with true, while saveCourse and the delete
 * methods pass false.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.ab.util.AbDateUtil;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.Course;

import java.util.Date;
import java.util.List;

/**
 * 描述：课程信息
 * 
 */
public class CourseDao extends AbDBDaoImpl<Course> {
	
	private static CourseDao instance = null;
    private Context context;
    
    private CourseDao(Context context) {
		super(new MyDBHelper(context), Course.class);	
		this.context = context;
	}
    
    public static CourseDao getInstance(Context context){
    	if (instance == null) {
    		instance = new CourseDao(context);
    	}
    	return instance;
    }
    
    /**
     * 描述：缓存
     */
    public void insertCourses(List<Course> list){
    	// There is no null or empty check here, so deleteAll runs for any input before insertList.
    	try {
    		instance.startWritableDatabase(true);
    		instance.deleteAll();
    		instance.insertList(list);
        } catch (Exception e) {
        } finally {
        	instance.closeDatabase();
        }  
    }
    
    /**
     * isNew picks insert for a new row or update for an existing one; a null course does nothing.
     */
    public void saveCourse(Course course, boolean isNew){
    	if (course != null) {
    		try {
    			instance.startWritableDatabase(false);
    			if (isNew) {
    				instance.insert(course);
    			}else {
    				instance.update(course);
    			}
    		} catch (Exception e ) {
    			
			}finally {
				instance.closeDatabase();
			}
    	}
    }
    
    public void delCourseById(String classId){
    	try {
    		instance.startWritableDatabase(false);
    		instance.delete(classId);
    	} catch (Exception e ) {
    		
		}finally {
			instance.closeDatabase();
		}
    }
    
    public void delAllCourse(){
    	try {
    		instance.startWritableDatabase(false);
    		instance.deleteAll();
    	} catch (Exception e ) {
    		
		}finally {
			instance.closeDatabase();
		}
    }
    
    /**
     * 描述：获取所有课程
     */
    public  List<Course> getAllCourse(){
    	try {
    		instance.startReadableDatabase();
    		List<Course> list =instance.queryList();
			return list;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    /**
     * 描述：获取今天及以后的课程
     */
    public List<Course> getMyCourse(){
     	List<Course> list =null;
    	try {
    		instance.startReadableDatabase();
    		// class_date is compared as text, so the >= filter follows calendar order only if
    		// stored dates use the same zero-padded yyyy-MM-dd form; results are sorted by date,
    		// then start time.
    		String time=AbDateUtil.getStringByFormat((new Date()), "yyyy-MM-dd");
    		String sql="select * from cki_class where class_date>='"+time+"' order by class_date,class_start_time ";
    		list=instance.rawQuery(sql, null, Course.class);
        } catch (Exception e) {
        } finally {
        	instance.closeDatabase();
        }  
    	return list;
    }
    
    public List<Course> getMyCourseByDay(String day){
        	List<Course> list =null;
       	try {
       		instance.startReadableDatabase();
       		// day is bound as an argument rather than concatenated; String.valueOf turns a null
       		// day into the text "null".
       		String sql="select * from cki_class where class_date=? order by class_date,class_start_time ";
       		list=instance.rawQuery(sql, new String[]{String.valueOf(day)}, Course.class);
           } catch (Exception e) {
           } finally {
           	instance.closeDatabase();
           }  
       	return list;
       }
    
    public List<Course> getChosseCourse(String clubCode,String storeCode,String tarinerId){
    	try {
    		instance.startReadableDatabase();
    		// "0" means no filter. A store code counts only when the club code is not "0", and
    		// once a store is given the club code is not queried. Example: club "0", store "s1",
    		// trainer "t1" matches no branch and falls to the else, which returns every course.
    		if("0".equals(clubCode)&&"0".equals(storeCode)&&"0".equals(tarinerId)){
    			return instance.queryList();
    		}else if("0".equals(clubCode)&&"0".equals(storeCode)&&!"0".equals(tarinerId)){
    			return instance.queryList("TRAINER_ID=?", new String[]{tarinerId});
    		}else if(!"0".equals(clubCode)&&"0".equals(storeCode)&&"0".equals(tarinerId)){
    			return instance.queryList("CLUB_CODE=?", new String[]{clubCode});
    		}else if(!"0".equals(clubCode)&&"0".equals(storeCode)&&!"0".equals(tarinerId)){
    			return instance.queryList("CLUB_CODE=? and TRAINER_ID=?", new String[]{clubCode,tarinerId});
    		}else if(!"0".equals(clubCode)&&!"0".equals(storeCode)&&!"0".equals(tarinerId)){
    			return instance.queryList("STORE_CODE=? and TRAINER_ID=?", new String[]{storeCode,tarinerId});
    		}else if(!"0".equals(clubCode)&&!"0".equals(storeCode)&&"0".equals(tarinerId)){
    			return instance.queryList("STORE_CODE=?", new String[]{storeCode});
    		}else{
    			return instance.queryList();
    		}
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
    /**
     * Returns null both when queryOne finds no course and when an exception is caught, so callers
     * cannot tell the two apart.
     */
    public String getCourseName(String classId){
        	try {
        		String className = null;
        		instance.startReadableDatabase();
        		Course course = instance.queryOne(classId);
        		if (course == null) {
        			return className;
        		}
        		className = course.getCLASS_NAME();
        		return className;
            } catch (Exception e) {
            } finally {
           	 	instance.closeDatabase();
            }  
    		return null;
        }
    
    /**
     * Only course's CLASS_ID is read; a null course throws inside the try and null is returned.
     */
    public Course getCourseById(Course course){
    	try {
    		instance.startReadableDatabase();
    		Course c = instance.queryOne(course.getCLASS_ID());
    		return c;
        } catch (Exception e) {
        } finally {
       	 	instance.closeDatabase();
        }  
		return null;
    }
    
}
