/*
 * Column names for the school table; MschoolDataBase uses them to fill ContentValues, pick
 * columns, build the schoolid match clause and read rows back.
 */
package com.solrifen.wmci.manager.school;

public class MschoolColumns {
	
	public static String C_sMSchoolColumns_ID = "_id";

	public static String C_sMSchoolColumns_Schoolid ="schoolid";

	public static String C_sMSchoolColumns_Serverurl="serverurl";

	public static String C_sMSchoolColumns_Clientcaption="clientcaption";

	public static final String C_sMSchoolColumns_expandFild0 = "expandFild0";
	 					
	public static final String C_sMSchoolColumns_expandFild1 = "expandFild1";
	
	public static final String C_sMSchoolColumns_expandFild2 = "expandFild2";
	
	public static final String C_sMSchoolColumns_expandFild3 = "expandFild3";
	
}
