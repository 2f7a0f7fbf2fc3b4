/*
 * Maps plain data objects to and from SQLite rows by reflection. Field names are turned into
 * snake_case column names, and values are read through getX getters and written through setX
 * setters. Both ContentValues builders walk only the fields declared in the object's own class and
 * skip any field whose getter is missing or returns null. refToObjectOfCursor fills a new instance
 * from the cursor's current row, matching each field to a column by its raw name or its snake_case
 * name.
 */
package com.drasara.frame.Utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;

public class ClassReflection {
	
	/**
	 * 通过反射返回ContentValues
	 * @param obj
	 * @return ContentValues
	 * @throws Exception
	 */
	public static ContentValues refContentValuesAttr(Object obj) throws Exception{
		ContentValues cv=new ContentValues();
		//获取类的实体对象
		Class<?> cls=Class.forName(obj.getClass().getName());
		//获得当前类所有属性
		Field[] field = cls.getDeclaredFields();
		//this无class属性
		ClassReflection rc = new ClassReflection();
		// Each value is stored as its toString text under the snake_case key, so numbers and
		// booleans are written as strings.
		for(Field f : field){
			//跳过主键id
            if(f.getName().equals("id")){
            	 continue;
            }
            Object temp=rc.invokeGetMethod(obj, f.getName(), null);
            if(temp==null){
            	continue;
            }
            cv.put(geRefCaselower(f.getName()),temp.toString());
		}
		return cv;
	}
	/**
	 * 通过反射返回ContentValues
	 * @param obj
	 * @return ContentValues
	 * @throws Exception
	 */
	public static ContentValues refContentValuesAttrOfId(Object obj) throws Exception{
		ContentValues cv=new ContentValues();
		//获取类的实体对象
		Class<?> cls=Class.forName(obj.getClass().getName());
		//获得当前类所有属性
		Field[] field = cls.getDeclaredFields();
		//this无class属性
		ClassReflection rc = new ClassReflection();
		// Unlike refContentValuesAttr, this variant keeps id and instead skips fields whose names
		// begin with an underscore.
		for(Field f : field){
			//跳过以"_"开头的属性
            if(f.getName().startsWith("_")){
            	 continue;
            }
            Object temp=rc.invokeGetMethod(obj, f.getName(), null);
            if(temp==null){
            	continue;
            }
            cv.put(geRefCaselower(f.getName()),temp.toString());
		}
		return cv;
	}
	/**
	 * @description 通过反射从Cursor中提取对象,cursor不可空
	 * 
	 */
	public static <T> T refToObjectOfCursor(Cursor cursor,Class<T> cls) throws Exception{
		// The values come from whatever row the cursor is on now, so the caller must position it
		// first, for example with moveToFirst.
		if(cursor==null||cursor.getCount()==0) return null;//无数据
		// The class needs an accessible no-argument constructor for newInstance.
		T obj=cls.newInstance();//在初始化
			
        for(Field f : cls.getDeclaredFields()){
        	//拼接属性的set方法
        	String u=f.getName();
            String attName = "set" + u.substring(0, 1).toUpperCase(Locale.CHINA) + u.substring(1);
            Class type=f.getType();//类型  int,long,String.....
            Object[] invokeBody=new Object[1];//set方法内容
            
            // A field named userName matches a column userName first and then a column user_name;
            // fields with neither are left at their defaults.
            int index=cursor.getColumnIndex(f.getName());//从列下标
            if(index==-1)
            	index=cursor.getColumnIndex(geRefCaselower(f.getName()));//从列下标,带_
            if(index==-1) continue;

            // Date fields leave invokeBody[0] null, so their setter is called with null. If the
            // value read or the setter call fails, the stack trace is printed and the loop moves
            // on to the next field.
            try {
            		//Date类型不取值，以null注入
					if(type.equals(Date.class)){
						
					}else if(Integer.class.equals(type)||int.class.equals(type)){
						try {
							invokeBody[0]=cursor.getInt(index);
						} catch (Exception e) {
							// Used when getInt throws; the column's text is parsed as an integer
							// instead.
							invokeBody[0]=Integer.valueOf(cursor.getString(index));
						}
						
					}else if(Long.class.equals(type)||long.class.equals(type)){
						invokeBody[0]=cursor.getLong(index);
					}else if(Float.class.equals(type)||float.class.equals(type)){
						invokeBody[0]=cursor.getFloat(index);
					}else if(double.class.equals(type)||Double.class.equals(type)){
						invokeBody[0]=cursor.getDouble(index);
					}else if(short.class.equals(type)||Short.class.equals(type)){
						invokeBody[0]=cursor.getShort(index);
					}else if(boolean.class.equals(type)||Boolean.class.equals(type)){
						// Accepts text "true"/"false" as well as numeric 1/0.
						String s=cursor.getString(index);
						// A Boolean wrapper keeps SQL NULL as null, while a primitive boolean gets
						// false. "1" and any casing of "true" map to true.
						invokeBody[0]=(s==null&&Boolean.class.equals(type))?null:Boolean.valueOf("1".equals(s)||Boolean.parseBoolean(s));
					}else {
						invokeBody[0]=cursor.getString(index);
					} 

					cls.getDeclaredMethod(attName, f.getType()).invoke(obj, invokeBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return obj;
	}
	/**
	 * 大写变成"_"+小写 用于DB
	* @param str
	* @return
	*/
	public static String geRefCaselower(String str){
		// Each uppercase letter becomes an underscore plus its lowercase form, so userName becomes
		// user_name. The string grows as it is rewritten, and the loop reads the new length each
		// time.
		for(int i=0;i<str.length();i++){
			char temp=str.charAt(i);
			if(Character.isUpperCase(temp)){
				str=str.replaceFirst(temp+"", "_"+Character.toLowerCase(temp));
			}
		}
		return str;
	}
	/**
	 * 下划线分割转驼峰（处理固定字符串，参数未使用）
	* @param str
	* @return
	*/
	public static String geRefCaseUp(String str){
		String[] array="_anits_ore_s".split("_");
		String strTemp,strUp,strOnly="";
		// Index 0 holds the text before the first underscore. Each later segment gets its first
		// letter upper-cased and is appended after it.
		for(int i=1;i<array.length;i++){
			strTemp=array[i];
			char[] ss =strTemp.toCharArray();
			strUp=Character.toUpperCase(ss[0])+"";
			strOnly=strOnly+strTemp.replaceFirst(strTemp.charAt(0)+"", strUp);
		}
		strTemp=array[0]+strOnly;
		return strTemp;
	}
	
	 /** 
     * 根据 属性名 获取属性值
     * */ 
    private Object invokeGetMethod(Object obj,String methodName, Object[] args) { 
        String methodStr = methodName.substring( 0, 1).toUpperCase(Locale.CHINA)+methodName.substring(1);
        Class<?> objClass;
		try {
			objClass = Class.forName(obj.getClass().getName());
			// getDeclaredMethod finds only getters declared on the object's own class, not
			// inherited ones. Any reflection failure returns null, and the callers treat that the
			// same as a null value.
			Method method = objClass.getDeclaredMethod("get" + methodStr);//没有参数
			return  method.invoke(obj);
		} catch (Exception e) {
			return null;
		}
    }
    /** 
     * 注入属性值
     * */ 
    private static Object invokeSetMethod( final Object obj, final String name, final Object[] value){ 
        String methodStr = name.substring( 0, 1).toUpperCase(Locale.CHINA)+name.substring(1);
        try {
        	Class<?> objClass = Class.forName(obj.getClass().getName());
			Field f_=objClass.getDeclaredField(name);
			// The setter is looked up with the declared field's exact type as its parameter type,
			// so a setter taking a different type is not found.
			Method method = objClass.getDeclaredMethod("set" + methodStr,f_.getType());//有参数
        	return  method.invoke(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    /**
     * 判断字符串是否属于常量
     * */
    public static boolean isExistField(Class cls,String mes){
    	for (Field field : cls.getDeclaredFields()) {
    		try {
				// For a static field the string argument is ignored and the constant's value is
				// read. Instance fields, inaccessible fields and null values throw and are skipped
				// by the empty catch.
				Object obj=field.get(field.getName());
				if(mes.equals(obj.toString())){
					return true;
				}
			} catch (Exception e) {
			}
		}
    	return false;
    }
	
}
