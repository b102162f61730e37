package app.resources;

/**
 * Class containing all the raw resources.
 * 
 */
public abstract class RawIds {

    /**
     * Raw IDs use type byte 0x0F. 2131623936 is 0x7F0F0000, entry zero.
     */
    public static int data_8_108 = 2131623936;
    public static int keyword = 2131623938;
    public static int stocklistcn = 2131623939;
    public static int stocklisthk = 2131623940;

}
