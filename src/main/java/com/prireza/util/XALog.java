/*
 * Wraps android.util.Log in static per-level methods that print only while the shared debugMode
 * flag equals 1; any other value silences all output. Messages go under the fixed tag, or under
 * that tag joined with a caller-supplied prefix. The int-taking log method maps an index onto the
 * LogType order V, D, I, W, E.
 */
package com.prireza.util;

import android.util.Log;

public class XALog
{
	/**
	 * Public and mutable, so any caller can switch logging on by setting it to 1; it starts at 0,
	 * which is off.
	 */
	public static int debugMode = 0;
	private static final String Tag = "prireza";
	    
	enum LogType
	{
		V,D,I,W,E
	}
	private static void log(String msg, LogType logtype)
	{
		if(debugMode == 1)
		{
		    switch(logtype)
		    {
			    case V : Log.v(Tag, msg); break;
			    case D : Log.d(Tag, msg); break;
			    case I : Log.i(Tag, msg); break;
			    case W : Log.w(Tag, msg); break;
			    case E : Log.e(Tag, msg); break;
		    }
		}
	}
	
	/**
	 * The tag becomes "prireza" plus a space plus preTag, so preTag "Pay" logs under "prireza
	 * Pay".
	 */
	private static void log(String preTag, String msg, LogType logtype)
    
	{
		if(debugMode == 1)
		{
			switch(logtype)
			{
				case V : Log.v(Tag + " " + preTag, msg); break;
				case D : Log.d(Tag + " " + preTag, msg); break;
				case I : Log.i(Tag + " " + preTag, msg); break;
				case W : Log.w(Tag + " " + preTag, msg); break;
			    case E : Log.e(Tag + " " + preTag, msg); break;
			}
		}
	}
	
	public static void D(String msg)
		{log(msg, LogType.D);}
	
	public static void D(String preTag, String msg)
		{log(preTag, msg, LogType.D);}
		
	public static void W(String msg)
		{log(msg, LogType.W);}
		
	public static void W(String preTag, String msg)
		{log(preTag, msg, LogType.W);}

    public static void I(String msg)
    {log(msg, LogType.I);}

    public static void I(String preTag, String msg)
    {log(preTag, msg, LogType.I);}
	
	public static void E(String msg)
		{log(msg, LogType.E);}
		
	public static void E(String preTag, String msg)
		{log(preTag, msg, LogType.E);}
		
	public static void V(String msg)
		{log(msg, LogType.V);}
	
	public static void V(String preTag, String msg)
		{log(preTag, msg, LogType.V);}

    /**
     * The index follows enum declaration order, so 0 is V, 1 is D, 2 is I, 3 is W and 4 is E. Any
     * other value throws ArrayIndexOutOfBoundsException even while logging is off.
     */
    public static void log(String msg, int logType)
    {log(msg, LogType.values()[logType]);}
}
