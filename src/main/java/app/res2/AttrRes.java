/*
 * Publishes attribute identifiers as public static ints that are not final, so any code can read
 * them and can also reassign them at run time, which changes the value every later reader sees.
 */
package app.res2;

/**
 * Abstract only to block instantiation; every member is static.
 */
public abstract class AttrRes {
	public static int alpha = 0x7F040033;
	
	public static int font = 0x7F0404FF;
	public static int fontProviderAuthority = 0x7F040501;
	public static int fontProviderCerts = 0x7F040502;
	public static int fontProviderFetchStrategy = 0x7F040503;
	public static int fontProviderFetchTimeout = 0x7F040504;
	public static int fontProviderPackage = 0x7F040505;
	public static int fontProviderQuery = 0x7F040506;
	public static int fontProviderSystemFontFamily = 0x7F040507;
	public static int fontStyle = 0x7F040508;
	public static int fontVariationSettings = 0x7F040509;
	public static int fontWeight = 0x7F04050A;
	
	public static int lStar = 0x7F04056C;
	
	public static int nestedScrollViewStyle = 0x7F040642;
	
	public static int queryPatterns = 0x7F040696;
	
	public static int shortcutMatchRequired = 0x7F0406C5;
	
	public static int ttcIndex = 0x7F0407BE;
}
