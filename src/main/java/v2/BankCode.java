package v2;

/**
 * Gson model for a bank code listed in the withdraw status reply. The app reads none of its
 * fields; entries are kept only so the list keeps its length.
 */
public class BankCode {
}
