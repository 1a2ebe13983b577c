package com.talbera.samenyan;

public final class BuildConfig
{
	  public final static boolean DEBUG = false;
}
