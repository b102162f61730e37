/*
 * Single entry point that turns raw data for a code and period into a model object.
 */
package app.formatter;

public interface DataFormatter {

	Object formatData(String code, String period, Object dataString);

}
