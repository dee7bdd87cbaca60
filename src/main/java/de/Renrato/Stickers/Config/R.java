package de.Renrato.Stickers.Config;

public class R {

	// Sticker options
	public static int STICKER_DOWNLOADCOOLDOWN;
	public static int STICKER_DECAYTIME;
	public static int STICKER_PLACECOOLDOWN;
	
	// Permanent Sticker options
	public static int PERMSTICKER_DOWNLOADCOOLDOWN;
	public static int PERMSTICKER_PLACECOOLDOWN;
	public static boolean PERMSTICKER_SELLSTICKERS;
	public static double PERMSTICKER_PRICEEACH;
	public static String PERMSTICKER_BUYMESSAGE;
	
	// General options
	public static int GENERAL_MAXIMUMDOWNLOADSIZE;
	public static boolean GENERAL_NOTIFICATEACTIONS;
	public static boolean GENERAL_REMOVEITEM;
	public static boolean GENERAL_SAVETEMPSTICKERS;
	public static boolean GENERAL_TRANSPARENTSTICKERS;
	public static int GENERAL_MAXIMUMPLACEAMOUNT;
	
}
