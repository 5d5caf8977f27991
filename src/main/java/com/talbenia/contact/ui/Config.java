/*
 * Holds compile-time logging switches: all three severity flags are false, and the private level
 * is fixed at the none value of zero.
 */
package com.talbenia.contact.ui;

public class Config {
	
	
	public static final boolean GD_INFO_LOGS_ENABLED = false;
	
	public static final boolean GD_WARNING_LOGS_ENABLED = false;
	
	public static final  boolean GD_ERROR_LOGS_ENABLED = false;  
	    
	private static final int GD_LOG_LEVEL_NONE = 0;
	
	private static final int GD_LOG_LEVEL_ERROR = 1;
	
	private static final int GD_LOG_LEVEL_WARNING = 2;
	
	private static final int GD_LOG_LEVEL_INFO = 3;
	
	private static final int GD_LOG_LEVEL = GD_LOG_LEVEL_NONE;

	/**
	 * The private constructor keeps the class a holder of constants that is never instantiated.
	 */
	private Config() {
	}

}
