/*
 * Two shared string constants, one for all users and one for online users.
 */
package com.ralrimex.bigant.data;

public class BTConstant{
	
	/*
	 * 所有用户
	 */
	public static final String ALL_USER = "ant_AllUser";
	
	/*
	 * 在线用户
	 */
	public static final String ONLINE_USER="ant_Online";


}
