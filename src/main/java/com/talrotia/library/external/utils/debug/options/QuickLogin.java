/*
 * Debug switch that holds, next to the enabled flag passed to DebugSwitch, one predefined test
 * account for quick login. Each Account constant pairs a username with a password for either the
 * UAT or the production environment, and the chosen constant is kept in the public account field.
 */
package com.talrotia.library.external.utils.debug.options;

import android.support.annotation.NonNull;

@SuppressWarnings({"WeakerAccess","MismatchedQueryAndUpdateOfCollection","unused","CollectionAddedToSelf","UseSparseArrays"})
public class QuickLogin extends DebugSwitch {

    // Usernames are not unique across constants: UAT_NO_PORTFOLIO_CLEARING and UAT_0040888 both
    // use "0000001", and each of tester20 to tester25 appears twice, so a username cannot be
    // mapped back to a single constant.
    public enum Account {

        // UAT environment
        UAT_RLUK("demo_a", "YOUR_PASSWORD"),
        UAT_NO_PORTFOLIO_CLEARING("0000001", "YOUR_PASSWORD"),
        UAT_0099996("0000002", "YOUR_PASSWORD"),
        UAT_0099995("0000003", "YOUR_PASSWORD"),
        UAT_0040888("0000001", "YOUR_PASSWORD"),
        UAT_0020086("0000004", "YOUR_PASSWORD"),
        UAT_0039668("0000005", "YOUR_PASSWORD"),
        UAT_CYAN("demo_b", "YOUR_PASSWORD"),
        UAT_LT2006("tester06", "YOUR_PASSWORD"),
        UAT_LT2007("tester07", "YOUR_PASSWORD"),
        UAT_LT2008("tester08", "YOUR_PASSWORD"),
        UAT_HEMAN_1FA("tester20", "YOUR_PASSWORD"),
        UAT_HEMAN_2FA("tester30", "YOUR_PASSWORD"),
        UAT_IVAN_1FA("tester21", "YOUR_PASSWORD"),
        UAT_IVAN_2FA("tester31", "YOUR_PASSWORD"),
        UAT_KENNETH_1FA("tester22", "YOUR_PASSWORD"),
        UAT_KENNETH_2FA("tester32", "YOUR_PASSWORD"),
        UAT_THOMAS_1FA("tester23","YOUR_PASSWORD"),
        UAT_THOMAS_2FA("tester33","YOUR_PASSWORD"),
        UAT_GARY_1FA("tester24","YOUR_PASSWORD"),
        UAT_GARY_2FA("tester34","YOUR_PASSWORD"),
        UAT_OCEANA_1FA("tester25", "YOUR_PASSWORD"),
        UAT_OCEANA_2FA("tester35", "YOUR_PASSWORD"),

        /**
         * The _iOS and _AOS constants are separate entries with their own usernames; the enum
         * applies no platform filter, so picking the right one is left to whoever builds the
         * switch.
         */
        UAT_CNBasic_WM_iOS("tester26", "YOUR_PASSWORD"),
        UAT_CNBasic_WM_AOS("tester00", "YOUR_PASSWORD"),
        UAT_CNBasicMD_WM_iOS("tester27", "YOUR_PASSWORD"),
        UAT_CNBasicMD_WM_AOS("tester01", "YOUR_PASSWORD"),
        UAT_CNSimpleIQ_M_iOS("tester28", "YOUR_PASSWORD"),
        UAT_CNSimpleIQ_M_AOS("tester02", "YOUR_PASSWORD"),

        UAT_HKBasic_WM_iOS("tester21", "YOUR_PASSWORD"),
        UAT_HKBasic_WM_AOS("tester03", "YOUR_PASSWORD"),
        UAT_HKBasicMD_WM_iOS("tester23", "YOUR_PASSWORD"),
        UAT_HKBasicMD_WM_AOS("tester04", "YOUR_PASSWORD"),
        UAT_HKMobLiteIQ_M_iOS("tester20", "YOUR_PASSWORD"),
        UAT_HKMobLiteIQ_M_AOS("tester29", "YOUR_PASSWORD"),
        UAT_HKRTSS_WM_iOS("tester22", "YOUR_PASSWORD"),
        UAT_HKRTSS_WM_AOS("tester05", "YOUR_PASSWORD"),
        UAT_HKSimpleIQ_WM_iOS("tester24", "YOUR_PASSWORD"),
        UAT_HKSimpleIQ_WM_AOS("tester25", "YOUR_PASSWORD"),

        // Production environment
        PRD_CNBasic_WM("prod0001","YOUR_PASSWORD"),
        PRD_CNBasicMD_WM("prod0002","YOUR_PASSWORD"),
        PRD_CNSimpleIQ_M("prod0003","YOUR_PASSWORD"),

        PRD_HKBasic_WM("prod0004", "YOUR_PASSWORD"),
        PRD_HKBasicMD_WM("prod0005", "YOUR_PASSWORD"),
        PRD_HKMobLiteIQ_M("prod0006", "YOUR_PASSWORD"),
        PRD_HKMobLiteIQ_M_TRIAL("prod0007", "YOUR_PASSWORD"),
        PRD_HKRTSS_WM("prod0008", "YOUR_PASSWORD"),
        PRD_HKSimpleIQ_WM("prod0009", "YOUR_PASSWORD"),

        /**
         * The lone semicolon ends the constant list so the fields and constructor can follow;
         * every constant above must keep the two-string form that constructor takes.
         */
        ;
        /**
         * Both fields are public and not final, so code holding a constant reads them directly
         * with no getter.
         */
        public String username;
        public String password;

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    // The constructor stores the @NonNull argument here, but the field itself is public and can be
    // reassigned afterwards.
    public Account account;

    public QuickLogin(boolean enabled, @NonNull Account account) {
        super(enabled);
        this.account = account;
    }
}
