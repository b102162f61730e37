/*
 * Keeps a fixed list of test accounts and a debug picker dialog. It stores the last chosen
 * username and an auto-fill on/off flag in the private "UAT" SharedPreferences file. Every write
 * goes through applyEditor, which opens one editor, lets a callback put values into it, then
 * applies it. Account.showPickerDialog lists every enum constant; picking a row saves that
 * username before the caller's callback gets the account. The optional positive button toggles
 * auto-fill. loadLastChosenAccount maps the stored username back through Account.fromUsername.
 */
package com.talrotia.library.external.utils.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import callback.ResultCallback;

public abstract class QuickLogin {

    /**
     * Defaults to true when the key has never been written, so auto-fill starts enabled.
     */
    public static boolean isAutoFillUserCredentials(@NonNull Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("isAutoFillUserCredentials", true);
    }

    @Nullable
    public static Account loadLastChosenAccount(@NonNull Context context) {
        SharedPreferences prefs = getPrefs(context);
        String lastChosenUsername = prefs.getString("lastChosenUsername", null);

        return Account.fromUsername(lastChosenUsername);
    }

    /**
     * Stores only the username; the account is recovered later by matching it against the enum.
     * Saving NONE puts a null string, which SharedPreferences treats as removing the key, so the
     * next load gives NONE again.
     */
    public static void saveLastChosenAccount(@NonNull Context context, @NonNull Account account) {
        applyEditor(context, editor -> putLastChosenUsername(account, editor));
    }

    public static void setAutoFillUserCredentials(@NonNull Context context, boolean isAutoFill) {
        applyEditor(context, editor -> putAutoFillCredentials(isAutoFill, editor));
    }

    /**
     * The reader and both writers open this same file in MODE_PRIVATE, so they all share the same
     * two keys.
     */
    private static SharedPreferences getPrefs(@NonNull Context context) {
        return context.getSharedPreferences("UAT", Context.MODE_PRIVATE);
    }

    private static void putAutoFillCredentials(boolean isAutoFillUserCredentials, SharedPreferences.Editor editor) {
        editor.putBoolean("isAutoFillUserCredentials", isAutoFillUserCredentials);
    }

    private static void putLastChosenUsername(Account lastChosenAccount, SharedPreferences.Editor editor) {
        editor.putString("lastChosenUsername", lastChosenAccount.username);
    }

    /**
     * The callback runs between edit and apply, so all its puts land in one batch. apply updates
     * the in-memory preferences at once and writes to disk in the background. If the callback
     * throws, apply is never reached and nothing is written.
     */
    private static void applyEditor(@NonNull Context context, @NonNull ResultCallback<SharedPreferences.Editor> resultCallback) {
        SharedPreferences.Editor editor = getPrefs(context).edit();

        resultCallback.accept(editor);

        editor.apply();
    }

    /**
     * Each constant pairs a username with a password, and NONE has both null. Some constants share
     * a username: LT1001 and $1FA_CNBasicMD_WM_AOS both use "LT1001", and LT1020 and
     * $1FA_HKMobLiteIQ_M_iOS both use "LT1020". A lookup by username therefore resolves to the
     * constant declared first.
     */
    public enum Account {
        NONE(null, null),
        LT1001("LT1001", "PASSWORD_PLACEHOLDER"),
        LT1002("LT1002", "PASSWORD_PLACEHOLDER"),
        LT1003("LT1003", "PASSWORD_PLACEHOLDER"),
        LT1004("LT1004", "PASSWORD_PLACEHOLDER"),
        LT1005("LT1005", "PASSWORD_PLACEHOLDER"),

        LT1020("LT1020", "PASSWORD_PLACEHOLDER"),
        LT1021("LT1021", "PASSWORD_PLACEHOLDER"),
        LT1022("LT1022", "PASSWORD_PLACEHOLDER"),
        LT1023("LT1023", "PASSWORD_PLACEHOLDER"),
        LT1024("LT1024", "PASSWORD_PLACEHOLDER"),
        LT1025("LT1025", "PASSWORD_PLACEHOLDER"),
        LT1040("LT1040", "PASSWORD_PLACEHOLDER"),
        LT1041("LT1041", "PASSWORD_PLACEHOLDER"),
        LT1042("LT1042", "PASSWORD_PLACEHOLDER"),
        LT1043("LT1043", "PASSWORD_PLACEHOLDER"),
        LT1044("LT1044", "PASSWORD_PLACEHOLDER"),
        LT1045("LT1045", "PASSWORD_PLACEHOLDER"),
        LT1050("LT1050", "PASSWORD_PLACEHOLDER"),
        LT1051("LT1051", "PASSWORD_PLACEHOLDER"),
        LT1052("LT1052", "PASSWORD_PLACEHOLDER"),
        LT1053("LT1053", "PASSWORD_PLACEHOLDER"),
        LT1054("LT1054", "PASSWORD_PLACEHOLDER"),
        LT1055("LT1055", "PASSWORD_PLACEHOLDER"),
        LT1060("LT1060", "PASSWORD_PLACEHOLDER"),
        LT1061("LT1061", "PASSWORD_PLACEHOLDER"),
        LT1062("LT1062", "PASSWORD_PLACEHOLDER"),
        LT1063("LT1063", "PASSWORD_PLACEHOLDER"),
        LT1064("LT1064", "PASSWORD_PLACEHOLDER"),
        LT1065("LT1065", "PASSWORD_PLACEHOLDER"),
        LT1070("LT1070", "PASSWORD_PLACEHOLDER"),
        LT1071("LT1071", "PASSWORD_PLACEHOLDER"),
        LT1072("LT1072", "PASSWORD_PLACEHOLDER"),
        LT1073("LT1073", "PASSWORD_PLACEHOLDER"),
        LT1074("LT1074", "PASSWORD_PLACEHOLDER"),
        LT1075("LT1075", "PASSWORD_PLACEHOLDER"),
        A_0099993("0099993", "PASSWORD_PLACEHOLDER"),

        LT111("LT111", "PASSWORD_PLACEHOLDER"),
        LT9130("LT9130", "PASSWORD_PLACEHOLDER"),
        LT9131("LT9131", "PASSWORD_PLACEHOLDER"),
        LT9133("LT9133", "PASSWORD_PLACEHOLDER"),
        LT9134("LT9134", "PASSWORD_PLACEHOLDER"),

        LT9050("LT9050", "PASSWORD_PLACEHOLDER"),
        LT9051("LT9051", "PASSWORD_PLACEHOLDER"),
        LT9052("LT9052", "PASSWORD_PLACEHOLDER"),

        LT9054("LT9054", "PASSWORD_PLACEHOLDER"),
        LT9055("LT9055", "PASSWORD_PLACEHOLDER"),
        LT9056("LT9056", "PASSWORD_PLACEHOLDER"),
        LT9057("LT9057", "PASSWORD_PLACEHOLDER"),
        LT9058("LT9058", "PASSWORD_PLACEHOLDER"),
        LT9059("LT9059", "PASSWORD_PLACEHOLDER"),

        LT9007("LT9007", "PASSWORD_PLACEHOLDER"),
        LT9008("LT9008", "PASSWORD_PLACEHOLDER"),
        LT9009("LT9009", "PASSWORD_PLACEHOLDER"),

        LT141("LT141", "PASSWORD_PLACEHOLDER"),
        LT142("LT142", "PASSWORD_PLACEHOLDER"),
        LT143("LT143", "PASSWORD_PLACEHOLDER"),
        LT144("LT144", "PASSWORD_PLACEHOLDER"),
        LT145("LT145", "PASSWORD_PLACEHOLDER"),

        LT9001("LT9001", "PASSWORD_PLACEHOLDER"),
        LT9002("LT9002", "PASSWORD_PLACEHOLDER"),
        LT9003("LT9003", "PASSWORD_PLACEHOLDER"),
        LT9004("LT9004", "PASSWORD_PLACEHOLDER"),
        LT9005("LT9005", "PASSWORD_PLACEHOLDER"),
        LT9006("LT9006", "PASSWORD_PLACEHOLDER"),


        $1FA_CNBasic_WM_iOS("LT1026", "PASSWORD_PLACEHOLDER"),
        $1FA_CNBasic_WM_AOS("LT1000", "PASSWORD_PLACEHOLDER"),

        $1FA_CNBasicMD_WM_iOS("LT1027", "PASSWORD_PLACEHOLDER"),
        $1FA_CNBasicMD_WM_AOS("LT1001", "PASSWORD_PLACEHOLDER"),

        $1FA_CNSimpleIQ_M_iOS("LT1028", "PASSWORD_PLACEHOLDER"),
        $1FA_CNSimpleIQ_M_AOS("LT1002", "PASSWORD_PLACEHOLDER"),

        $1FA_HKBasic_WM_iOS("LT1021", "PASSWORD_PLACEHOLDER"),
        $1FA_HKBasic_WM_AOS("LT1003", "PASSWORD_PLACEHOLDER"),

        $1FA_HKBasicMD_WM_iOS("LT1023", "PASSWORD_PLACEHOLDER"),
        $1FA_HKBasicMD_WM_AOS("LT1004", "PASSWORD_PLACEHOLDER"),

        $1FA_HKMobLiteIQ_M_iOS("LT1020", "PASSWORD_PLACEHOLDER"),
        $1FA_HKMobLiteIQ_M_AOS("LT1029", "PASSWORD_PLACEHOLDER"),

        $1FA_HKRTSS_WM_iOS("LT1022", "PASSWORD_PLACEHOLDER"),
        $1FA_HKRTSS_WM_AOS("LT1005", "PASSWORD_PLACEHOLDER"),

        $1FA_HKSimpleIQ_WM_iOS("LT1024", "PASSWORD_PLACEHOLDER"),
        $1FA_HKSimpleIQ_WM_AOS("LT1025", "PASSWORD_PLACEHOLDER"),

        $2FA_HKBasic_WM_iOS("LT1031", "PASSWORD_PLACEHOLDER"),

        $2FA_HKRTSS_WM_iOS("LT1032", "PASSWORD_PLACEHOLDER"),

        $2FA_HKBasicMD_WM_iOS("LT1033", "PASSWORD_PLACEHOLDER"),

        $2FA_HKSimpleIQ_WM_iOS("LT1034", "PASSWORD_PLACEHOLDER"),
        $2FA_HKSimpleIQ_WM_AOS("LT1035", "PASSWORD_PLACEHOLDER"),

        $2FA_CNBasic_WM_iOS("LT1036", "PASSWORD_PLACEHOLDER"),

        $2FA_CNBasicMD_iOS("LT1037", "PASSWORD_PLACEHOLDER"),

        $2FA_CNSimpleIQ_M_iOS("LT1038", "PASSWORD_PLACEHOLDER");

        public final String username;
        public final String password;

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }

        /**
         * Linear scan in declaration order that returns the first constant whose username equals
         * the argument, so a later duplicate is never returned. NONE's null username cannot match,
         * because equals is called on the non-null argument.
         */
        public static Account fromUsername(String username) {
            if (username == null) {
                return NONE;
            }

            for (int i = 0; i < values().length; i++) {
                Account account = values()[i];

                if (username.equals(account.username)) {
                    return account;
                }
            }

            return NONE;
        }

        /**
         * Builds one label per constant in values() order, so each array index equals the
         * constant's ordinal. The picker relies on this when it maps a clicked row back through
         * values()[which].
         */
        public static String[] getFormattedAccountNames() {
            Account[] accounts = Account.values();
            String[] accountNames = new String[accounts.length];

            for (int i = 0; i < accounts.length; i++) {
                Account account = accounts[i];
                String formatted = "\ud83d\udc64 " + account.username + "  \ud83d\udd11 " + account.password;
                // Prefixes the constant name on its own line only when it differs from the
                // username, ignoring case. LT1001 shows just the user and key line, while
                // $1FA_HKBasic_WM_iOS, with username LT1021, gets its name above that line. NONE
                // gets "NONE" above a line showing "null" for both values.
                if (!account.name().equalsIgnoreCase(account.username)) {
                    formatted = (account.name() + "\n") + formatted;
                }
                accountNames[i] = formatted;
            }
            return accountNames;
        }

        /**
         * Like getUsernames, this returns values in ordinal order, so index 0 is NONE and its
         * entry is null.
         */
        public static String[] getPasswords() {
            Account[] accounts = Account.values();
            String[] passwords = new String[accounts.length];

            for (int i = 0; i < accounts.length; i++) {
                passwords[i] = accounts[i].password;
            }
            return passwords;
        }

        public static String[] getUsernames() {
            Account[] accounts = Account.values();
            String[] usernameOptions = new String[accounts.length];

            for (int i = 0; i < accounts.length; i++) {
                usernameOptions[i] = accounts[i].username;
            }
            return usernameOptions;
        }

        /**
         * Reads the auto-fill flag once, when the dialog is built. Both the button label and the
         * click action use that captured value rather than the flag at click time.
         */
        public static void showPickerDialog(
                @NonNull Context context,
                @NonNull ResultCallback<Account> resultCallback
        ) {
            boolean isAutoFillEnabled = isAutoFillUserCredentials(context);
            String toggleLabel = isAutoFillEnabled
                    ? "Disable auto fill"
                    : "Enable auto fill";

            showPickerDialog(
                    context,
                    resultCallback,
                    toggleLabel,
                    (dialog, which) -> {
                        // Turning auto-fill off hands back NONE, and turning it on hands back the
                        // last saved account. The caller's callback runs before the flag is
                        // flipped, so a callback that reads isAutoFillUserCredentials still sees
                        // the old value.
                        Account _account = isAutoFillEnabled
                                ? Account.NONE
                                : QuickLogin.loadLastChosenAccount(context);
                        resultCallback.accept(_account);

                        QuickLogin.setAutoFillUserCredentials(context, !isAutoFillEnabled);
                    }
            );
        }

        /**
         * The switch button is added only when both its text and its listener are non-null;
         * otherwise the dialog offers just the list.
         */
        public static void showPickerDialog(
                @NonNull Context context,
                @NonNull ResultCallback<Account> pickerCallback,
                @Nullable String switchButtonText,
                @Nullable DialogInterface.OnClickListener switchButtonOnClickCallback
        ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("UAT Accounts")
                    .setItems(getFormattedAccountNames(), (dialog, which) -> {
                        // which is the row index, and it matches the ordinal because the labels
                        // come from getFormattedAccountNames in values() order. The choice is
                        // saved before the callback runs, so the callback can already read it back
                        // through loadLastChosenAccount.
                        Account account = Account.values()[which];
                        QuickLogin.saveLastChosenAccount(context, account);
                        pickerCallback.accept(account);
                    });

            if (switchButtonText != null && switchButtonOnClickCallback != null) {
                builder.setPositiveButton(switchButtonText, switchButtonOnClickCallback);
            }

            builder.create().show();
        }
    }
}
