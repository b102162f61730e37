/*
 * Keeps four static string-to-string maps, a forward and a reverse one for each of two markets
 * chosen by a boolean, in which every key maps to itself. Each map starts empty and is filled by
 * its own populate method the first time its getter sees a size of zero. After that, the getter
 * hands back the same map object on every call. Callers in the same package, such as the quote
 * formatter, use the real-to-alias map to rename formatted fields and fall back to the original
 * key when no entry exists, so with these identity pairs the names come out unchanged.
 */
package app.talrotia.url;

import java.util.HashMap;

/**
 * Identity mappings between real and alias field ids, one pair of maps per market,
 * filled lazily on first request.
 */
public abstract class AliasFieldMaps {
	/**
	 * Real-to-alias map for the non-US branch. It is declared raw, so the getters convert it to
	 * HashMap<String,String> with no compile-time check on what is stored. Only
	 * populateRealToAliasHk writes to it here, and getRealAliasFieldMap(false) returns it.
	 */
	private static final HashMap realToAliasHk  = new HashMap();
    /**
     * Alias-to-real map for the non-US branch, filled by populateAliasToRealHk and returned by
     * getAliasRealFieldMap(false). Final only fixes the reference: the contents stay mutable, and
     * anything a caller puts into the returned map is seen by every later caller.
     */
    private static final HashMap aliasToRealHk  = new HashMap();
    /**
     * Real-to-alias map for the US branch; it stays empty until getRealAliasFieldMap(true) is
     * first called.
     */
    private static final HashMap realToAliasUs  = new HashMap();
    /**
     * Alias-to-real map for the US branch; it stays empty until getAliasRealFieldMap(true) is
     * first called, and then holds the same pairs as the US real-to-alias map.
     */
    private static final HashMap aliasToRealUs  = new HashMap();
    
    /**
     * Fills the non-US alias-to-real map with identity pairs, numeric ids first and then named and
     * prefixed ids. It only adds entries and never clears, so running it on a filled map leaves
     * the content as it was. The getter calls it only while the map is empty.
     */
    private static void populateAliasToRealHk(){
    	aliasToRealHk.put("1", "1");
        aliasToRealHk.put("2", "2");
        aliasToRealHk.put("3", "3");
        aliasToRealHk.put("4", "4");
        aliasToRealHk.put("5", "5");
        aliasToRealHk.put("6", "6");
        aliasToRealHk.put("7", "7");
        aliasToRealHk.put("9", "9");
        aliasToRealHk.put("10", "10");
        aliasToRealHk.put("11", "11");
        aliasToRealHk.put("12", "12");
        aliasToRealHk.put("16", "16");
        aliasToRealHk.put("18", "18");
        aliasToRealHk.put("20", "20");
        aliasToRealHk.put("21", "21");
        aliasToRealHk.put("22", "22");
        aliasToRealHk.put("28", "28");
        aliasToRealHk.put("34", "34");
        aliasToRealHk.put("36", "36");
        aliasToRealHk.put("37", "37");
        aliasToRealHk.put("38", "38");
        aliasToRealHk.put("39", "39");
        aliasToRealHk.put("40", "40");
        aliasToRealHk.put("41", "41");
        aliasToRealHk.put("42", "42");
        aliasToRealHk.put("43", "43");
        aliasToRealHk.put("44", "44");
        aliasToRealHk.put("49", "49");
        aliasToRealHk.put("52", "52");
        aliasToRealHk.put("53", "53");
        aliasToRealHk.put("54", "54");
        aliasToRealHk.put("55", "55");
        aliasToRealHk.put("56", "56");
        aliasToRealHk.put("57", "57");
        aliasToRealHk.put("59", "59");
        aliasToRealHk.put("64", "64");
        aliasToRealHk.put("66", "66");
        aliasToRealHk.put("67", "67");
        aliasToRealHk.put("68", "68");
        aliasToRealHk.put("70", "70");
        aliasToRealHk.put("75", "75");
        aliasToRealHk.put("76", "76");
        aliasToRealHk.put("78", "78");
        aliasToRealHk.put("79", "79");
        aliasToRealHk.put("80", "80");
        aliasToRealHk.put("82", "82");
        aliasToRealHk.put("83", "83");
        aliasToRealHk.put("84", "84");
        aliasToRealHk.put("85", "85");
        aliasToRealHk.put("86", "86");
        aliasToRealHk.put("87", "87");
        aliasToRealHk.put("88", "88");
        aliasToRealHk.put("90", "90");
        aliasToRealHk.put("91", "91");
        aliasToRealHk.put("92", "92");
        // Keys 93 and 94 are present here but not in the non-US real-to-alias map, so the two
        // non-US maps differ in size.
        aliasToRealHk.put("93", "93");
        aliasToRealHk.put("94", "94");
        aliasToRealHk.put("95", "95");
        aliasToRealHk.put("96", "96");
        // The key 107 is put twice. HashMap.put replaces the value of an existing key, so the map
        // ends with a single entry for 107 and the second call changes nothing.
        aliasToRealHk.put("107", "107");
        aliasToRealHk.put("107", "107");
        aliasToRealHk.put("119", "119");
        aliasToRealHk.put("120", "120");
        aliasToRealHk.put("123", "123");
        aliasToRealHk.put("125", "125");
        aliasToRealHk.put("126", "126");
        aliasToRealHk.put("142", "142");
        aliasToRealHk.put("153", "153");
        aliasToRealHk.put("158", "158");
        aliasToRealHk.put("160", "160");
        aliasToRealHk.put("200", "200");
        aliasToRealHk.put("201", "201");
        aliasToRealHk.put("202", "202");
        aliasToRealHk.put("203", "203");
        aliasToRealHk.put("209", "209");
        aliasToRealHk.put("210", "210");
        aliasToRealHk.put("217", "217");
        aliasToRealHk.put("223", "223");
        aliasToRealHk.put("227", "227");
        aliasToRealHk.put("234", "234");
        aliasToRealHk.put("235", "235");
        aliasToRealHk.put("237", "237");
        aliasToRealHk.put("238", "238");
        aliasToRealHk.put("239", "239");
        aliasToRealHk.put("241", "241");
        aliasToRealHk.put("248", "248");
        aliasToRealHk.put("249", "249");
        aliasToRealHk.put("250", "250");
        aliasToRealHk.put("284", "284");
        aliasToRealHk.put("286", "286");
        aliasToRealHk.put("289", "289");
        aliasToRealHk.put("292", "292");
        aliasToRealHk.put("315", "315");
        aliasToRealHk.put("318", "318");
        aliasToRealHk.put("319", "319");
        aliasToRealHk.put("320", "320");
        aliasToRealHk.put("323", "323");
        aliasToRealHk.put("325", "325");
        aliasToRealHk.put("326", "326");
        aliasToRealHk.put("327", "327");
        aliasToRealHk.put("400", "400");
        aliasToRealHk.put("401", "401");
        aliasToRealHk.put("402", "402");
        aliasToRealHk.put("409", "409");
        aliasToRealHk.put("411", "411");
        aliasToRealHk.put("412", "412");
        aliasToRealHk.put("413", "413");
        aliasToRealHk.put("414", "414");
        aliasToRealHk.put("417", "417");
        aliasToRealHk.put("418", "418");
        aliasToRealHk.put("419", "419");
        aliasToRealHk.put("420", "420");
        aliasToRealHk.put("421", "421");
        aliasToRealHk.put("422", "422");
        aliasToRealHk.put("424", "424");
        aliasToRealHk.put("425", "425");
        aliasToRealHk.put("426", "426");
        aliasToRealHk.put("427", "427");
        aliasToRealHk.put("428", "428");
        aliasToRealHk.put("435", "435");
        aliasToRealHk.put("436", "436");
        aliasToRealHk.put("437", "437");
        aliasToRealHk.put("438", "438");
        aliasToRealHk.put("461", "461");
        aliasToRealHk.put("462", "462");
        aliasToRealHk.put("463", "463");
        // Key 464 is also held only in this direction for the non-US market. A real-to-alias
        // lookup of 464 returns null, and formatStruct then keeps 464 as the key.
        aliasToRealHk.put("464", "464");
        // Entries need not be in numeric order: 455 and 456 after 464, or 482 and 483 after 505,
        // make no difference, because a HashMap keeps no insertion order.
        aliasToRealHk.put("455", "455");
        aliasToRealHk.put("456", "456");
        aliasToRealHk.put("494", "494");
        aliasToRealHk.put("495", "495");
        aliasToRealHk.put("496", "496");
        aliasToRealHk.put("497", "497");
        aliasToRealHk.put("498", "498");
        aliasToRealHk.put("499", "499");
        aliasToRealHk.put("500", "500");
        aliasToRealHk.put("501", "501");
        aliasToRealHk.put("502", "502");
        aliasToRealHk.put("503", "503");
        aliasToRealHk.put("504", "504");
        aliasToRealHk.put("505", "505");
        aliasToRealHk.put("482", "482");
        aliasToRealHk.put("483", "483");
        aliasToRealHk.put("901", "901");
        aliasToRealHk.put("902", "902");
        // Non-numeric keys are stored the same way. Lookups are case-sensitive string matches, so
        // only this exact spelling finds an entry.
        aliasToRealHk.put("OrderRatio", "OrderRatio");
        aliasToRealHk.put("OrderRatioAH", "OrderRatioAH");
        aliasToRealHk.put("Fluctuation", "Fluctuation");
        aliasToRealHk.put("82S1", "82S1");
        aliasToRealHk.put("324S1", "324S1");
        aliasToRealHk.put("PL", "PL");
    	// Fourteen I-prefixed keys are stored for this market, including I103 to I105 and I107.
    	// The US maps hold ten keys of the same pattern with a US suffix and none for 103, 104,
    	// 105 or 107.
    	aliasToRealHk.put("I1", "I1");
    	aliasToRealHk.put("I3", "I3");
    	aliasToRealHk.put("I5", "I5");
    	aliasToRealHk.put("I15", "I15");
    	aliasToRealHk.put("I30", "I30");
    	aliasToRealHk.put("I60", "I60");
    	aliasToRealHk.put("I100", "I100");
    	aliasToRealHk.put("I101", "I101");
    	aliasToRealHk.put("I102", "I102");
    	aliasToRealHk.put("I106", "I106");
    	aliasToRealHk.put("I103", "I103");
    	aliasToRealHk.put("I104", "I104");
    	aliasToRealHk.put("I105", "I105");
    	aliasToRealHk.put("I107", "I107");
    }
    
    /**
     * Fills the US alias-to-real map. Its key set matches populateRealToAliasUs entry for entry,
     * so both US maps hold the same pairs. Like the non-US fill, it only adds entries.
     */
    private static void populateAliasToRealUs(){
    	aliasToRealUs.put("1", "1");
    	aliasToRealUs.put("4", "4");
    	aliasToRealUs.put("5", "5");
    	aliasToRealUs.put("6", "6");
    	aliasToRealUs.put("7", "7");
    	aliasToRealUs.put("9", "9");
    	aliasToRealUs.put("10", "10");
    	aliasToRealUs.put("11", "11");
    	aliasToRealUs.put("12", "12");
    	aliasToRealUs.put("16", "16");
    	aliasToRealUs.put("18", "18");
    	aliasToRealUs.put("34", "34");
    	aliasToRealUs.put("36", "36");
    	aliasToRealUs.put("37", "37");
    	aliasToRealUs.put("38", "38");
    	aliasToRealUs.put("39", "39");
    	aliasToRealUs.put("40", "40");
    	aliasToRealUs.put("41", "41");
    	aliasToRealUs.put("42", "42");
    	aliasToRealUs.put("43", "43");
    	aliasToRealUs.put("45", "45");
    	aliasToRealUs.put("49", "49");
    	aliasToRealUs.put("52", "52");
    	aliasToRealUs.put("53", "53");
    	aliasToRealUs.put("54", "54");
    	aliasToRealUs.put("55", "55");
    	aliasToRealUs.put("60", "60");
    	aliasToRealUs.put("61", "61");
    	aliasToRealUs.put("85", "85");
    	aliasToRealUs.put("88", "88");
    	aliasToRealUs.put("92", "92");
    	aliasToRealUs.put("99", "99");
    	aliasToRealUs.put("104", "104");
    	aliasToRealUs.put("142", "142");
    	aliasToRealUs.put("153", "153");
    	aliasToRealUs.put("159", "159");
    	aliasToRealUs.put("160", "160");
    	aliasToRealUs.put("161", "161");
    	aliasToRealUs.put("218", "218");
    	aliasToRealUs.put("223", "223");
    	aliasToRealUs.put("286", "286");
    	aliasToRealUs.put("296", "296");
    	aliasToRealUs.put("297", "297");
    	aliasToRealUs.put("298", "298");
    	aliasToRealUs.put("301", "301");
    	aliasToRealUs.put("302", "302");
    	aliasToRealUs.put("303", "303");
    	aliasToRealUs.put("310", "310");
    	aliasToRealUs.put("320", "320");
    	aliasToRealUs.put("321", "321");
    	aliasToRealUs.put("322", "322");
    	aliasToRealUs.put("400", "400");
    	aliasToRealUs.put("401", "401");
    	aliasToRealUs.put("402", "402");
    	aliasToRealUs.put("411", "411");
    	aliasToRealUs.put("412", "412");
    	aliasToRealUs.put("451", "451");
    	aliasToRealUs.put("458", "458");
    	aliasToRealUs.put("459", "459");
    	aliasToRealUs.put("460", "460");
    	aliasToRealUs.put("461", "461");
    	aliasToRealUs.put("462", "462");
    	aliasToRealUs.put("463", "463");
    	aliasToRealUs.put("464", "464");
    	aliasToRealUs.put("465", "465");
    	aliasToRealUs.put("466", "466");
    	aliasToRealUs.put("467", "467");
    	aliasToRealUs.put("468", "468");
    	aliasToRealUs.put("469", "469");
    	aliasToRealUs.put("470", "470");
    	aliasToRealUs.put("471", "471");
    	aliasToRealUs.put("472", "472");
    	aliasToRealUs.put("517", "517");
    	// Keys 901 to 903 are present here, while the non-US maps stop at 901 and 902.
    	aliasToRealUs.put("901", "901");
        aliasToRealUs.put("902", "902");
        aliasToRealUs.put("903", "903");
    	// The US I-prefixed keys end in the suffix US, for example I1US rather than I1. A non-US
    	// key such as I1 therefore finds no entry here, and the two markets' key sets do not
    	// overlap for this group.
    	aliasToRealUs.put("I1US", "I1US");
    	aliasToRealUs.put("I3US", "I3US");
    	aliasToRealUs.put("I5US", "I5US");
    	aliasToRealUs.put("I15US", "I15US");
    	aliasToRealUs.put("I30US", "I30US");
    	aliasToRealUs.put("I60US", "I60US");
    	aliasToRealUs.put("I100US", "I100US");
    	aliasToRealUs.put("I101US", "I101US");
    	aliasToRealUs.put("I102US", "I102US");
    	aliasToRealUs.put("I106US", "I106US");
    	
    }
    
    /**
     * Fills the non-US real-to-alias map with identity pairs. Its key set is the non-US
     * alias-to-real set minus 93, 94 and 464, so the two directions give different answers for
     * those three keys.
     */
    private static void populateRealToAliasHk(){
    	realToAliasHk.put("1", "1");
        realToAliasHk.put("2", "2");
        realToAliasHk.put("3", "3");
        realToAliasHk.put("4", "4");
        realToAliasHk.put("5", "5");
        realToAliasHk.put("6", "6");
        realToAliasHk.put("7", "7");
        realToAliasHk.put("9", "9");
        realToAliasHk.put("10", "10");
        realToAliasHk.put("11", "11");
        realToAliasHk.put("12", "12");
        realToAliasHk.put("16", "16");
        realToAliasHk.put("18", "18");
        realToAliasHk.put("20", "20");
        realToAliasHk.put("21", "21");
        realToAliasHk.put("22", "22");
        realToAliasHk.put("28", "28");
        realToAliasHk.put("34", "34");
        realToAliasHk.put("36", "36");
        realToAliasHk.put("37", "37");
        realToAliasHk.put("38", "38");
        realToAliasHk.put("39", "39");
        realToAliasHk.put("40", "40");
        realToAliasHk.put("41", "41");
        realToAliasHk.put("42", "42");
        realToAliasHk.put("43", "43");
        realToAliasHk.put("44", "44");
        realToAliasHk.put("49", "49");
        realToAliasHk.put("52", "52");
        realToAliasHk.put("53", "53");
        realToAliasHk.put("54", "54");
        realToAliasHk.put("55", "55");
        realToAliasHk.put("56", "56");
        realToAliasHk.put("57", "57");
        realToAliasHk.put("59", "59");
        realToAliasHk.put("64", "64");
        realToAliasHk.put("66", "66");
        realToAliasHk.put("67", "67");
        realToAliasHk.put("68", "68");
        realToAliasHk.put("70", "70");
        realToAliasHk.put("75", "75");
        realToAliasHk.put("76", "76");
        realToAliasHk.put("78", "78");
        realToAliasHk.put("79", "79");
        realToAliasHk.put("80", "80");
        realToAliasHk.put("82", "82");
        realToAliasHk.put("83", "83");
        realToAliasHk.put("84", "84");
        realToAliasHk.put("85", "85");
        realToAliasHk.put("86", "86");
        realToAliasHk.put("87", "87");
        realToAliasHk.put("88", "88");
        realToAliasHk.put("90", "90");
        realToAliasHk.put("91", "91");
        realToAliasHk.put("92", "92");
        realToAliasHk.put("95", "95");
        realToAliasHk.put("96", "96");
        realToAliasHk.put("107", "107");
        // The repeated put of 107 leaves one entry, as in the alias-to-real fill.
        realToAliasHk.put("107", "107");
        realToAliasHk.put("119", "119");
        realToAliasHk.put("120", "120");
        realToAliasHk.put("123", "123");
        realToAliasHk.put("125", "125");
        realToAliasHk.put("126", "126");
        realToAliasHk.put("142", "142");
        realToAliasHk.put("153", "153");
        realToAliasHk.put("158", "158");
        realToAliasHk.put("160", "160");
        realToAliasHk.put("200", "200");
        realToAliasHk.put("201", "201");
        realToAliasHk.put("202", "202");
        realToAliasHk.put("203", "203");
        realToAliasHk.put("209", "209");
        realToAliasHk.put("210", "210");
        realToAliasHk.put("217", "217");
        realToAliasHk.put("223", "223");
        realToAliasHk.put("227", "227");
        realToAliasHk.put("234", "234");
        realToAliasHk.put("235", "235");
        realToAliasHk.put("237", "237");
        realToAliasHk.put("238", "238");
        realToAliasHk.put("239", "239");
        realToAliasHk.put("241", "241");
        realToAliasHk.put("248", "248");
        realToAliasHk.put("249", "249");
        realToAliasHk.put("250", "250");
        realToAliasHk.put("284", "284");
        realToAliasHk.put("286", "286");
        realToAliasHk.put("289", "289");
        realToAliasHk.put("292", "292");
        realToAliasHk.put("315", "315");
        realToAliasHk.put("318", "318");
        realToAliasHk.put("319", "319");
        realToAliasHk.put("320", "320");
        realToAliasHk.put("323", "323");
        realToAliasHk.put("325", "325");
        realToAliasHk.put("326", "326");
        realToAliasHk.put("327", "327");
        realToAliasHk.put("400", "400");
        realToAliasHk.put("401", "401");
        realToAliasHk.put("402", "402");
        realToAliasHk.put("409", "409");
        realToAliasHk.put("411", "411");
        realToAliasHk.put("412", "412");
        realToAliasHk.put("413", "413");
        realToAliasHk.put("414", "414");
        realToAliasHk.put("417", "417");
        realToAliasHk.put("418", "418");
        realToAliasHk.put("419", "419");
        realToAliasHk.put("420", "420");
        realToAliasHk.put("421", "421");
        realToAliasHk.put("422", "422");
        realToAliasHk.put("424", "424");
        realToAliasHk.put("425", "425");
        realToAliasHk.put("426", "426");
        realToAliasHk.put("427", "427");
        realToAliasHk.put("428", "428");
        realToAliasHk.put("435", "435");
        realToAliasHk.put("436", "436");
        realToAliasHk.put("437", "437");
        realToAliasHk.put("438", "438");
        realToAliasHk.put("461", "461");
        realToAliasHk.put("462", "462");
        realToAliasHk.put("463", "463");
        realToAliasHk.put("455", "455");
        realToAliasHk.put("456", "456");
        realToAliasHk.put("494", "494");
        realToAliasHk.put("495", "495");
        realToAliasHk.put("496", "496");
        realToAliasHk.put("497", "497");
        realToAliasHk.put("498", "498");
        realToAliasHk.put("499", "499");
        realToAliasHk.put("500", "500");
        realToAliasHk.put("501", "501");
        realToAliasHk.put("502", "502");
        realToAliasHk.put("503", "503");
        realToAliasHk.put("504", "504");
        realToAliasHk.put("505", "505");
        realToAliasHk.put("482", "482");
        realToAliasHk.put("483", "483");
        realToAliasHk.put("901", "901");
        realToAliasHk.put("902", "902");
        realToAliasHk.put("OrderRatio", "OrderRatio");
        realToAliasHk.put("OrderRatioAH", "OrderRatioAH");
        realToAliasHk.put("Fluctuation", "Fluctuation");
        realToAliasHk.put("82S1", "82S1");
        realToAliasHk.put("324S1", "324S1");
        realToAliasHk.put("PL", "PL");
    	realToAliasHk.put("I1", "I1");
    	realToAliasHk.put("I3", "I3");
    	realToAliasHk.put("I5", "I5");
    	realToAliasHk.put("I15", "I15");
    	realToAliasHk.put("I30", "I30");
    	realToAliasHk.put("I60", "I60");
    	realToAliasHk.put("I100", "I100");
    	realToAliasHk.put("I101", "I101");
    	realToAliasHk.put("I102", "I102");
    	realToAliasHk.put("I106", "I106");
    	realToAliasHk.put("I103", "I103");
    	realToAliasHk.put("I104", "I104");
    	realToAliasHk.put("I105", "I105");
    	realToAliasHk.put("I107", "I107");
    }
    
    /**
     * Fills the US real-to-alias map. This is the map formatStruct reads for US symbols, and with
     * identity pairs each formatted US field keeps its own key.
     */
    private static void populateRealToAliasUs(){
    	realToAliasUs.put("1", "1");
    	realToAliasUs.put("4", "4");
    	realToAliasUs.put("5", "5");
    	realToAliasUs.put("6", "6");
    	realToAliasUs.put("7", "7");
    	realToAliasUs.put("9", "9");
    	realToAliasUs.put("10", "10");
    	realToAliasUs.put("11", "11");
    	realToAliasUs.put("12", "12");
    	realToAliasUs.put("16", "16");
    	realToAliasUs.put("18", "18");
    	realToAliasUs.put("34", "34");
    	realToAliasUs.put("36", "36");
    	realToAliasUs.put("37", "37");
    	realToAliasUs.put("38", "38");
    	realToAliasUs.put("39", "39");
    	realToAliasUs.put("40", "40");
    	realToAliasUs.put("41", "41");
    	realToAliasUs.put("42", "42");
    	realToAliasUs.put("43", "43");
    	realToAliasUs.put("45", "45");
    	realToAliasUs.put("49", "49");
    	realToAliasUs.put("52", "52");
    	realToAliasUs.put("53", "53");
    	realToAliasUs.put("54", "54");
    	realToAliasUs.put("55", "55");
    	realToAliasUs.put("60", "60");
    	realToAliasUs.put("61", "61");
    	realToAliasUs.put("85", "85");
    	realToAliasUs.put("88", "88");
    	realToAliasUs.put("92", "92");
    	realToAliasUs.put("99", "99");
    	realToAliasUs.put("104", "104");
    	realToAliasUs.put("142", "142");
    	realToAliasUs.put("153", "153");
    	realToAliasUs.put("159", "159");
    	realToAliasUs.put("160", "160");
    	realToAliasUs.put("161", "161");
    	realToAliasUs.put("218", "218");
    	realToAliasUs.put("223", "223");
    	realToAliasUs.put("286", "286");
    	realToAliasUs.put("296", "296");
    	realToAliasUs.put("297", "297");
    	realToAliasUs.put("298", "298");
    	realToAliasUs.put("301", "301");
    	realToAliasUs.put("302", "302");
    	realToAliasUs.put("303", "303");
    	realToAliasUs.put("310", "310");
    	realToAliasUs.put("320", "320");
    	realToAliasUs.put("321", "321");
    	realToAliasUs.put("322", "322");
    	realToAliasUs.put("400", "400");
    	realToAliasUs.put("401", "401");
    	realToAliasUs.put("402", "402");
    	realToAliasUs.put("411", "411");
    	realToAliasUs.put("412", "412");
    	realToAliasUs.put("451", "451");
    	realToAliasUs.put("458", "458");
    	realToAliasUs.put("459", "459");
    	realToAliasUs.put("460", "460");
    	realToAliasUs.put("461", "461");
    	realToAliasUs.put("462", "462");
    	realToAliasUs.put("463", "463");
    	realToAliasUs.put("464", "464");
    	realToAliasUs.put("465", "465");
    	realToAliasUs.put("466", "466");
    	realToAliasUs.put("467", "467");
    	realToAliasUs.put("468", "468");
    	realToAliasUs.put("469", "469");
    	realToAliasUs.put("470", "470");
    	realToAliasUs.put("471", "471");
    	realToAliasUs.put("472", "472");
    	realToAliasUs.put("517", "517");
    	realToAliasUs.put("901", "901");
        realToAliasUs.put("902", "902");
        realToAliasUs.put("903", "903");
    	realToAliasUs.put("I1US", "I1US");
    	realToAliasUs.put("I3US", "I3US");
    	realToAliasUs.put("I5US", "I5US");
    	realToAliasUs.put("I15US", "I15US");
    	realToAliasUs.put("I30US", "I30US");
    	realToAliasUs.put("I60US", "I60US");
    	realToAliasUs.put("I100US", "I100US");
    	realToAliasUs.put("I101US", "I101US");
    	realToAliasUs.put("I102US", "I102US");
    	realToAliasUs.put("I106US", "I106US");
    }
    
    /**
     * Returns the alias-to-real map for the chosen market, filling it on the first call that finds
     * it empty. The map object itself is returned, not a copy, so every caller shares one instance
     * and any entry added or removed is seen by all.
     */
    protected static HashMap<String,String> getAliasRealFieldMap(boolean isUS){
    	if(!isUS){
    		// A size of zero is the only signal that filling is still needed. If a caller cleared
    		// the map, the next call here would fill it again.
    		if(aliasToRealHk.size() == 0)
    			populateAliasToRealHk();
    		// The non-US map is returned for every false argument; no other market is recognised.
    		return aliasToRealHk;
    	}else{
	    	// The US branch applies the same fill-on-empty rule to its own map, independent of the
	    	// non-US map's state.
	    	if(aliasToRealUs.size() == 0)
	    		populateAliasToRealUs();
	    	return aliasToRealUs;
    	}
    }
    
    /**
     * Mirror of getAliasRealFieldMap for the real-to-alias direction. formatStruct calls it once
     * per struct, with the flag set to true for a symbol starting with US.
     */
    protected static HashMap<String,String> getRealAliasFieldMap(boolean isUS){
    	if(!isUS){
    		if(realToAliasHk.size() == 0)
    			populateRealToAliasHk();
    		return realToAliasHk;
    	}else{
	    	// Filling the US real-to-alias map does not fill the US alias-to-real map; each of the
	    	// four maps is filled only through its own getter.
	    	if(realToAliasUs.size() == 0)
	    		populateRealToAliasUs();
	    	// The live static map is returned, so a caller's edits persist for later calls.
	    	return realToAliasUs;
    	}
    }
}
